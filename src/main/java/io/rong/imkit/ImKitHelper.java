/*
 * Static glue between the messaging kit and the React Native JS side. The first getModule call
 * stores the React context and module, and every emit method goes through one of them; before that
 * call, events are silently dropped. Outgoing data is flattened into string-only maps, and
 * conversation types are converted to and from "ConversationType_*" names that round-trip for the
 * nine listed types. JS answers to user and group lookups come back through setUserInfo and
 * setGroupInfo, which pass them to the single shared provider that the kit is blocked on.
 */
package io.rong.imkit;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ImKitHelper {

    /**
     * Set once, by the first getModule call, together with context; the emit methods check these
     * for null instead of creating them.
     */
    private static ImkitModule module;
    private static ReactApplicationContext context;
    /**
     * Only the most recently registered conversation screen is kept; backToMainActivity acts on it
     * alone.
     */
    private static Activity conversationActivity;
    private static ImKitMessageListener messageListener;
    private static ImkitUserInfoProvider userInfoProvider;

    /**
     * Only the first context is kept: a later call with a different context still returns the
     * module built from the first one, and context is not updated.
     */
    public static ImkitModule getModule(ReactApplicationContext reactContext) {
        if (module == null)
        {
            context=reactContext;
            module = new ImkitModule(reactContext) ;
        }
        return module;
    }

    /**
     * Lazily created once and then reused, unlike getConversationBehaviorListener, which returns a
     * fresh instance on each call.
     */
    public static ImKitMessageListener getMessageListener()
    {
        if(messageListener ==null) messageListener=new ImKitMessageListener();
        return messageListener;
    }
    public static ImKitConversationBehaviorListener getConversationBehaviorListener()
    {
        return new ImKitConversationBehaviorListener();
    }
    /**
     * Created lazily on first call, then the same instance is returned every time, so the kit asks
     * the provider that JS's answers reach.
     */
    public static ImkitUserInfoProvider getUserInfoProvider(){
        if(userInfoProvider ==null) userInfoProvider=new ImkitUserInfoProvider();
        return userInfoProvider;
    }
    /**
     * Does nothing until setConversationActivity has been called; the reference is not cleared
     * after finish().
     */
    public static void backToMainActivity() {
        if (conversationActivity != null) conversationActivity.finish();
    }

    public static void setConversationActivity(Activity activity) {
        ImKitHelper.conversationActivity=activity;
    }

    //根据消息类型获取摘要
    public static String getMessageDigest(MessageContent messageContent) {
        String ret="";
        if(messageContent!=null) {
            // Only text messages show their real content; image, voice and location get fixed
            // bracketed labels.
            if(messageContent.getClass().equals(TextMessage.class)) ret=((TextMessage) messageContent).getContent();
            else if(messageContent.getClass().equals(ImageMessage.class)) ret="[图片]";
            else if(messageContent.getClass().equals(VoiceMessage.class)) ret="[语音]";
            else if(messageContent.getClass().equals(LocationMessage.class)) ret="[位置]";
            else ret="[其他消息]";
        }
        return ret;
    }
    /**
     * Every value is put as a string, so JS receives, for example, messageId 42 as "42" and a
     * sentTime of 1500 as "1500". A null message yields an empty map rather than null.
     */
    public static WritableMap getMessageWritableMap(Message message)
    {
        WritableMap ret=Arguments.createMap();
        if(message!=null)
        {
            // Uses the same "ConversationType_*" names that getConversationTypeByString accepts,
            // so JS can send the value straight back.
            ret.putString("conversationType",changeRCConversationTypeToString(message.getConversationType()));
            ret.putString("targetId", message.getTargetId());
            ret.putString("messageId", Integer.toString(message.getMessageId()));
            ret.putString("messageDirection",changeRCMessageDirectionToString(message.getMessageDirection()));
            ret.putString("senderUserId",message.getSenderUserId());
            ret.putString("receivedTime",Long.toString(message.getReceivedTime()));
            ret.putString("sentTime",Long.toString(message.getSentTime()));
            ret.putString("conversationDigest",getMessageDigest(message.getContent()));
            ret.putString("messageUId",message.getUId());
        }
        return ret;
    }
    /**
     * Null, or any direction other than SEND and RECEIVE, maps to "".
     */
    private static String changeRCMessageDirectionToString(Message.MessageDirection direction) {
        String ret="";
        if(direction!=null)
        {
            if(direction==Message.MessageDirection.SEND) ret="MessageDirection_SEND";
            else if(direction== Message.MessageDirection.RECEIVE) ret="MessageDirection_RECEIVE";
        }
        return ret;
    }

    /**
     * Types not listed here, such as NONE, and null map to "". The customer, app and public
     * service names drop the inner underscore of the enum, so they must match the switch in
     * getConversationTypeByString exactly.
     */
    public static String changeRCConversationTypeToString(Conversation.ConversationType cType) {
        String ret="";
        if(cType!=null)
        {
            if (cType == Conversation.ConversationType.PRIVATE) ret="ConversationType_PRIVATE";
            else if (cType == Conversation.ConversationType.DISCUSSION) ret="ConversationType_DISCUSSION";
            else if (cType == Conversation.ConversationType.GROUP) ret="ConversationType_GROUP";
            else if (cType == Conversation.ConversationType.CHATROOM) ret="ConversationType_CHATROOM";
            else if (cType == Conversation.ConversationType.CUSTOMER_SERVICE) ret="ConversationType_CUSTOMERSERVICE";
            else if (cType == Conversation.ConversationType.SYSTEM) ret="ConversationType_SYSTEM";
            else if (cType == Conversation.ConversationType.APP_PUBLIC_SERVICE) ret="ConversationType_APPSERVICE";
            else if (cType == Conversation.ConversationType.PUBLIC_SERVICE) ret="ConversationType_PUBLICSERVICE";
            else if (cType == Conversation.ConversationType.PUSH_SERVICE) ret="ConversationType_PUSHSERVICE";
        }
        return ret;
    }
    /**
     * Inverse of changeRCConversationTypeToString. The match is exact and case-sensitive, and null
     * or any unknown name gives NONE rather than an error.
     */
    public static Conversation.ConversationType getConversationTypeByString(String conversationType) {
        Conversation.ConversationType result=Conversation.ConversationType.NONE;
        if(conversationType!=null)
        {
            switch(conversationType) {
                case "ConversationType_PRIVATE":
                    result=Conversation.ConversationType.PRIVATE;
                    break;
                case "ConversationType_DISCUSSION":
                    result=Conversation.ConversationType.DISCUSSION;
                    break;
                case "ConversationType_GROUP":
                    result=Conversation.ConversationType.GROUP;
                    break;
                case "ConversationType_CHATROOM":
                    result=Conversation.ConversationType.CHATROOM;
                    break;
                case "ConversationType_CUSTOMERSERVICE":
                    result=Conversation.ConversationType.CUSTOMER_SERVICE;
                    break;
                case "ConversationType_SYSTEM":
                    result=Conversation.ConversationType.SYSTEM;
                    break;
                case "ConversationType_APPSERVICE":
                    result=Conversation.ConversationType.APP_PUBLIC_SERVICE;
                    break;
                case "ConversationType_PUBLICSERVICE":
                    result=Conversation.ConversationType.PUBLIC_SERVICE;
                    break;
                case "ConversationType_PUSHSERVICE":
                    result=Conversation.ConversationType.PUSH_SERVICE;
                    break;
                default:
                    break;
            }
        }
        return result;
    }
    /**
     * Sent under the event name "RCIMReceiveMessage"; the map is passed through as given.
     */
    public static void emitOnReceivedEvent(WritableMap args) {
        if (context != null)
        {
            context.getJSModule(RCTNativeAppEventEmitter.class).emit("RCIMReceiveMessage", args);
        }
    }

    /**
     * Tells JS to take over again, carrying the target id and the model string under those two
     * keys.
     */
    public static void emitBackToRNEvent(String model,String targetId)
    {
        if (context != null)
        {
            WritableMap args = Arguments.createMap();
            args.putString("targetId", targetId);
            args.putString("model",model);
            context.getJSModule(RCTNativeAppEventEmitter.class).emit("RCBackToRNEvent", args);
        }
    }
    /**
     * Reached when JS answers a group lookup; conditionId must be the lockIdentifier that was sent
     * with emitGetGroupInfoEvent so that the waiting lookup is woken.
     */
    static void setGroupInfo(Integer conditionId, String groupId, String name, String portrait)
    {
        getUserInfoProvider().setGroupInfo(conditionId,groupId,name,portrait);
    }

    /**
     * Same as setGroupInfo, but for users: conditionId must echo the lockIdentifier from
     * emitGetUserInfoEvent.
     */
    static void setUserInfo(Integer conditionId,String userId,String name,String portrait)
    {
        getUserInfoProvider().setUserInfo(conditionId,userId,name,portrait );
    }

    /**
     * If getModule was never called, no event goes out and the lookup in the provider simply waits
     * out its full timeout.
     */
    public static void emitGetUserInfoEvent(String userId,int lockIdentifier)
    {
        if(module!=null)
        {
            module.emitGetUserInfoEvent(userId,lockIdentifier);
        }
    }
    public static void emitGetGroupInfoEvent(String groupId,int lockIdentifier)
    {
        if(module!=null)
        {
            module.emitGetGroupInfoEvent(groupId,lockIdentifier);
        }
    }
}
