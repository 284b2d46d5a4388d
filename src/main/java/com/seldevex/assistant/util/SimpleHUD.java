package com.seldevex.assistant.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the app. dismiss may be called at any time, also with nothing shown.
 */
public class SimpleHUD {

    private static ProgressDialog dialog;

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        dismiss();
        try {
            ProgressDialog d = new ProgressDialog(context);
            d.setMessage(msg);
            d.setIndeterminate(true);
            d.setCancelable(cancelable);
            d.setCanceledOnTouchOutside(false);
            d.show();
            dialog = d;
        } catch (Exception e) {
            dialog = null;
        }
    }

    public static void dismiss() {
        ProgressDialog d = dialog;
        dialog = null;
        try {
            if (d != null && d.isShowing()) {
                d.dismiss();
            }
        } catch (Exception e) {
            // the screen that showed it is gone
        }
    }
}
