/*
 * Stand-in for the RongCloud IM kit, which is served nowhere: its conversation screen. It shows the
 * title and the other side's portrait; a tap on the portrait goes to the ConversationBehaviorListener.
 */
package io.rong.imkit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationActivity extends Activity {
    static final String EXTRA_TYPE = "conversationType";
    static final String EXTRA_TARGET_ID = "targetId";
    static final String EXTRA_TITLE = "title";

    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Conversation.ConversationType type = Conversation.ConversationType.valueOf(getIntent().getStringExtra(EXTRA_TYPE));
        String targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        mUserInfo = new UserInfo(targetId, "", null);
        // No message list or input bar is built here, unlike the RongCloud kit's conversation
        // screen.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        final ImageView portrait = new ImageView(this);
        portrait.setTag("portrait");
        portrait.setBackgroundColor(Color.LTGRAY);
        layout.addView(title);
        layout.addView(portrait, 96, 96);
        setContentView(layout);
        RongIM.getInstance().findUserInfo(targetId, userInfo -> {
            if (userInfo != null) {
                mUserInfo = userInfo;
                portrait.setImageURI(userInfo.getPortraitUri());
            }
        });
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) {
                    // The listener's result is ignored here; in the RongCloud kit, false lets the
                    // kit run its own handling.
                    listener.onUserPortraitClick(ConversationActivity.this, type, mUserInfo);
                }
            }
        });
    }
}
