package io.rong.imkit;

import android.app.Activity;
import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * A tap on a user's portrait in the conversation screen takes the user back to the React Native
 * screen: JS gets "RCBackToRNEvent" with that user, and the conversation screen closes.
 */
public class ImKitConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Only an Activity context is kept as the conversation screen to close. Other contexts
        // still emit the event and go back.
        if (context instanceof Activity) {
            ImKitHelper.setConversationActivity((Activity) context);
        }
        ImKitHelper.emitBackToRNEvent("user", userInfo.getUserId());
        ImKitHelper.backToMainActivity();
        // Returning true marks the tap as handled here.
        return true;
    }
}
