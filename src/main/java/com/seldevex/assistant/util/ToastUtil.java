/*
 * Shows a short toast on every call. Unlike ToastManager, it queues behind any toast already
 * showing.
 */
package com.seldevex.assistant.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
