/* Stand-in for the RongCloud IM SDK, which is served nowhere: a notification of the IM push service. */
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String mPushTitle;
    private final String mSenderName;

    public PushNotificationMessage(String pushTitle, String senderName) {
        mPushTitle = pushTitle;
        mSenderName = senderName;
    }

    public String getPushTitle() {
        return mPushTitle;
    }

    public String getSenderName() {
        return mSenderName;
    }
}
