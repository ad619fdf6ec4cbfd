/* Stand-in for the ACCS channel of the Alibaba cloud push SDK, which is served nowhere: its raw init codes (the stand-in's own). */
package com.taobao.accs;

public class ErrorCode {
    public enum INIT_ERROR {
        SUCCESS(200), NO_NETWORK(-1), APPKEY_NULL(-2), APPSECRET_NULL(-3), APPRECEIVER_NULL(-4),
        REQ_TIME_OUT(-5), CONN_INVALID(-6), NO_CONNECTTION(-7), UNKNOWN_ERROR(-8), SERVER_TAIR_ERROR(-9),
        SERVER_DEVICEID_INVALID(-10), SERVER_APPKEY_INVALID(-11), SERVER_PACKAGENAME_INVALID(-12);

        private final int mErrorCode;

        INIT_ERROR(int errorCode) {
            mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return mErrorCode;
        }
    }
}
