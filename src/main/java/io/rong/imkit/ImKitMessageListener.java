/*
 * Forwards each message that the kit reports as received to JS as an "RCIMReceiveMessage" event
 * through ImKitHelper. The event carries only the conversation type and the target id, not the
 * message body.
 */
package io.rong.imkit;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ImKitMessageListener implements RongIMClient.OnReceiveMessageListener {
    static final String TAG = "ImKitMessageListener";
    /**
     * Only logs the status or the error code that it is given.
     */
    private RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> resultCallback = new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            Log.d(TAG, conversationNotificationStatus.toString());
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            Log.d(TAG, errorCode.toString());
        }
    };


    @Override
    public boolean onReceived(Message message, int i) {
        WritableMap args = Arguments.createMap();
        // Taken from the enum's own toString, not from ImKitHelper's "ConversationType_*" mapping
        // used in other events.
        args.putString("type", message.getConversationType().toString());
        args.putString("target_id", message.getTargetId());
        // Dropped if ImKitHelper has no React context yet.
        ImKitHelper.emitOnReceivedEvent(args);
        return false;
    }
}
