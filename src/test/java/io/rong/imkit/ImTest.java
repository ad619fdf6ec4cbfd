/*
 * Exercises RongCloudAPI, reached by name as JS does, against IMServer: tokens come from
 * IMServer.issueToken and incoming messages from IMServer.deliver. Most tests begin with loggedIn,
 * which needs the main screen up before initRongCloudWithAppKey, then logs in as alice and caches
 * bob's name. Answers are callback arrays whose first element is succeed, fail, tokenError or
 * error with the SDK's code; data, when there is any, comes second. Events JS would get, such as
 * RCIMReceiveMessage or requests for missing names, are read with AppTestCase.events.
 */
package io.rong.imkit;

import static com.facebook.react.bridge.JavaOnlyMap.of;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.garvimex.business.AppTestCase;
import com.garvimex.business.MainActivity;

import io.rong.imlib.IMServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** RongCloudAPI, as JS calls it, on users and messages that the run sets up on the IM stand-in's server. */
public class ImTest extends AppTestCase {
    /**
     * Key for bob's private conversation, with the type spelled ConversationType_PRIVATE; the
     * plain PRIVATE spelling fails.
     */
    private static final JavaOnlyMap BOB = of("conversationType", "ConversationType_PRIVATE", "targetId", "bob");
    private ActivityController<MainActivity> main;

    /**
     * Every RongCloudAPI method called here takes one argument and a callback.
     */
    private Object[] im(String method, Object data) {
        return call("RongCloudAPI", method, data);
    }

    /** The main screen is up, JS has set the kit up and logged in as alice; bob's name is known. */
    private void loggedIn() {
        main = startMainActivity();
        // Init succeeds only with a key type given and the main screen started.
        assertArrayEquals(new Object[] {"succeed"}, im("initRongCloudWithAppKey", of("appKeyType", "testing")));
        // A login answers succeed and the logged-in user id.
        assertArrayEquals(new Object[] {"succeed", "alice"}, im("loginRongCloud", of("token", IMServer.issueToken("alice"))));
        // Caches Bob as bob's name, so the conversation list can show it as the title.
        im("refreshUserInfoCache", of("userId", "bob", "name", "Bob"));
    }

    private Message fromBob(String text) {
        // Delivers as bob in bob's private conversation and returns the stored Message, whose ids
        // the lookups use.
        return IMServer.deliver(ConversationType.PRIVATE, "bob", "bob", new TextMessage(text));
    }

    @Test
    public void initNeedsTheMainScreenAndAKeyType() {
        // Without a started MainActivity, init fails even with a key type.
        assertArrayEquals(new Object[] {"fail"}, im("initRongCloudWithAppKey", of("appKeyType", "testing")));
        startMainActivity();
        // With the screen up, an empty map fails, and so does logout before any init.
        assertArrayEquals(new Object[] {"fail"}, im("initRongCloudWithAppKey", of()));
        assertArrayEquals(new Object[] {"fail"}, im("logout", of()));
        assertArrayEquals(new Object[] {"succeed"}, im("initRongCloudWithAppKey", of("appKeyType", "testing")));
        // A successful init turns on attaching user info to messages.
        assertTrue(RongIM.getInstance().getMessageAttachedUserInfo());
    }

