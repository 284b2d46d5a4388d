// Stand-in for the Stetho debug bridge (not served): a development tool with no effect on the app,
// so it opens no bridge.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
