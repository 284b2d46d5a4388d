/*
 * Keeps one toast in a static field. showToast cancels the current toast before showing the next,
 * so quick messages replace each other instead of queuing.
 */
package com.seldevex.assistant.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One reusable toast: a new message replaces the one showing.
 */
public class ToastManager {

    private static Toast toast;

    public static void showToast(Context context, String msg) {
        cancelToast();
        // Uses the application context so the static field never holds an activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
