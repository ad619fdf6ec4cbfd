/*
 * Bridges a React Native JavaScript layer to the RongIM chat SDK: the JS calls below check their
 * map arguments, call RongIM or RongIMClient, and answer through a callback whose first argument
 * is one of the result strings. Native code must first call initRongCloud from the Application and
 * onActivityCreate from the activity, because initRongCloudWithAppKey needs the static activity to
 * register listeners on the UI thread and set hasInit. Most other calls then fail fast until
 * hasInit is true, and the conversation-list calls also need hasConnect, set by a successful
 * loginRongCloud. User and group details flow the other way: the emit methods send an event
 * carrying a lockIdentifier, and JS answers through setUserInfo or setGroupInfo with that same
 * number.
 */
package io.rong.imkit;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ImkitModule extends ReactContextBaseJavaModule {

    /**
     * Class.toString() prefixes "class ", so the tag reads "class io.rong.imkit.ImkitModule", not
     * the bare name used by the "ImkitModule" log calls.
     */
    public static final String TAG = ImkitModule.class.toString();

    /**
     * Static so that onActivityCreate can set it before any module instance exists;
     * initRongCloudWithAppKey and gotoConversationView post their UI work to it.
     */
    private static Activity mainActivity;

    /**
     * Set only inside the UI-thread runnable of initRongCloudWithAppKey and never cleared; nearly
     * every JS call checks it first.
     */
    private boolean hasInit = false;
    /**
     * Set by the first successful loginRongCloud; getConversationList and removeConversation
     * refuse to run until then.
     */
    private boolean hasConnect = false;
    /**
     * Static so that the static connect() can reconnect with the last token that JS passed to
     * loginRongCloud.
     */
    private static String token;
    /**
     * Holds the id reported by the last successful connect and is returned again when
     * loginRongCloud finds a live connection.
     */
    private String userId="";

    public ImkitModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, e.g. NativeModules.RongCloudAPI, not
        // under the class name.
        return "RongCloudAPI";
    }

    /**
     * Static, so native startup code can call it before any bridge exists. A null application, or
     * an empty or null appKeyType, returns silently without init.
     */
    public static void initRongCloud(Application application, String appKeyType) {
        if (application == null || TextUtils.isEmpty(appKeyType))
            return;
        String appKey;
        // Only "testing" and "production" pick a key; any other value, such as "staging", returns
        // before RongIM.init, so nothing is initialised and no error is raised.
        if (appKeyType.equals("testing")) {
            appKey = "YOUR_TESTING_APP_KEY";
        } else if (appKeyType.equals("production")) {
            appKey = "YOUR_PRODUCTION_APP_KEY";
        } else {
            return;
        }
        RongIM.init(application, appKey);
    }

    /**
     * JS receives one of these as the first callback argument; "succeed" may add data, and "error"
     * adds the SDK's numeric error code from errorCode.getValue().
     */
    private static final String RESULT_SUCCEED = "succeed";
    private static final String RESULT_FAIL = "fail";
    private static final String RESULT_ERROR = "error";
    private static final String RESULT_TOKENERROR = "tokenError";
    /**
     * 初始化融云SDK的监听与信息提供者
     */
    @ReactMethod
    public void initRongCloudWithAppKey(ReadableMap data, final Callback callback) {
        // Only the type of appKeyType is checked; its value is not read here, since the key was
        // already chosen in initRongCloud.
        if (data == null ||
                !data.hasKey("appKeyType") ||
                !data.getType("appKeyType").equals(ReadableType.String)) {
            Log.w("ImkitModule", "fail to init initRongCloudWithAppKey");
            callback.invoke(RESULT_FAIL);
            return;
        }

        // Without an activity there is no UI thread to post to, so the call fails rather than
        // registering listeners off it.
        if (mainActivity == null) {
            Log.w("ImkitModule", "fail to init initRongCloudWithAppKey: can't not getCurrentActivity");
            callback.invoke(RESULT_FAIL);
            return;
        }

        // hasInit becomes true only once this runnable runs, so JS must wait for this callback
        // before making other calls or they still see hasInit false and get "fail".
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hasInit = true;
                // Attaching user info to messages starts on here; setEnableMessageAttachUserInfo
                // can switch it later.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                RongIM.setConversationBehaviorListener(ImKitHelper.getConversationBehaviorListener());
                RongIM.setOnReceiveMessageListener(ImKitHelper.getMessageListener());

                RongIM.setUserInfoProvider(ImKitHelper.getUserInfoProvider(), true);
                RongIM.setGroupInfoProvider(ImKitHelper.getUserInfoProvider(), true);

                callback.invoke(RESULT_SUCCEED);
            }
        });
    }

    // Called from JS with the user info requested under the given lockIdentifier
    @ReactMethod
    public void setUserInfo(ReadableMap data, int lockIdentifier) {
        Log.d("ImkitModule","setUserInfo");
        String userId = "";
        String userName = "";
        String avatar = "";
        // A missing, non-string or empty userId drops the answer and nothing is passed to
        // ImKitHelper; userName and avatar fall back to "" instead.
        if (isKeyVaild(data, "userId")) {
            userId = data.getString("userId");
        } else {
            Log.d("ImkitModule","setUserInfo,groupId not found");
            return;
        }
        if (isKeyVaild(data, "userName")) {
            userName = data.getString("userName");
        }
        if (isKeyVaild(data, "avatar")) {
            avatar = data.getString("avatar");
        }
        Log.d("ImkitModule","setGroupInfo,userId:"+userId + " userName:"+userName + " avatar:"+avatar);
        // The lockIdentifier is passed through unchanged so ImKitHelper can match this answer to
        // the request sent by emitGetUserInfoEvent.
        ImKitHelper.setUserInfo(lockIdentifier,userId,userName,avatar);
    }


    // Called from JS with the group info requested under the given lockIdentifier
    @ReactMethod
    public void setGroupInfo(ReadableMap data, int lockIdentifier){
        String groupId = "";
        String groupName = "";
        String avatar  = "";
        // As in setUserInfo, only the id is required; a missing id returns without calling
        // ImKitHelper, and the name and avatar default to "".
        if (isKeyVaild(data, "groupId")) {
            groupId = data.getString("groupId");
        } else {
            Log.d("ImkitModule","setGroupInfo,groupId not found");
            return;
        }
        if (isKeyVaild(data, "groupName")) {
            groupName = data.getString("groupName");
        }
        if (isKeyVaild(data, "avatar")) {
            avatar = data.getString("avatar");
        }
        Log.d("ImkitModule","setGroupInfo,groupId:"+groupId + " groupName:"+groupName  + " avatar:"+avatar);
        // The lockIdentifier from emitGetGroupInfoEvent goes back with the data so ImKitHelper can
        // pair them.
        ImKitHelper.setGroupInfo(lockIdentifier,groupId,groupName,avatar);
    }

    @ReactMethod
    public void logout(ReadableMap data, Callback callback) {
        // Only hasInit is checked; the result is "succeed" as soon as the logout call returns,
        // without waiting for any SDK outcome.
        if (!hasInit) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        // Logs out through RongIM, whereas disconnect below goes through RongIMClient.
        RongIM.getInstance().logout();
        callback.invoke(RESULT_SUCCEED);
    }
    //断开连接
    @ReactMethod
    public void disconnect(ReadableMap data, Callback callback) {
        if (!hasInit) {
            callback.invoke(RESULT_FAIL);
            return;
        }

        // Success is reported right after the call is made; the connection state itself is not
        // checked.
        RongIMClient.getInstance().disconnect();
        callback.invoke(RESULT_SUCCEED);
    }

    /**
     * Reuses the token last stored by loginRongCloud; with no stored token it does nothing. All
     * three callbacks are empty, so neither hasConnect nor userId is updated and the outcome
     * reaches no one.
     */
    public static void connect(){
        if(token != null && !token.isEmpty()){
            RongIM.connect(token, new RongIMClient.ConnectCallback(){
                @Override
                public void onSuccess(String userId){

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode){

                }

                @Override
                public void onTokenIncorrect() {

                }
            });
        }
    }

    /**
     * Unlike the JS disconnect, this has no hasInit check and no callback, so native code can call
     * it directly.
     */
    public static void disconnect(){
        RongIMClient.getInstance().disconnect();
    }

    //连接融云服务器
    @ReactMethod
    public void loginRongCloud(ReadableMap data, final Callback callback) {
        // hasString accepts an empty token, so "" passes here and is handed to RongIM.connect.
        if (!hasInit || !hasString(data, "token")) {
            Log.d(TAG, "loginRongCloud fail 0!");
            callback.invoke(RESULT_FAIL);
            return;
        }

        // Answers with the saved userId without reconnecting; both the flag and a non-null current
        // user id must hold.
        if (hasConnect && RongIMClient.getInstance().getCurrentUserId() != null) {
            Log.d(TAG, "loginRongCloud again?");
            callback.invoke(RESULT_SUCCEED, userId);
            return;
        }
        // Stored before the connect result arrives, so the static connect() reuses it even if this
        // attempt fails.
        token = data.getString("token");

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d(TAG, "loginRongCloud onTokenIncorrect !");
                callback.invoke(RESULT_TOKENERROR);
            }

            @Override
            public void onSuccess(String userId) {
                // hasConnect stays set after logout or disconnect; the check above also asks the
                // client for a connected user, so a later login connects again.
                hasConnect = true;
                // The qualified name is needed because the callback parameter userId shadows the
                // field.
                ImkitModule.this.userId = userId;
                Log.d(TAG, "loginRongCloud success!");
                callback.invoke(RESULT_SUCCEED, userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "loginRongCloud error :" + errorCode.toString());
                // getValue() turns the SDK enum into the number JS receives as the second
                // argument.
                callback.invoke(RESULT_ERROR, errorCode.getValue());
            }
        });
    }

    @ReactMethod
    public void setCurrentUserInfo(ReadableMap data, Callback callback) {
        // Only userId is required; a name or portraitUri that is missing or of another type
        // becomes "".
        if (!hasInit || !hasString(data, "userId")) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        String userId = data.getString("userId");
        String name = "";
        String portraitUri = "";
        if (data.hasKey("name") && data.getType("name").equals(ReadableType.String)) {
            name = data.getString("name");
        }
        if (data.hasKey("portraitUri") && data.getType("portraitUri").equals(ReadableType.String)) {
            portraitUri = data.getString("portraitUri");
        }

        // With no portrait the Uri is parsed from "", so the UserInfo still gets a non-null Uri.
        UserInfo userInfo = new UserInfo(userId, name, Uri.parse(portraitUri));

        final RongIM rongIM = RongIM.getInstance();

        if (rongIM != null) {
            rongIM.setCurrentUserInfo(userInfo);
            callback.invoke(RESULT_SUCCEED);
        } else {
            callback.invoke(RESULT_FAIL);
        }

    }

    @ReactMethod
    public void gotoConversationView(ReadableMap data, Callback callback) {
        if (!hasInit) {
            Log.d(TAG, "gotoConversationView fail! hasInit == false");
            callback.invoke(RESULT_FAIL);
            return;
        }

        // Each missing field is logged separately so the log shows which argument was wrong; the
        // callback answers "fail" in each case.
        if (!hasString(data, "conversationType")) {
            Log.d(TAG, "gotoConversationView fail! hasString(data,\"conversationType\") == false");
            callback.invoke(RESULT_FAIL);
            return;
        }

        if (!hasString(data, "targetId")) {
            Log.d(TAG, "gotoConversationView fail! hasString(data,\"targetId\") == false");
            callback.invoke(RESULT_FAIL);
            return;
        }

        // hasString allows empty strings, so both values are checked for emptiness again below.
        final String conversationType = data.getString("conversationType");
        final String targetId = data.getString("targetId");
        // A missing or non-string title is passed on as null.
        String title = hasString(data, "title") ? data.getString("title") : null;
        final Activity activity = mainActivity;
        final RongIM rongIM = RongIM.getInstance();

        // An empty targetId or conversationType, or a null RongIM instance, skips to the "fail" at
        // the end.
        if (!targetId.isEmpty() && !conversationType.isEmpty() && rongIM != null) {
            final Conversation.ConversationType cType = ImKitHelper.getConversationTypeByString(conversationType);
            if (!Conversation.ConversationType.NONE.equals(cType)) {
                // The conversation screen is started on the UI thread and the callback answers
                // only after startConversation returns.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rongIM.startConversation(activity, cType, targetId, title);
                        callback.invoke(RESULT_SUCCEED);
                    }
                });
                // Returning here keeps the shared "fail" below from invoking the callback a second
                // time; a React Native callback may be invoked only once.
                return;
            } else {
                Log.d(TAG, "gotoConversationView fail! cType = NONE");
            }
        }

        callback.invoke(RESULT_FAIL);
    }

    @ReactMethod
    public void gotoConversationListView(ReadableMap data, Callback callback) {
        // Answers "succeed" without opening any screen or calling the SDK.
        callback.invoke(RESULT_SUCCEED);
    }


    @ReactMethod
    public void clearMessages(ReadableMap data,final Callback callback){
        // Checks use hasString, so the emptiness tests further down are what reject "" values.
        if(!hasInit || !hasString(data, "conversationType") || !hasString(data, "targetId")){
            callback.invoke(RESULT_FAIL);
            return;
        }
        String conversationType = data.getString("conversationType");
        String targetId = data.getString("targetId");
        final RongIM rongIM =  RongIM.getInstance();

        if(!targetId.isEmpty() && !conversationType.isEmpty() && rongIM !=null){
            Conversation.ConversationType cType = ImKitHelper.getConversationTypeByString(conversationType);
            // A type string that ImKitHelper maps to NONE fails here before any SDK call.
            if(cType.equals(Conversation.ConversationType.NONE)){
                callback.invoke(RESULT_FAIL);
                return;
            }
            // The answer waits for the SDK; its Boolean result is not forwarded, unlike in
            // clearMessagesUnreadStatus.
            rongIM.clearMessages(cType,targetId, new RongIMClient.ResultCallback<Boolean>(){
                @Override
                public void onSuccess(Boolean aBoolean) {
                    callback.invoke(RESULT_SUCCEED);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    callback.invoke(RESULT_ERROR,errorCode.getValue());
                }
            });
        }else{
            callback.invoke(RESULT_FAIL);
        }
    }


    @ReactMethod
    public void getConversationList(ReadableMap data, final Callback callback) {
        // Requires both flags; since hasConnect is never cleared, a list can still be requested
        // after logout.
        if (!hasInit || !hasConnect) {
            Log.d(TAG, "getConversationList fail! has not init or connect.");
            callback.invoke(RESULT_FAIL);
            return;
        }

        final RongIM rongIM = RongIM.getInstance();
        if (rongIM == null) {
            Log.d(TAG, "getConversationList fail! rongIM is null.");
            callback.invoke(RESULT_FAIL);
            return;
        }

        // Each Conversation becomes a flat map; all numeric fields are sent as strings, e.g. an
        // unread count of 3 becomes "3" and a long timestamp its decimal digits, since the bridge
        // has no long type.
        final RongIMClient.ResultCallback<List<Conversation>> imCallback = new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                WritableArray array = Arguments.createArray();
                // A null list is answered as "succeed" with an empty array rather than as an
                // error.
                if (conversations != null) {
                    for (int i = 0; i < conversations.size(); i++) {
                        Conversation conversation = conversations.get(i);
                        WritableMap obj = Arguments.createMap();
                        obj.putString("conversationType", ImKitHelper.changeRCConversationTypeToString(conversation.getConversationType()));
                        obj.putString("targetId", conversation.getTargetId());
                        obj.putString("conversationTitle", conversation.getConversationTitle());
                        obj.putString("unreadMessageCount", Integer.toString(conversation.getUnreadMessageCount()));
                        obj.putString("receivedTime", Long.toString(conversation.getReceivedTime()));
                        obj.putString("sentTime", Long.toString(conversation.getSentTime()));
                        // The latest message is turned into display text by ImKitHelper rather
                        // than sent whole.
                        obj.putString("conversationDigest", ImKitHelper.getMessageDigest(conversation.getLatestMessage()));
                        array.pushMap(obj);
                    }
                }
                Log.d(TAG, "getConversationList success!");
                callback.invoke(RESULT_SUCCEED, array);
            }


            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "getConversationList error :" + errorCode.toString());
                callback.invoke(RESULT_ERROR, errorCode.getValue());
            }
        };

        // Nine conversation types are requested; conversations of any type outside this list are
        // not returned.
        rongIM.getConversationList(imCallback,
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.CHATROOM,
                Conversation.ConversationType.CUSTOMER_SERVICE,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.PUSH_SERVICE);

    }

    @ReactMethod
    public void removeConversation(ReadableMap data, final Callback callback) {
        // Checks hasInit and hasConnect together with the two string fields; empty strings are
        // rejected below.
        if (!hasInit || !hasConnect || !hasString(data, "conversationType") || !hasString(data, "targetId")) {
            callback.invoke(RESULT_FAIL);
            return;
        }

        final String conversationType = data.getString("conversationType");
        final String targetId = data.getString("targetId");
        final RongIM rongIM = RongIM.getInstance();

        if(!targetId.isEmpty() && !conversationType.isEmpty() && rongIM != null){
            Conversation.ConversationType cType = ImKitHelper.getConversationTypeByString(conversationType);
            if(cType.equals(Conversation.ConversationType.NONE)){
                callback.invoke(RESULT_FAIL);
                return;
            }
            rongIM.removeConversation(cType,targetId,new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    callback.invoke(RESULT_SUCCEED);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    callback.invoke(RESULT_ERROR,errorCode.getValue());
                }
            });
        }else{
            callback.invoke(RESULT_FAIL);
        }

    }

    @ReactMethod
    public void clearMessagesUnreadStatus(ReadableMap data, final Callback callback){
        // isKeyVaild rejects empty strings too, so no separate emptiness test follows as in
        // clearMessages.
        if (!hasInit || data == null || !isKeyVaild(data, "conversationType") || !isKeyVaild(data, "targetId")){
            callback.invoke(RESULT_FAIL);
            return;
        }
        Conversation.ConversationType cType = ImKitHelper.getConversationTypeByString(data.getString("conversationType"));
        if (cType == Conversation.ConversationType.NONE) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        final RongIM rongIM = RongIM.getInstance();
        if(rongIM==null) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        String targetId = data.getString("targetId");
        rongIM.clearMessagesUnreadStatus(cType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Unlike clearMessages and removeConversation, the SDK's Boolean result goes back
                // to JS as the second argument.
                callback.invoke(RESULT_SUCCEED,aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.invoke(RESULT_ERROR,errorCode.getValue());
            }
        });
    }

    @ReactMethod
    public void getMessageByUId(ReadableMap data, final Callback callback){
        if (!hasInit || data == null || !isKeyVaild(data, "messageUId")) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        RongIMClient rongIMC = RongIMClient.getInstance();
        if(rongIMC==null) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        String messageUId = data.getString("messageUId");
        // The callback is raw, so the result arrives as Object and is checked before the cast.
        rongIMC.getMessageByUid(messageUId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The class must equal Message exactly; a null result or any other class,
                // subclasses included, is answered as "fail".
                if (o != null && o.getClass().equals(Message.class)) {
                    callback.invoke(RESULT_SUCCEED, ImKitHelper.getMessageWritableMap((Message) o));
                } else {
                    callback.invoke(RESULT_FAIL);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.invoke(RESULT_ERROR, errorCode.getValue());
            }
        });
    }

    @ReactMethod
    public void getMessage(ReadableMap data,final Callback callback){
        // messageId must be a JS number; a string such as "12" is rejected rather than parsed.
        if (!hasInit || data == null || !data.hasKey("messageId") || data.getType("messageId") != ReadableType.Number) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        RongIMClient rongIMC = RongIMClient.getInstance();
        if(rongIMC==null) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        // getInt reads the JS number as an int, so only ids within the int range reach the SDK
        // unchanged.
        int messageId = data.getInt("messageId");
        rongIMC.getMessage(messageId, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                // A null message for the id is reported as "fail" rather than as an empty map.
                if (message == null) {
                    callback.invoke(RESULT_FAIL);
                    return;
                }
                WritableMap args = ImKitHelper.getMessageWritableMap(message);
                callback.invoke(RESULT_SUCCEED, args);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.invoke(RESULT_ERROR, errorCode.getValue());
            }
        });
    }

    @ReactMethod
    public void getLatestMessages(ReadableMap data, final Callback callback){
        // The count must be a number; the type string is mapped below but not checked against
        // NONE.
        if (!hasInit
                || !isKeyVaild(data,"conversationType")
                || !isKeyVaild(data, "targetId")
                ||!data.hasKey("count")
                || data.getType("count") != ReadableType.Number) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        RongIMClient rongIMC = RongIMClient.getInstance();
        if(rongIMC==null) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        int count = data.getInt("count");
        Conversation.ConversationType cType = ImKitHelper.getConversationTypeByString(data.getString("conversationType"));
        rongIMC.getLatestMessages(cType,data.getString("targetId"),count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Messages keep the order of the SDK's list; a null list gives "succeed" with an
                // empty array.
                WritableArray array = Arguments.createArray();
                if (messages != null) {
                    for (int i = 0; i < messages.size(); i++) {
                        Message message = messages.get(i);
                        WritableMap args = ImKitHelper.getMessageWritableMap(message);
                        array.pushMap(args);
                    }
                }
                callback.invoke(RESULT_SUCCEED, array);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.invoke(RESULT_ERROR, errorCode.getValue());
            }
        });
    }


    @ReactMethod
    public void getMessageSendTime(ReadableMap data,final  Callback callback){
        if (!hasInit || data == null || !data.hasKey("messageId") || data.getType("messageId") != ReadableType.Number) {
            callback.invoke(RESULT_FAIL);
            return;
        }

        RongIMClient rongIMC = RongIMClient.getInstance();
        if(rongIMC==null) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        int messageId = data.getInt("messageId");
        // Uses the same lookup as getMessage but returns only the sent time.
        rongIMC.getMessage(messageId, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                if(message!=null) {
                    // The sent time goes back as a double of the same milliseconds, since the
                    // bridge carries no long; not a string as in getConversationList.
                    callback.invoke(RESULT_SUCCEED, (double) message.getSentTime());
                }else{
                    callback.invoke(RESULT_FAIL);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.invoke(RESULT_ERROR, errorCode.getValue());
            }
        });

    }
    // 以下样式设置在 Android 端不做处理，直接返回成功
    @ReactMethod
    public void setPortraitImageViewCornerRadius(ReadableMap data, Callback callback){
        callback.invoke(RESULT_SUCCEED);
    }


    @ReactMethod
    public void setGobalMessagePortraitSize(ReadableMap data, Callback callback){
        callback.invoke(RESULT_SUCCEED);
    }

    @ReactMethod
    public void setGlobalMessageAvatarStyle(ReadableMap data,Callback callback){
        callback.invoke(RESULT_SUCCEED);
    }

    @ReactMethod
    public void setGlobalConversationPortraitSize(ReadableMap data,Callback callback){
        callback.invoke(RESULT_SUCCEED);
    }

    @ReactMethod
    public void setGlobalConversationAvatarStyle(ReadableMap data,Callback callback){
        callback.invoke(RESULT_SUCCEED);
    }
    @ReactMethod
    public void setEnableTypingStatus(ReadableMap data,Callback callback){
        callback.invoke(RESULT_SUCCEED);
    }

    @ReactMethod
    public void setDisableMessageAlertSound(ReadableMap data,Callback callback){
        callback.invoke(RESULT_SUCCEED);
    }

   // 	设置是否关闭消息通知（全天免打扰）
    @ReactMethod
    public void setDisableMessageNotificaiton(ReadableMap data,final Callback callback) {
        // Only a boolean flag is acted on. If the flag is missing or has another type, neither SDK
        // call is made and the callback answers fail.
        boolean hasFlag = data.hasKey("bDisableMessageNotificaiton") && data.getType("bDisableMessageNotificaiton") == ReadableType.Boolean;
        if (hasFlag) {
            if (data.getBoolean("bDisableMessageNotificaiton")) {
                // Quiet hours start at "00:00:00" and the span is 23*60 + 59 = 1439, which read as
                // minutes reaches to 23:59, covering the whole day.
                RongIMClient.getInstance().setNotificationQuietHours("00:00:00",23*60 + 59, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        callback.invoke(RESULT_SUCCEED);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // SDK errors are answered as "fail" here, without the error code other
                        // methods send.
                        callback.invoke(RESULT_FAIL);
                    }
                });

            } else {
                // A false flag removes the quiet hours, turning notifications back on.
                RongIMClient.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        callback.invoke(RESULT_SUCCEED);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        callback.invoke(RESULT_FAIL);
                    }
                });

            }
        } else {
            callback.invoke(RESULT_FAIL);
        }
    }

    /**
     * 是否 把每个msg 都带上userinfo数据
     */
    @ReactMethod
    public void setEnableMessageAttachUserInfo(ReadableMap data,Callback callback) {
        RongIM rongIM =  RongIM.getInstance();
        // canSet is true only when init is done, the instance exists and the flag is a boolean.
        boolean canSet =  !(!hasInit || rongIM == null  || !data.hasKey("bEnableMessageAttachUserInfo") ||
                data.getType("bEnableMessageAttachUserInfo") != ReadableType.Boolean);
        if(canSet){
            // Sets the same flag that initRongCloudWithAppKey turned on; the callback answers
            // right after the call.
            rongIM.setMessageAttachedUserInfo(data.getBoolean("bEnableMessageAttachUserInfo"));
            callback.invoke(RESULT_SUCCEED);
        }else{
            callback.invoke(RESULT_FAIL);
        }
    }

    @ReactMethod
    public void clearGroupInfoCache(ReadableMap data,Callback callback){
        // Answers "succeed" without calling the SDK; no cache is touched.
        callback.invoke(RESULT_SUCCEED);
    }


    @ReactMethod
    public void clearUserInfoCache(ReadableMap data,Callback callback){
        // Answers "succeed" without calling the SDK, as clearGroupInfoCache does.
        callback.invoke(RESULT_SUCCEED);
    }

    @ReactMethod
    public void refreshGroupInfoCache(ReadableMap data,Callback callback){
        // Only a non-empty groupId is required; groupName defaults to "" and portraitUri to a Uri
        // parsed from "".
        if (!hasInit || data == null || !isKeyVaild(data, "groupId")) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        String groupId = data.getString("groupId");
        String groupName = "";
        if (isKeyVaild(data, "groupName")) {
            groupName = data.getString("groupName");
        }
        Uri portraitUri = Uri.parse("");
        if (isKeyVaild(data, "portraitUri")) {
            portraitUri = Uri.parse(data.getString("portraitUri"));
        }
        // The group is built before the null check, so a null RongIM still answers "fail" without
        // refreshing.
        Group group  = new Group(groupId,groupName,portraitUri);
        RongIM rongIM = RongIM.getInstance();
        if(rongIM == null){
            callback.invoke(RESULT_FAIL);
            return;
        }
        // Success is reported right after the refresh call; the SDK gives no result back here.
        rongIM.refreshGroupInfoCache(group);
        callback.invoke(RESULT_SUCCEED);
    }


    @ReactMethod
    public void refreshUserInfoCache(ReadableMap data,Callback callback){
        // Mirrors refreshGroupInfoCache for users: a non-empty userId is required, name and
        // portrait default to empty values.
        if (!hasInit || data == null || !isKeyVaild(data, "userId")) {
            callback.invoke(RESULT_FAIL);
            return;
        }
        String userId = data.getString("userId");
        String name = "";
        if (isKeyVaild(data, "name")) {
            name = data.getString("name");
        }
        Uri portraitUri = Uri.parse("");
        if (isKeyVaild(data, "portraitUri")) {
            portraitUri = Uri.parse(data.getString("portraitUri"));
        }
        UserInfo userInfo  = new UserInfo(userId,name,portraitUri);
        RongIM rongIM = RongIM.getInstance();
        if(rongIM == null){
            callback.invoke(RESULT_FAIL);
            return;
        }
        // Answers "succeed" right after the call, as refreshGroupInfoCache does.
        rongIM.refreshUserInfoCache(userInfo);
        callback.invoke(RESULT_SUCCEED);
    }

    /**
     * Stricter than hasString: the value must also be non-empty, so {"targetId": ""} passes
     * hasString but fails here.
     */
    private static boolean isKeyVaild(ReadableMap source, String key) {
        return source != null && source.hasKey(key) && source.getType(key).equals(ReadableType.String) && !source.getString(key).isEmpty();
    }

    /**
     * A null map gives false instead of throwing, so callers can pass JS arguments straight in.
     */
    private static boolean hasMember(ReadableMap source, String key, ReadableType type) {
        return source != null && source.hasKey(key) && source.getType(key).equals(type);
    }

    private static boolean hasString(ReadableMap source, String key) {
        return hasMember(source, key, ReadableType.String);
    }

    /**
     * Uses the activity the bridge currently reports, not mainActivity. With no current activity
     * no event is emitted, so JS never answers for this lockIdentifier.
     */
    public void emitGetUserInfoEvent(final String userId, final int lockIdentifier) {
        final Activity activity = getCurrentActivity();
        if (activity != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WritableMap args = Arguments.createMap();
                    args.putString("userId", userId);
                    args.putInt("lockIdentifier", lockIdentifier);
                    // JS listens for "getRCUserInfoWithUserId" and is expected to answer through
                    // setUserInfo with the same lockIdentifier.
                    getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit("getRCUserInfoWithUserId", args);
                }
            });
        }
    }

    /**
     * Group counterpart of emitGetUserInfoEvent; with no current activity the request is dropped
     * in the same way.
     */
    public void emitGetGroupInfoEvent(final String groupId, final int lockIdentifier) {
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WritableMap args = Arguments.createMap();
                    args.putString("groupId", groupId);
                    args.putInt("lockIdentifier", lockIdentifier);
                    // JS answers this event through setGroupInfo, passing the lockIdentifier back.
                    getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit("getRCGroupInfoWithGroupId", args);
                }
            });
        }
    }

    /**
     * Must run before initRongCloudWithAppKey, or that call answers "fail"; a later call replaces
     * the stored activity for all module instances.
     */
    public static void onActivityCreate(Activity that) {
        mainActivity = that;
    }
}
