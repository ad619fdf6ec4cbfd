/*
 * Stand-in for the Alibaba cloud push SDK, which is served nowhere, and its server: the push
 * service. Registering gives the device its ids, kept in the app's preferences so that they stay
 * the same across restarts; the device can bind one account at a time.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private final SharedPreferences mPreferences;
    private String mDeviceId;
    private String mUTDeviceId;
    private String mAccount;

    public CloudPushService(Context context) {
        mPreferences = context.getSharedPreferences("cloud_push_service", Context.MODE_PRIVATE);
    }

    /**
     * This always succeeds and calls onSuccess right away, with no network. The real service can
     * fail and call onFailed.
     */
    public void register(Context context, CommonCallback callback) {
        mDeviceId = storedId("deviceId");
        mUTDeviceId = storedId("utDeviceId");
        callback.onSuccess("registered " + mDeviceId);
    }

    private String storedId(String name) {
        String id = mPreferences.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            mPreferences.edit().putString(name, id).apply();
        }
        return id;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getUTDeviceId() {
        return mUTDeviceId;
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (mDeviceId == null) {
            callback.onFailed("2001", "device not registered");
        } else if (account.isEmpty()) {
            callback.onFailed("2002", "account is empty");
        } else {
            mAccount = account;
            callback.onSuccess(account);
        }
    }

    public void unbindAccount(CommonCallback callback) {
        if (mAccount == null) {
            callback.onFailed("2003", "no account bound");
        } else {
            callback.onSuccess(mAccount);
            mAccount = null;
        }
    }
}
