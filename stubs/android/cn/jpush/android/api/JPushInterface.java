// Stand-in for the JPush Android SDK (not served; its push service cannot be reached). No push
// arrives, and an alias/tag request is never answered, as when the service cannot be reached.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
    }
}
