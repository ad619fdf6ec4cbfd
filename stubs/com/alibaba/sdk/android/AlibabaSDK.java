/* Stand-in for the Alibaba cloud push SDK, which is served nowhere: the OneSDK init. It ends on the main thread, after the call, and answers the callback. */
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;

public class AlibabaSDK {
    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
