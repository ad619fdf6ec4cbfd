/* Stand-in for the Alibaba cloud push SDK, which is served nowhere: the answer of the OneSDK init. */
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
