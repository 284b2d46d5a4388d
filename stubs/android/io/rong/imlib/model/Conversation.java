// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): conversation kinds.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }
}
