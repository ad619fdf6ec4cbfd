/*
 * Receives push SDK events for custom messages and for notifications that arrive, are opened or
 * are removed, and forwards each one with its arguments unchanged to the static
 * AliOSSModule.instance. When that instance is null the event is dropped, because nothing here
 * stores or queues it.
 */
package com.garvimex.modules.alioss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public class AliOSSMessageReceiver extends MessageReceiver {

    private final String TAG = "AliOSSMessageReceiver";

    public AliOSSMessageReceiver() {
        Log.d(TAG, "new AliOSSMessageReceiver");
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        //1. 通知应用业务逻辑
        if (AliOSSModule.instance != null) {
            AliOSSModule.instance.onMessage(context, cPushMessage);
        }
    }
    @Override
    protected void onNotification(Context context,String title,String summary,Map extraMap) {
        if (AliOSSModule.instance != null) {
            AliOSSModule.instance.onNotification(context, title, summary, extraMap);
        }
    }
    @Override
    protected void onNotificationOpened(Context context,String title,String summary,String extraMapJsonString) {
        if (AliOSSModule.instance != null) {
            AliOSSModule.instance.onNotificationOpened(context, title, summary, extraMapJsonString);
        }
    }
    @Override
    protected void onNotificationRemoved(Context context,String messageId) {
        if (AliOSSModule.instance != null) {
            AliOSSModule.instance.onNotificationRemoved(context, messageId);
        }
    }


}
