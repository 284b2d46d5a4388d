// Stand-in for the Bugly crash-report SDK (not served): holds the application context that
// CrashReport.initCrashReport was given.
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {
    public static Context context;
}
