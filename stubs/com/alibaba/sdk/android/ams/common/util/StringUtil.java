/* Stand-in for the Alibaba cloud push SDK, which is served nowhere: string helpers. */
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
