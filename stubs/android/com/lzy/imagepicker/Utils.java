// Small working replacement for the com.lzy.imagepicker image picker (not served): helpers.
package com.lzy.imagepicker;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Utils {
    /** Width in px of a cell of a 3-column grid spaced 2dp, filling the screen width. */
    public static int getImageItemWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int spacing = Math.round(2 * dm.density);
        return (dm.widthPixels - 2 * spacing) / 3;
    }
}
