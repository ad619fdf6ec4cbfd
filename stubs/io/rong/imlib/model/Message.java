/* Stand-in for the RongCloud IM SDK, which is served nowhere: a stored message. */
package io.rong.imlib.model;

public class Message {
    public enum MessageDirection {
        SEND, RECEIVE
    }

    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;
    private final int mMessageId;
    private final String mUId;
    private final MessageDirection mMessageDirection;
    private final String mSenderUserId;
    private final long mSentTime;
    private final long mReceivedTime;
    private final MessageContent mContent;

    /**
     * All fields are final and set only by this constructor, while the SDK's Message can also be
     * built through Message.obtain and has setters for these fields.
     */
    public Message(Conversation.ConversationType conversationType, String targetId, int messageId, String uId,
                   MessageDirection messageDirection, String senderUserId, long sentTime, long receivedTime, MessageContent content) {
        mConversationType = conversationType;
        mTargetId = targetId;
        mMessageId = messageId;
        mUId = uId;
        mMessageDirection = messageDirection;
        mSenderUserId = senderUserId;
        mSentTime = sentTime;
        mReceivedTime = receivedTime;
        mContent = content;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public String getUId() {
        return mUId;
    }

    public MessageDirection getMessageDirection() {
        return mMessageDirection;
    }

    public String getSenderUserId() {
        return mSenderUserId;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public long getReceivedTime() {
        return mReceivedTime;
    }

    public MessageContent getContent() {
        return mContent;
    }
}
