/*
 * Logs the title and sender name of each push notification, both when it arrives and when it is
 * clicked. Null messages are skipped, and both methods return false without doing anything else.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class NotificationReceiver extends PushMessageReceiver {

    static final String TAG = "NotificationReceiver";

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        if (message != null) {
            Log.d(TAG, message.getPushTitle() + "\n" + message.getSenderName());
        }
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        if (message != null) {
            Log.d(TAG, message.getPushTitle() + "\n" + message.getSenderName());
        }
        return false;
    }
}
