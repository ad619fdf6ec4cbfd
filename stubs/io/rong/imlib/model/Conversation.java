/* Stand-in for the RongCloud IM SDK, which is served nowhere: a conversation as the client's store has it. */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, PUSH_SERVICE
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }

    private final ConversationType mConversationType;
    private final String mTargetId;
    private String mConversationTitle;
    private int mUnreadMessageCount;
    private Message mLatestMessage;

    public Conversation(ConversationType conversationType, String targetId) {
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    public ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getConversationTitle() {
        return mConversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        mConversationTitle = conversationTitle;
    }

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        mUnreadMessageCount = unreadMessageCount;
    }

    /** The latest message's times and content; 0 and null once the messages are cleared. */
    public void setLatestMessage(Message latestMessage) {
        mLatestMessage = latestMessage;
    }

    /**
     * Both times are read from the stored latest message, and are 0 when there is none, whereas
     * the SDK's Conversation keeps its sent and received times as fields of their own with
     * setters.
     */
    public long getReceivedTime() {
        return mLatestMessage == null ? 0 : mLatestMessage.getReceivedTime();
    }

    public long getSentTime() {
        return mLatestMessage == null ? 0 : mLatestMessage.getSentTime();
    }

    public MessageContent getLatestMessage() {
        return mLatestMessage == null ? null : mLatestMessage.getContent();
    }
}
