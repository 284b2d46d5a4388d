// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): group member info
// (only returned as null by the app).
package io.rong.imkit.model;

public class GroupUserInfo {
}
