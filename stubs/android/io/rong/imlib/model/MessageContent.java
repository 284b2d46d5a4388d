// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): base of message
// contents.
package io.rong.imlib.model;

public abstract class MessageContent {
}