    @Test
    public void loginConnectsWithATokenOfTheServer() {
        startMainActivity();
        im("initRongCloudWithAppKey", of("appKeyType", "testing"));
        // No token fails; a token the server did not issue answers tokenError.
        assertArrayEquals(new Object[] {"fail"}, im("loginRongCloud", of()));
        assertArrayEquals(new Object[] {"tokenError"}, im("loginRongCloud", of("token", "forged")));
        // With the client set up without a key, a valid token gets the SDK's code -1001.
        RongIMClient.init(null);
        assertArrayEquals(new Object[] {"error", -1001}, im("loginRongCloud", of("token", IMServer.issueToken("alice"))));
        RongIMClient.init("key");
        assertArrayEquals(new Object[] {"succeed", "alice"}, im("loginRongCloud", of("token", IMServer.issueToken("alice"))));
        // A second login while connected answers alice again and keeps her connected; carol's
        // token is not used.
        assertArrayEquals(new Object[] {"succeed", "alice"}, im("loginRongCloud", of("token", IMServer.issueToken("carol"))));
        assertEquals("alice", RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void logoutDisconnectAndTheMainScreensEndEndTheConnection() {
        loggedIn();
        // Destroying the main screen ends the connection.
        main.pause().stop().destroy();
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        // ImkitModule.connect reconnects as alice without JS passing a token.
        ImkitModule.connect();
        assertEquals("alice", RongIMClient.getInstance().getCurrentUserId());
        // Logout and disconnect both end the connection, and after logout a new user, carol, can
        // log in.
        assertArrayEquals(new Object[] {"succeed"}, im("logout", of()));
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertArrayEquals(new Object[] {"succeed", "carol"}, im("loginRongCloud", of("token", IMServer.issueToken("carol"))));
        assertArrayEquals(new Object[] {"succeed"}, im("disconnect", of()));
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        // A new main screen allows a fresh login as dave.
        main = startMainActivity();
        assertArrayEquals(new Object[] {"succeed", "dave"}, im("loginRongCloud", of("token", IMServer.issueToken("dave"))));
        assertEquals("dave", RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void currentUserInfoIsSetAndAnswered() {
        loggedIn();
        assertArrayEquals(new Object[] {"succeed"}, im("setCurrentUserInfo", of("userId", "alice", "name", "Alice", "portraitUri", "file:///alice.png")));
        assertEquals("Alice", RongIM.getInstance().getCurrentUserInfo().getName());
        assertEquals("file:///alice.png", RongIM.getInstance().getCurrentUserInfo().getPortraitUri().toString());
        // Without userId, setCurrentUserInfo fails.
        assertArrayEquals(new Object[] {"fail"}, im("setCurrentUserInfo", of("name", "Alice")));
    }

    @Test
    public void conversationScreenOpensAndAPortraitTapGoesBackToReactNative() {
        loggedIn();
        // An unknown conversation type, or an empty targetId, fails.
        assertArrayEquals(new Object[] {"fail"}, im("gotoConversationView", of("conversationType", "ConversationType_UNKNOWN", "targetId", "bob", "title", "Bob")));
        assertArrayEquals(new Object[] {"fail"}, im("gotoConversationView", of("conversationType", "ConversationType_PRIVATE", "targetId", "", "title", "Bob")));
        // The list screen opens with an empty map.
        assertArrayEquals(new Object[] {"succeed"}, im("gotoConversationListView", of()));
        assertArrayEquals(new Object[] {"succeed"}, im("gotoConversationView", of("conversationType", "ConversationType_PRIVATE", "targetId", "bob", "title", "Chat with Bob")));
        // The started intent is replayed to build the ConversationActivity, whose layout shows the
        // title first and tags its portrait view portrait.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Chat with Bob", ((TextView) layout.getChildAt(0)).getText().toString());
        // The tap emits RCBackToRNEvent with model user and targetId bob, and the conversation
        // screen finishes, as ImKitConversationBehaviorListener does.
        layout.findViewWithTag("portrait").performClick();
        assertEquals("{targetId=bob, model=user}", events("RCBackToRNEvent").get(0).toString());
        assertTrue(screen.isFinishing());
        // A title that is not a string still succeeds.
        assertArrayEquals(new Object[] {"succeed"}, im("gotoConversationView", of("conversationType", "ConversationType_PRIVATE", "targetId", "bob", "title", 42)));
    }

    @Test
    public void aDeliveredMessageReachesJs() {
        loggedIn();
        fromBob("hi");
        // Each delivered message is announced to JS with only its target id and type.
        assertEquals("{target_id=bob, type=PRIVATE}", events("RCIMReceiveMessage").get(0).toString());
    }

    @Test
    public void conversationListShowsDeliveredMessages() {
        loggedIn();
        fromBob("hi");
        fromBob("lunch?");
        ReadableMap bob = ((ReadableArray) im("getConversationList", of())[1]).getMap(0);
        assertEquals("ConversationType_PRIVATE", bob.getString("conversationType"));
        assertEquals("bob", bob.getString("targetId"));
        assertEquals("Bob", bob.getString("conversationTitle"));
        // Counts and digests come as strings: two unread, and the newest text as the digest.
        assertEquals("2", bob.getString("unreadMessageCount"));
        assertEquals("lunch?", bob.getString("conversationDigest"));
    }

    @Test
    public void removeConversationAnswersTheSdksCodeForAnUnknownOne() {
        loggedIn();
        fromBob("hi");
        assertArrayEquals(new Object[] {"succeed"}, im("removeConversation", BOB));
        assertEquals(0, ((ReadableArray) im("getConversationList", of())[1]).size());
        // Removing it a second time gets the SDK's -1003; a type without the ConversationType_
        // prefix fails.
        assertArrayEquals(new Object[] {"error", -1003}, im("removeConversation", BOB));
        assertArrayEquals(new Object[] {"fail"}, im("removeConversation", of("conversationType", "PRIVATE", "targetId", "bob")));
    }

    @Test
    public void clearMessagesEmptiesTheConversation() {
        loggedIn();
        fromBob("hi");
        assertArrayEquals(new Object[] {"succeed"}, im("clearMessages", BOB));
        // Asking for 5 messages from an emptied conversation gives an empty array.
        assertEquals(0, ((ReadableArray) im("getLatestMessages", of("conversationType", "ConversationType_PRIVATE", "targetId", "bob", "count", 5))[1]).size());
    }

    @Test
    public void clearUnreadStatusAnswersTheSdksResult() {
        loggedIn();
        fromBob("hi");
        // The SDK's result comes back as the second element.
        assertArrayEquals(new Object[] {"succeed", true}, im("clearMessagesUnreadStatus", BOB));
        assertEquals("0", ((ReadableArray) im("getConversationList", of())[1]).getMap(0).getString("unreadMessageCount"));
    }

    @Test
    public void messagesAreFoundByIdAndUId() {
        loggedIn();
        Message hi = fromBob("hi");
        // Looked up by numeric id, the message carries its text as digest, its direction and its
        // sender.
        ReadableMap byId = (ReadableMap) im("getMessage", of("messageId", hi.getMessageId()))[1];
        assertEquals("hi", byId.getString("conversationDigest"));
        assertEquals("MessageDirection_RECEIVE", byId.getString("messageDirection"));
        assertEquals("bob", byId.getString("senderUserId"));
        // Lookup by UId gives the same map.
        assertEquals(byId.toString(), im("getMessageByUId", of("messageUId", hi.getUId()))[1].toString());
        // Send time comes as a double, as JS numbers are.
        assertArrayEquals(new Object[] {"succeed", (double) hi.getSentTime()}, im("getMessageSendTime", of("messageId", hi.getMessageId())));
        // An unknown id gets -1003; an id passed as a string fails.
        assertArrayEquals(new Object[] {"error", -1003}, im("getMessage", of("messageId", 99)));
        assertArrayEquals(new Object[] {"fail"}, im("getMessageSendTime", of("messageId", "1")));
    }

    @Test
    public void latestMessagesComeNewestFirst() {
        loggedIn();
        fromBob("one");
        fromBob("two");
        IMServer.deliver(ConversationType.PRIVATE, "bob", "bob", new ImageMessage());
        // Newest first, cut to count: the image, then two, with one left out.
        ReadableArray latest = (ReadableArray) im("getLatestMessages", of("conversationType", "ConversationType_PRIVATE", "targetId", "bob", "count", 2))[1];
        assertEquals(2, latest.size());
        // The image message's digest is this fixed label, not text.
        assertEquals("[图片]", latest.getMap(0).getString("conversationDigest"));
        assertEquals("two", latest.getMap(1).getString("conversationDigest"));
    }

    @Test
    public void notificationsAreMutedForTheDayThenNot() {
        loggedIn();
        // Muting sets quiet hours from midnight for 1439 minutes, one minute short of the 1440 in
        // a day.
        assertArrayEquals(new Object[] {"succeed"}, im("setDisableMessageNotificaiton", of("bDisableMessageNotificaiton", true)));
        assertEquals("00:00:00", RongIMClient.getInstance().getNotificationQuietHoursStartTime());
        assertEquals(1439, RongIMClient.getInstance().getNotificationQuietHoursSpanMinutes());
        assertArrayEquals(new Object[] {"succeed"}, im("setDisableMessageNotificaiton", of("bDisableMessageNotificaiton", false)));
        // Unmuting clears the quiet hours.
        assertNull(RongIMClient.getInstance().getNotificationQuietHoursStartTime());
        // A non-boolean flag fails, and so does any call after disconnect.
        assertArrayEquals(new Object[] {"fail"}, im("setDisableMessageNotificaiton", of("bDisableMessageNotificaiton", "yes")));
        im("disconnect", of());
        assertArrayEquals(new Object[] {"fail"}, im("setDisableMessageNotificaiton", of("bDisableMessageNotificaiton", true)));
    }

    @Test
    public void attachUserInfoFlagIsSetAndAnswered() {
        loggedIn();
        assertArrayEquals(new Object[] {"succeed"}, im("setEnableMessageAttachUserInfo", of("bEnableMessageAttachUserInfo", false)));
        assertEquals(false, RongIM.getInstance().getMessageAttachedUserInfo());
        // A non-boolean flag fails.
        assertArrayEquals(new Object[] {"fail"}, im("setEnableMessageAttachUserInfo", of("bEnableMessageAttachUserInfo", "no")));
    }

    @Test
    public void infoCachesAreRefreshed() {
        loggedIn();
        assertArrayEquals(new Object[] {"succeed"}, im("refreshUserInfoCache", of("userId", "dan", "name", "Dan", "portraitUri", "file:///dan.png")));
        assertEquals("Dan", RongIM.getInstance().getUserInfo("dan").getName());
        assertArrayEquals(new Object[] {"succeed"}, im("refreshGroupInfoCache", of("groupId", "g1", "groupName", "Team")));
        assertEquals("Team", RongIM.getInstance().getGroupInfo("g1").getName());
        // A group given without portraitUri gets an empty Uri, not null.
        assertEquals("", RongIM.getInstance().getGroupInfo("g1").getPortraitUri().toString());
        // No groupId fails.
        assertArrayEquals(new Object[] {"fail"}, im("refreshGroupInfoCache", of("groupName", "Team")));
        assertArrayEquals(new Object[] {"succeed"}, im("clearUserInfoCache", of()));
        assertArrayEquals(new Object[] {"succeed"}, im("clearGroupInfoCache", of()));
    }

    @Test
    public void styleSettersSucceed() {
        for (String setter : new String[] {"setPortraitImageViewCornerRadius", "setGobalMessagePortraitSize", "setGlobalMessageAvatarStyle",
                "setGlobalConversationPortraitSize", "setGlobalConversationAvatarStyle", "setEnableTypingStatus", "setDisableMessageAlertSound"}) {
            // Each style setter succeeds even with an empty map.
            assertArrayEquals(setter, new Object[] {"succeed"}, im(setter, of()));
        }
    }

    @Test
    public void theKitAsksJsForNamesItLacks() throws Exception {
        loggedIn();
        // A message from an unknown user, and one to an unknown group, make the kit ask JS for the
        // missing info.
        IMServer.deliver(ConversationType.PRIVATE, "erin", "erin", new TextMessage("hello"));
        IMServer.deliver(ConversationType.GROUP, "g2", "erin", new TextMessage("all"));
        // The requests are emitted later, so the main looper is idled until both appear.
        waitFor(() -> !events("getRCUserInfoWithUserId").isEmpty() && !events("getRCGroupInfoWithGroupId").isEmpty());
        ReadableMap userAsked = (ReadableMap) events("getRCUserInfoWithUserId").get(0);
        assertEquals("erin", userAsked.getString("userId"));
        // JS answers with the request's lockIdentifier, which pairs the reply with the waiting
        // request; user fields are userName and avatar.
        invoke("RongCloudAPI", "setUserInfo", of("userId", "erin", "userName", "Erin", "avatar", "file:///erin.png"), userAsked.getInt("lockIdentifier"));
        ReadableMap groupAsked = (ReadableMap) events("getRCGroupInfoWithGroupId").get(0);
        invoke("RongCloudAPI", "setGroupInfo", of("groupId", groupAsked.getString("groupId"), "groupName", "Team"), groupAsked.getInt("lockIdentifier"));
        waitFor(() -> RongIM.getInstance().getUserInfo("erin") != null && RongIM.getInstance().getGroupInfo("g2") != null);
        assertEquals("Erin", RongIM.getInstance().getUserInfo("erin").getName());
        assertEquals("file:///erin.png", RongIM.getInstance().getUserInfo("erin").getPortraitUri().toString());
        // The group name then also becomes the conversation's title.
        waitFor(() -> "Team".equals(RongIMClient.getInstance().getConversation(ConversationType.GROUP, "g2").getConversationTitle()));
    }

    @Test
    public void imPushBroadcastsAreLogged() {
        // Arrived and clicked IM push broadcasts are both logged under NotificationReceiver as the
        // title, a newline and the sender name.
        for (String action : new String[] {PushMessageReceiver.ACTION_ARRIVED, PushMessageReceiver.ACTION_CLICKED}) {
            ShadowLog.clear();
            app.sendBroadcast(new Intent(action).putExtra(PushMessageReceiver.EXTRA_PUSH_TITLE, "New message").putExtra(PushMessageReceiver.EXTRA_SENDER_NAME, "Bob"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("New message\nBob", ShadowLog.getLogsForTag("NotificationReceiver").get(0).msg);
        }
    }
}
