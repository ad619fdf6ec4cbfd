/*
 * Stand-in for the RongCloud IM server, which can't be had here: the part that a run plays, as the
 * app's own server and other users would. It issues tokens and delivers messages to the connected user.
 */
package io.rong.imlib;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class IMServer {
    private static final Map<String, String> sUserIds = new HashMap<>();

    /** A token that connects as the given user. */
    public static synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        sUserIds.put(token, userId);
        return token;
    }

    static synchronized String userIdOf(String token) {
        return sUserIds.get(token);
    }

    /** Sends a message from a user in a conversation to the connected user; null when no user is connected. */
    public static Message deliver(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        RongIMClient client = RongIMClient.getInstance();
        if (client.getCurrentUserId() == null) return null;
        return client.receive(type, targetId, senderUserId, System.currentTimeMillis(), content);
    }
}
