/* Stand-in for the Alibaba cloud push SDK, which is served nowhere: the Xiaomi channel, a device service that is not on this device. */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.d("MiPushRegister", "no Xiaomi push service on this device");
    }
}
