// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): a row of the
// conversation list (parameter type only).
package io.rong.imkit.model;

public class UIConversation {
}
