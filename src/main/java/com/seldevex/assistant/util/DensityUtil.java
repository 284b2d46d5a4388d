package com.seldevex.assistant.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp and screen sizes of the app's display; init is called once at start.
 */
public class DensityUtil {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    private static DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
