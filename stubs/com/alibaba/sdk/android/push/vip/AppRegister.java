/* Stand-in for the Alibaba cloud push SDK, which is served nowhere: holds the VIP channel's raw error codes (the stand-in's own). */
package com.alibaba.sdk.android.push.vip;

public class AppRegister {
    public enum VIPError {
        APPKEY_INVAILD(101), CONNECTION_FAIL(102), SERVER_ERROR(103), NO_NETWORK(104),
        PACKNAME_INCORRECT(105), APPSECERT_INCORRECT(106), AUTH_FAIL(107), SYSTEM_ERROR(108);

        private final int mErrorCode;

        VIPError(int errorCode) {
            mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return mErrorCode;
        }
    }
}
