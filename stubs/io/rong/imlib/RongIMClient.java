/*
 * Stand-in for the RongCloud IM SDK, which is served nowhere: the IM client. It connects with a
 * token that IMServer issued, and keeps the messages that IMServer delivers to the connected user,
 * with their conversations, in memory.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    /**
     * Only three codes are defined here, while the SDK's ErrorCode lists many more.
     */
    public enum ErrorCode {
        NOT_INIT(-1001), NOT_CONNECTED(-1002), NOT_FOUND(-1003);

        private final int mValue;

        ErrorCode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    private static RongIMClient sInstance = new RongIMClient(null);
    private static OnReceiveMessageListener sReceiveMessageListener;

    private final String mAppKey;
    private String mCurrentUserId;
    private final List<Message> mMessages = new ArrayList<>();
    private final Map<String, Conversation> mConversations = new LinkedHashMap<>();
    private String mQuietHoursStartTime;
    private int mQuietHoursSpanMinutes;

    private RongIMClient(String appKey) {
        mAppKey = appKey;
    }

    /** A new client for the app key, with an empty store. */
    public static void init(String appKey) {
        // Init takes only the app key here, while the SDK's init also takes an Android Context.
        sInstance = new RongIMClient(appKey);
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /**
     * Reaches no server and answers on the caller's thread before returning, with the user looked
     * up from a token that IMServer issued; the SDK's connect opens a network connection and
     * answers asynchronously.
     */
    public static void connect(String token, ConnectCallback callback) {
        if (sInstance.mAppKey == null) {
            callback.onError(ErrorCode.NOT_INIT);
            return;
        }
        String userId = IMServer.userIdOf(token);
        if (userId == null) {
            callback.onTokenIncorrect();
            return;
        }
        sInstance.mCurrentUserId = userId;
        callback.onSuccess(userId);
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    public void disconnect() {
        mCurrentUserId = null;
    }

    /** Stores a message that the server delivers, updates its conversation and tells the listener. */
    synchronized Message receive(Conversation.ConversationType type, String targetId, String senderUserId, long sentTime, MessageContent content) {
        Message message = new Message(type, targetId, mMessages.size() + 1, UUID.randomUUID().toString(),
                Message.MessageDirection.RECEIVE, senderUserId, sentTime, System.currentTimeMillis(), content);
        mMessages.add(message);
        Conversation conversation = mConversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            mConversations.put(key(type, targetId), conversation);
        }
        conversation.setLatestMessage(message);
        conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        if (sReceiveMessageListener != null) {
            sReceiveMessageListener.onReceived(message, 0);
        }
        return message;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    /** The connected user's conversation, or null after an error was answered. */
    private Conversation conversation(Conversation.ConversationType type, String targetId, ResultCallback<?> callback) {
        Conversation conversation = mConversations.get(key(type, targetId));
        if (mCurrentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else if (conversation == null) {
            callback.onError(ErrorCode.NOT_FOUND);
        }
        return mCurrentUserId == null ? null : conversation;
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return mConversations.get(key(type, targetId));
    }

    /** The conversations of the given types, the latest first. */
    public synchronized void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        if (mCurrentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : mConversations.values()) {
            for (Conversation.ConversationType type : types) {
                if (conversation.getConversationType() == type) list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        callback.onSuccess(list);
    }

    public synchronized void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (conversation(type, targetId, callback) != null) {
            mConversations.remove(key(type, targetId));
            callback.onSuccess(true);
        }
    }

    public synchronized void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation conversation = conversation(type, targetId, callback);
        if (conversation != null) {
            mMessages.removeAll(messages(type, targetId));
            conversation.setLatestMessage(null);
            conversation.setUnreadMessageCount(0);
            callback.onSuccess(true);
        }
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation conversation = conversation(type, targetId, callback);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
            callback.onSuccess(true);
        }
    }

    private List<Message> messages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message message : mMessages) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)) list.add(message);
        }
        return list;
    }

    /** Up to count of the conversation's messages, the latest first. */
    public synchronized void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        if (conversation(type, targetId, callback) != null) {
            List<Message> list = messages(type, targetId);
            Collections.reverse(list);
            callback.onSuccess(new ArrayList<>(list.subList(0, Math.min(count, list.size()))));
        }
    }

    public synchronized void getMessage(int messageId, ResultCallback<Message> callback) {
        for (Message message : mMessages) {
            if (message.getMessageId() == messageId) {
                callback.onSuccess(message);
                return;
            }
        }
        callback.onError(ErrorCode.NOT_FOUND);
    }

    public synchronized void getMessageByUid(String uId, ResultCallback<Message> callback) {
        for (Message message : mMessages) {
            if (message.getUId().equals(uId)) {
                callback.onSuccess(message);
                return;
            }
        }
        callback.onError(ErrorCode.NOT_FOUND);
    }

    /**
     * Only keeps the two values in this client and answers at once, while the SDK sends the quiet
     * hours to the server.
     */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        if (mCurrentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        mQuietHoursStartTime = startTime;
        mQuietHoursSpanMinutes = spanMinutes;
        callback.onSuccess();
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        setNotificationQuietHours(null, 0, callback);
    }

    public String getNotificationQuietHoursStartTime() {
        return mQuietHoursStartTime;
    }

    public int getNotificationQuietHoursSpanMinutes() {
        return mQuietHoursSpanMinutes;
    }
}
