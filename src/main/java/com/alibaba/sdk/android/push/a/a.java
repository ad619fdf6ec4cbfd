/*
 * Translates integer error codes from a push channel into ErrorCodeEnum entries and exposes each
 * entry's code string, state flag and message. The constructor fills the lookup table once,
 * choosing it by pushType: 1 loads the AppRegister.VIPError codes, 2 loads the com.taobao.accs
 * ErrorCode.INIT_ERROR codes, and 3 leaves the table empty. The three lookup methods share that
 * table. They fall back to SYSTEM_UNKNOWN_ERROR for any code with no entry.
 */
package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.push.common.global.ErrorCodeEnum;
import com.alibaba.sdk.android.push.vip.AppRegister;
import com.taobao.accs.ErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps raw push channel error codes to ErrorCodeEnum values.
 */
public final class a {

    /**
     * Code-to-enum table, keyed by the boxed raw code; the constructor replaces the initial null
     * only for pushType 1, 2 or 3.
     */
    Map<Integer, ErrorCodeEnum> a = null;

    /**
     * pushType must be 1, 2 or 3; for any other value the table stays null, and a, b and c then
     * throw NullPointerException on their first lookup.
     */
    public a(int pushType) {
        if (pushType == 1) {
            a = new HashMap<Integer, ErrorCodeEnum>();
            a.put(AppRegister.VIPError.APPKEY_INVAILD.getErrorCode(), ErrorCodeEnum.INVAILD_APPKEY);
            a.put(AppRegister.VIPError.CONNECTION_FAIL.getErrorCode(), ErrorCodeEnum.NETWORK_UNSTABLE);
            a.put(AppRegister.VIPError.SERVER_ERROR.getErrorCode(), ErrorCodeEnum.INVAILD_SERVER_RETRUN);
            a.put(AppRegister.VIPError.NO_NETWORK.getErrorCode(), ErrorCodeEnum.NO_NETWORK);
            a.put(AppRegister.VIPError.PACKNAME_INCORRECT.getErrorCode(), ErrorCodeEnum.INVAILD_PACKAGENAME);
            // Both APPSECERT_INCORRECT and AUTH_FAIL map to REG_FAIL, so callers cannot tell these
            // two raw errors apart after translation.
            a.put(AppRegister.VIPError.APPSECERT_INCORRECT.getErrorCode(), ErrorCodeEnum.REG_FAIL);
            a.put(AppRegister.VIPError.AUTH_FAIL.getErrorCode(), ErrorCodeEnum.REG_FAIL);
            a.put(AppRegister.VIPError.SYSTEM_ERROR.getErrorCode(), ErrorCodeEnum.SYSTEM_UNKNOWN_ERROR);
        }

        if (pushType == 2) {
            a = new HashMap<Integer, ErrorCodeEnum>();

            // Only this table maps a success code, to REG_SUCCESS, so only channel 2 can report a
            // non-error result.
            a.put(ErrorCode.INIT_ERROR.SUCCESS.getErrorCode(), ErrorCodeEnum.REG_SUCCESS);
            a.put(ErrorCode.INIT_ERROR.NO_NETWORK.getErrorCode(), ErrorCodeEnum.NO_NETWORK);
            a.put(ErrorCode.INIT_ERROR.APPKEY_NULL.getErrorCode(), ErrorCodeEnum.INVAILD_APPKEY);
            a.put(ErrorCode.INIT_ERROR.APPSECRET_NULL.getErrorCode(), ErrorCodeEnum.INVAILD_APPSECRET);
            a.put(ErrorCode.INIT_ERROR.APPRECEIVER_NULL.getErrorCode(), ErrorCodeEnum.NO_CALLBACK);
            a.put(ErrorCode.INIT_ERROR.REQ_TIME_OUT.getErrorCode(), ErrorCodeEnum.ACCS_REQ_TIME_OUT);
            a.put(ErrorCode.INIT_ERROR.CONN_INVALID.getErrorCode(), ErrorCodeEnum.NETWORK_UNSTABLE);
            a.put(ErrorCode.INIT_ERROR.NO_CONNECTTION.getErrorCode(), ErrorCodeEnum.ACCS_NO_CONNECTION);
            a.put(ErrorCode.INIT_ERROR.UNKNOWN_ERROR.getErrorCode(), ErrorCodeEnum.REG_FAIL);
            a.put(ErrorCode.INIT_ERROR.SERVER_TAIR_ERROR.getErrorCode(), ErrorCodeEnum.ACCS_TAIR_ERROR);
            a.put(ErrorCode.INIT_ERROR.SERVER_DEVICEID_INVALID.getErrorCode(), ErrorCodeEnum.ACCS_DEVICEID_INVALID);
            a.put(ErrorCode.INIT_ERROR.SERVER_APPKEY_INVALID.getErrorCode(), ErrorCodeEnum.INVAILD_APPKEY);
            a.put(ErrorCode.INIT_ERROR.SERVER_PACKAGENAME_INVALID.getErrorCode(), ErrorCodeEnum.INVAILD_PACKAGENAME);
        }

        // An empty table makes every lookup for this type return the SYSTEM_UNKNOWN_ERROR values.
        if (pushType == 3) {
            a = new HashMap<Integer, ErrorCodeEnum>();
        }
    }

    /**
     * Boxes code to an Integer key; for example, with pushType 3 every code returns
     * SYSTEM_UNKNOWN_ERROR's code string.
     */
    public final String a(int code) {
        ErrorCodeEnum errorCodeEnum = a.get(code);

        if (errorCodeEnum != null)
            return errorCodeEnum.getErrorCode();
        else
            return ErrorCodeEnum.SYSTEM_UNKNOWN_ERROR.getErrorCode();
    }

    /**
     * Same lookup and fallback as a, but returns the entry's state flag.
     */
    public final boolean b(int code) {
        ErrorCodeEnum errorCodeEnum = a.get(code);

        if (errorCodeEnum != null)
            return errorCodeEnum.getState();
        else
            return ErrorCodeEnum.SYSTEM_UNKNOWN_ERROR.getState();
    }

    /**
     * Same lookup and fallback as a, but returns the entry's human-readable message.
     */
    public final String c(int code) {
        ErrorCodeEnum errorCodeEnum = a.get(code);

        if (errorCodeEnum != null)
            return errorCodeEnum.getErrorMessage();
        else
            return ErrorCodeEnum.SYSTEM_UNKNOWN_ERROR.getErrorMessage();
    }
}
