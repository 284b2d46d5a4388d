// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): group info (only
// returned as null by the app).
package io.rong.imlib.model;

public class Group {
}
