// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): the IM context, a
// wrapper of the application context set by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context appContext) {
        instance = new RongContext(appContext);
    }

    public static RongContext getInstance() {
        return instance;
    }
}
