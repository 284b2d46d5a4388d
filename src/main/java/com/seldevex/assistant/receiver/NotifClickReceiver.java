/*
 * Opens MainActivity when a broadcast with the notification-click action arrives; broadcasts with
 * any other action are ignored.
 */
package com.seldevex.assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldevex.assistant.activity.MainActivity;

public class NotifClickReceiver extends BroadcastReceiver {

    private String TAG = NotifClickReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.galvobex.teacher.assistant.NOTIFICATION_CLICK_ACTION".equals(intent.getAction())) {
            Intent notifyIntent = new Intent(context, MainActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(notifyIntent);
        }
    }

}
