/*
 * Stand-in for the RongCloud IM kit, which is served nowhere: it keeps the current user and the
 * user and group caches, asks the app's providers (on a thread of its own) for names it lacks, and
 * opens the conversation screen. Messages and conversations are the client's.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);
    }

    /** Answers a lookup of the kit's, with null when neither the cache nor the provider knows the id. */
    interface Found<T> {
        void found(T info);
    }

    private interface Lookup<T> {
        T get(String id);
    }

    private static RongIM sInstance = new RongIM();
    private static RongIMClient.OnReceiveMessageListener sReceiveMessageListener;
    private static UserInfoProvider sUserInfoProvider;
    private static GroupInfoProvider sGroupInfoProvider;
    private static ConversationBehaviorListener sConversationBehaviorListener;

    private final Map<String, UserInfo> mUserInfoCache = new HashMap<>();
    private final Map<String, Group> mGroupInfoCache = new HashMap<>();
    private UserInfo mCurrentUserInfo;
    private boolean mMessageAttachedUserInfo;

    /**
     * The context goes unused and only the app key reaches the client here, while the RongCloud
     * kit needs the context to start.
     */
    public static void init(Context context, String appKey) {
        Log.d("RongIM", "init with app key " + appKey);
        sInstance = new RongIM();
        RongIMClient.init(appKey);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                final Conversation conversation = RongIMClient.getInstance().getConversation(message.getConversationType(), message.getTargetId());
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    sInstance.find(sInstance.mGroupInfoCache, message.getTargetId(), sGroupInfoProvider == null ? null : sGroupInfoProvider::getGroupInfo,
                            group -> conversation.setConversationTitle(group == null ? null : group.getName()));
                } else {
                    sInstance.findUserInfo(message.getTargetId(), user -> conversation.setConversationTitle(user == null ? null : user.getName()));
                }
                return sReceiveMessageListener != null && sReceiveMessageListener.onReceived(message, left);
            }
        });
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().disconnect();
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // The caching flag is ignored: a user found by the provider is always kept in the cache
        // here, while the RongCloud kit keeps it only when the flag is true.
        sUserInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        // The flag is ignored in the same way: a group found by the provider is always cached.
        sGroupInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    static ConversationBehaviorListener getConversationBehaviorListener() {
        return sConversationBehaviorListener;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        // Only stored here: no sent message gets the current user's info attached, as it does in
        // the RongCloud kit when this is set.
        mMessageAttachedUserInfo = attached;
    }

    public boolean getMessageAttachedUserInfo() {
        return mMessageAttachedUserInfo;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        mCurrentUserInfo = userInfo;
        refreshUserInfoCache(userInfo);
    }

    public UserInfo getCurrentUserInfo() {
        return mCurrentUserInfo;
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        mUserInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public synchronized void refreshGroupInfoCache(Group group) {
        mGroupInfoCache.put(group.getId(), group);
    }

    public synchronized UserInfo getUserInfo(String userId) {
        return mUserInfoCache.get(userId);
    }

    public synchronized Group getGroupInfo(String groupId) {
        return mGroupInfoCache.get(groupId);
    }

    void findUserInfo(String userId, Found<UserInfo> found) {
        find(mUserInfoCache, userId, sUserInfoProvider == null ? null : sUserInfoProvider::getUserInfo, found);
    }

    /** From the cache, else from the provider on a thread of the kit's, as a provider may take its time; answered on the main thread. */
    private <T> void find(final Map<String, T> cache, final String id, final Lookup<T> lookup, final Found<T> found) {
        T cached;
        synchronized (this) {
            cached = cache.get(id);
        }
        if (cached != null || lookup == null) {
            found.found(cached);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            T info = lookup.get(id);
            if (info != null) {
                synchronized (RongIM.this) {
                    cache.put(id, info);
                }
            }
            mainHandler.post(() -> found.found(info));
        });
        thread.setDaemon(true);
        thread.start();
    }

    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        context.startActivity(new Intent(context, ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_TYPE, conversationType.name())
                .putExtra(ConversationActivity.EXTRA_TARGET_ID, targetId)
                .putExtra(ConversationActivity.EXTRA_TITLE, title));
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
    }
}
