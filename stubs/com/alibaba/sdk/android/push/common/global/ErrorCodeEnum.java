/* Stand-in for the Alibaba cloud push SDK, which is served nowhere: the push errors that the app sees, with the stand-in's own codes and messages. */
package com.alibaba.sdk.android.push.common.global;

public enum ErrorCodeEnum {
    REG_SUCCESS("0", true, "register success"),
    INVAILD_APPKEY("1001", false, "invalid appKey"),
    INVAILD_APPSECRET("1002", false, "invalid appSecret"),
    INVAILD_PACKAGENAME("1003", false, "invalid package name"),
    NO_NETWORK("1004", false, "no network"),
    NETWORK_UNSTABLE("1005", false, "network unstable"),
    INVAILD_SERVER_RETRUN("1006", false, "invalid server return"),
    NO_CALLBACK("1007", false, "no callback"),
    REG_FAIL("1008", false, "register failed"),
    ACCS_REQ_TIME_OUT("1009", false, "request timed out"),
    ACCS_NO_CONNECTION("1010", false, "no connection"),
    ACCS_TAIR_ERROR("1011", false, "server storage error"),
    ACCS_DEVICEID_INVALID("1012", false, "invalid device id"),
    SYSTEM_UNKNOWN_ERROR("1099", false, "unknown error");

    private final String mErrorCode;
    private final boolean mState;
    private final String mErrorMessage;

    ErrorCodeEnum(String errorCode, boolean state, String errorMessage) {
        mErrorCode = errorCode;
        mState = state;
        mErrorMessage = errorMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public boolean getState() {
        return mState;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
