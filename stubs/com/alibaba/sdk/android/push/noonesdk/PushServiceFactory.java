/* Stand-in for the Alibaba cloud push SDK, which is served nowhere: gives the push service once init has made it. */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService sCloudPushService;

    public static void init(Context context) {
        sCloudPushService = new CloudPushService(context.getApplicationContext());
    }

    public static CloudPushService getCloudPushService() {
        return sCloudPushService;
    }
}
