/* Stand-in for the Alibaba cloud push SDK, which is served nowhere: the Huawei channel, a device service that is not on this device. */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.d("HuaWeiRegister", "no Huawei push service on this device");
    }
}
