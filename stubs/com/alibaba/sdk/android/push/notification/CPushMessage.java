/* Stand-in for the Alibaba cloud push SDK, which is served nowhere: a message pushed to the app. */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String mContent;

    public CPushMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
