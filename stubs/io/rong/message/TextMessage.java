/* Stand-in for the RongCloud IM SDK, which is served nowhere: a text message. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private final String mContent;

    public TextMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
