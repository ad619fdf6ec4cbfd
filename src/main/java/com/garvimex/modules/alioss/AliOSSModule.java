/*
 * Bridges a JavaScript app to bucket file uploads and to the cloud push service of the Alibaba
 * SDK. uploadFile checks an STS credential map, passes credentials, bucket and files to an
 * AliOSSHelper, and later reports the outcome as an AliOSS_Resp event through onUploadComplete.
 * For push, static hooks set up the SDK at application start and record launch extras and
 * foreground state, while instance hooks turn incoming messages and notifications into Ali_Push
 * events. Until JS calls setPushListener, messages and notification extras are queued in
 * per-instance lists, then replayed in arrival order. The SDK service, launch extras, foreground
 * flag and latest instance are static, so every module object shares them.
 */
package com.garvimex.modules.alioss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云 sdk 组件.
 */
public class AliOSSModule extends ReactContextBaseJavaModule implements AliOSSCallback {

    private final String TAG = "AliOSSModule";

    /**
     * One helper per module instance; every uploadFile call reconfigures it with the current
     * activity and fresh credentials.
     */
    AliOSSHelper aliOSSHelper = new AliOSSHelper();

    /**
     * Null until the asynchronous SDK init in onApplicationCreate succeeds and
     * initCloudPushService assigns it; the id getters and the bind calls check for null and answer
     * without touching it.
     */
    private static CloudPushService cloudPushService;

    //通知栏点击打开的内容
    private static String extraMap = null;
    /**
     * Each constructor call sets this, so it refers to the most recently created module.
     */
    public static AliOSSModule instance = null;

    private String getType() {
        return "aliOSSReturn";
    }

    public AliOSSModule(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
        // Reads the app's package info with meta-data; a NameNotFoundException is rethrown as an
        // Error, which aborts module creation.
        try {
            reactContext.getPackageManager().getApplicationInfo(reactContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new Error(e);
        }
    }


    /**
     * manully call this method in order to upload files
     *
     * @param config
     *      {
     *         "sts_auth": {
     *             "AccessKeyId": "YOUR_ACCESS_KEY_ID",
     *             "AccessKeySecret": "YOUR_ACCESS_KEY_SECRET",
     *             "Expiration": "2017-12-31T00:23:12Z",
     *             "SecurityToken": "YOUR_SECURITY_TOKEN"
     *          },
     *          "oss_bucket": "example-upload-bucket",
     *          "files": {
     *            "local_file_name": {
     *              "name": "local_file_name",
     *              "path": "/storage/sdfjhasklhdfaidfsda"
     *          }
     *     }
     * @param callback
     */
    @ReactMethod
    public void uploadFile(ReadableMap config, Callback callback){
        // All five strings must come from config; the checks below stop at the first missing key
        // and log its name, before the helper is touched.
        String accessKey = null, accessSecret = null, securityToken = null, expiration = null, bucket = null;
        ReadableMap files = null, sts_auth = null;
        if (!config.hasKey("sts_auth")) {
            Log.d(TAG, "sts_auth not found");
            return;
        } else {
            sts_auth = config.getMap("sts_auth");
            if (!sts_auth.hasKey("AccessKeyId")) {
                Log.d(TAG, "AccessKeyId not found");
                return;
            }
            accessKey = sts_auth.getString("AccessKeyId");
            if (!sts_auth.hasKey("AccessKeySecret")) {
                Log.d(TAG, "AccessKeySecret not found");
                return;
            }
            accessSecret = sts_auth.getString("AccessKeySecret");
            if (!sts_auth.hasKey("Expiration")) {
                Log.d(TAG, "Expiration not found");
                return;
            }
            expiration = sts_auth.getString("Expiration");
            if (!sts_auth.hasKey("SecurityToken")) {
                Log.d(TAG, "SecurityToken not found");
                return;
            }
            securityToken = sts_auth.getString("SecurityToken");
        }

        if(!config.hasKey("oss_bucket")){
            Log.d(TAG, "oss_bucket not found");
            return;
        } else {
            bucket = config.getString("oss_bucket");
        }
        if(!config.hasKey("files")){
            Log.d(TAG, "files not found");
            return;
        } else {
            files = config.getMap("files");
        }
        // The helper first receives the activity and this module as its AliOSSCallback, then the
        // credentials and bucket; files are queued only after that, and startUpload comes after
        // every file has been added.
        aliOSSHelper.onCreate(getCurrentActivity());
        aliOSSHelper.setCallback(this);
        aliOSSHelper.readyForUpload(accessKey, accessSecret, securityToken, expiration, bucket);
        // Each entry's own name and path fields are used; the outer key, such as local_file_name
        // in the example above, is never read.
        ReadableMapKeySetIterator itr = files.keySetIterator();
        while(itr.hasNextKey()){
            String key = itr.nextKey();
            ReadableMap file = files.getMap(key);
            String name = file.getString("name");
            String path = file.getString("path");
            aliOSSHelper.addUploadObject(name, path);
        }
        aliOSSHelper.startUpload();
        // Invoked with no arguments as soon as startUpload returns, so it marks the upload as
        // started; per-file results come separately through onUploadComplete.
        callback.invoke();
    }

    @Override
    public String getName() {
        // JS looks the module up by this name, not by the class name.
        return "RCTAliyunAPI";
    }

    @Override
    public void onCatalystInstanceDestroy() {

        super.onCatalystInstanceDestroy();
    }

    @Override
    public void onUploadComplete(Map<String, String> uploadResults) {
        // Builds one AliOSS_Resp event: results copies every name-to-status entry, and errCode
        // starts at "0" and becomes "1" once any status equals UPLOAD_RESULT_FAILURE. errMsg gets
        // one text per failure; for example, two entries with one failure give errCode "1" and a
        // single-item errMsg, and a second failure is appended after a comma.
        WritableMap paramsMap = Arguments.createMap();
        paramsMap.putString("type", getType());
        paramsMap.putString("errCode", "0");
        WritableMap results = Arguments.createMap();
        Iterator<Map.Entry<String, String>> entries = uploadResults.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            results.putString(entry.getKey(), entry.getValue());
            if(entry.getValue().equals(AliOSSHelper.UPLOAD_RESULT_FAILURE)){
                paramsMap.putString("errCode", "1");
                if (!paramsMap.hasKey("errMsg"))
                    paramsMap.putString("errMsg", "Fali to upload :" + entry.getValue());
                else
                    paramsMap.putString("errMsg", paramsMap.getString("errMsg") + "," + entry.getValue());
            }
        }
        paramsMap.putMap("results", results);

        // Sent to AliOSS_Resp listeners whether or not a push listener has been set.
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                .emit("AliOSS_Resp", paramsMap);
    }

    //-----------------------------------------------  阿里云推送 -----------------------------------------------//

    public static void onApplicationCreate(final Context context) {
        //小米通道
        MiPushRegister.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        //华为通道
        HuaWeiRegister.register(context);
        // The MiPushRegister and HuaWeiRegister channels are registered before the SDK starts;
        // init is asynchronous, so cloudPushService stays null until onSuccess runs
        // initCloudPushService, and a failure is only logged.
        AlibabaSDK.asyncInit(context, new InitResultCallback() {

            @Override
            public void onSuccess() {
                Log.d(TAG_ONESDK, "init onesdk success");
                initCloudPushService(context);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG_ONESDK, "init onesdk failed : " + message);
            }
        });
    }

    //在onActiviy onCreate中获取消息内容
    public static void onActivityCreate(Activity activity) {
        // Stores the launch intent's extraMap extra in the static field for getPushLaunchOptions;
        // a null activity, intent or extras bundle leaves the previous value in place.
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if(intent == null){
            Log.d(TAG_ONESDK, "onActivityCreate : intent is null");
            return;
        }
        Bundle bun = intent.getExtras();
        if(bun == null){
            Log.d(TAG_ONESDK, "onActivityCreate : extra is null");
            return;
        }
        String extra = bun.getString("extraMap", null);
        // An absent extra is stored as the text "null", not as Java null; getPushLaunchOptions
        // then fails to parse it as a JSON object and answers with no arguments.
        extra = extra == null ? "null" : extra;
        Log.d(TAG_ONESDK, "onActivityCreate : extraMap is " + extra);
        extraMap = extra;
    }

    /**
     * Starts true, so notifications that arrive before the first pause are handled;
     * onActivityPause clears it, and while it is false onNotification neither emits nor queues
     * anything.
     */
    private static boolean isActive = true;

    public static void onActivityResume() {
        isActive = true;
    }


    public static void onActivityPause() {
        isActive = false;
    }

    public static String TAG_ONESDK = "oneSdk";
    /**
     * 初始化云推送服务
     */
    private static void initCloudPushService(Context context) {

        // 通过阿里云消息服务初始化推送服务
        PushServiceFactory.init(context);
        // The field is set before register completes; both register outcomes are only logged, and
        // nothing is passed to JS.
        cloudPushService = PushServiceFactory.getCloudPushService();
        if(cloudPushService != null){
            cloudPushService.register(context, new CommonCallback() {

                @Override
                public void onSuccess(String response) {

                    StringBuilder deviceInfoBuilder = new StringBuilder();
                    deviceInfoBuilder.append("init cloudchannel success").append("\n");
                    deviceInfoBuilder.append("Device ID: ").append(cloudPushService.getDeviceId()).append("\n");
                    deviceInfoBuilder.append("UTDevice ID: ").append(cloudPushService.getUTDeviceId()).append("\n");

                    Log.d(TAG_ONESDK, deviceInfoBuilder.toString());

                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d(TAG_ONESDK, "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }
            });
        }else{
            Log.i(TAG_ONESDK, "CloudPushService is null");
        }
    }


    /**
     * False until JS calls setPushListener; while it is false, onMessage and onNotification queue
     * into the lists below instead of emitting.
     */
    private boolean hasPushListener;
    /**
     * These queues belong to one instance, unlike the static fields, so only setPushListener on
     * the same module object replays them.
     */
    private ArrayList<CPushMessage> messageList = new ArrayList<>();
    private ArrayList<WritableMap> notificationExtraMaps = new ArrayList<>();


    /**
     * 获取推送的deviceID，用于后台指定设备推送
     */
    @ReactMethod
    public void getDeviceID(Callback callback) {
        // Alias, so JS may use either capitalisation; both spellings answer through getDeviceId.
        getDeviceId(callback);
    }

    @ReactMethod
    public void getDeviceId(Callback callback) {
        // While the service is not initialised, the callback gets no argument at all rather than
        // null.
        if (cloudPushService == null) {
            callback.invoke();
        }else {
            callback.invoke(cloudPushService.getDeviceId());
        }
    }

    /**
     * 获取uttudid
     */
    @ReactMethod
    public void getUTDeviceID(Callback callback) {
        // Same alias pattern as getDeviceID.
        getUTDeviceId(callback);
    }

    @ReactMethod
    public void getUTDeviceId(Callback callback) {
        if (cloudPushService == null) {
            callback.invoke();
        }else {
            callback.invoke(cloudPushService.getUTDeviceId());
        }
    }

    /**
     * 绑定账号
     *
     * @param userID
     */
    @ReactMethod
    public void bindAccount(String userID, final Callback callback) {
        // A null userID or an uninitialised service answers errCode "-1".
        if (cloudPushService == null || userID == null) {
            callback.invoke(getWritableMap("-1", "fail"));
            return;
        }
        // The answer comes from the SDK's CommonCallback: success gives errCode "0" with an empty
        // msg, and failure passes on the SDK's code and message unchanged.
        cloudPushService.bindAccount(userID, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                WritableMap map = getWritableMap("0", "");
                callback.invoke(map);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                WritableMap map = getWritableMap(errorCode, errorMessage);
                callback.invoke(map);
            }
        });
    }

    /**
     * 解绑定账号
     *
     * @param userID
     */
    @ReactMethod
    public void unbindAccount(String userID, final Callback callback) {
        // Same guard and result shapes as bindAccount.
        if (cloudPushService == null || userID == null) {
            callback.invoke(getWritableMap("-1", "fail"));
            return;
        }
        cloudPushService.unbindAccount(new CommonCallback() {

            @Override
            public void onSuccess(String s) {
                WritableMap map = getWritableMap("0", "");
                callback.invoke(map);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                WritableMap map = getWritableMap(errorCode, errorMessage);
                callback.invoke(map);
            }
        });
    }

    /**
     * Shared result shape for the bind and unbind answers and for every Ali_Push event; push
     * events add a type and may add data.
     */
    static WritableMap getWritableMap(String code, String msg) {
        WritableMap map = Arguments.createMap();
        map.putString("errCode", code);
        map.putString("msg", msg);
        return map;
    }

    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.d(TAG_ONESDK, "onMessage");
        // Without a listener, the message is kept for replay by setPushListener, which emits it.
        if (!hasPushListener){
            messageList.add(cPushMessage);
            return;
        }
        // A null message, or empty or unparsable content, still emits the event but without data;
        // parse errors are only printed.
        WritableMap map = getWritableMap("0", "");
        map.putString("type", "onMessage");
        if (cPushMessage != null) {
            String content = cPushMessage.getContent();
            if(content != null && !content.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(content);
                    map.putMap("data", change(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                .emit("Ali_Push", map);
    }

    /**
     * The extraMap parameter hides the static launch field of the same name, so this method
     * neither reads nor changes the launch data.
     */
    public void onNotification(Context context, String title, String summary, Map extraMap) {
        Log.d(TAG_ONESDK, "onNotification");
        if (!isActive) {
            return;
        }
        // Only the extras are queued, already converted to a map; title and summary are not kept,
        // and a notification with null extras leaves nothing to replay.
        if (!hasPushListener) {
            if (extraMap != null) {
                notificationExtraMaps.add(change(extraMap));
            }
        } else {
            WritableMap map = getWritableMap("0", "");
            map.putString("type", "onNotification");
            if (extraMap != null) {
                map.putMap("data", change(extraMap));
            }
            getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                    .emit("Ali_Push", map);
        }
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMapJsonString) {

        Log.d(TAG_ONESDK, "onNotificationOpened");
        // Emitted at once, whatever hasPushListener and isActive say; the extras arrive as JSON
        // text and are parsed, and bad JSON gives an event without data.
        WritableMap map = getWritableMap("0", "");
        map.putString("type", "onNotificationOpened");
        if (extraMapJsonString != null && !extraMapJsonString.isEmpty()) {
            try {
                JSONObject json = new JSONObject(extraMapJsonString);
                map.putMap("data", change(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                .emit("Ali_Push", map);
    }

    /**
     * Converts a JSON object recursively into a bridge map, matching each value by its exact
     * runtime class; values of any other class, such as the JSON null marker, match no branch and
     * are left out. For example {"a":"x","n":3,"o":{"b":true}} becomes a string a, an int n and a
     * nested map o holding a boolean b.
     */
    public WritableMap change(JSONObject jo){
        WritableMap ret = Arguments.createMap();
        if(jo == null){
            return ret;
        }
        Iterator<String> keys = jo.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            try{
                Object object = jo.get(key);
                if(object.getClass().equals(String.class)){
                    ret.putString(key, (String)object);
                } else if(object.getClass().equals(Double.class)) {
                    ret.putDouble(key, (Double) object);
                } else if(object.getClass().equals(Integer.class)){
                    ret.putInt(key, (int)object);
                } else if(object.getClass().equals(Long.class)){
                    ret.putInt(key, (int)((long)object));
                } else if(object.getClass().equals(Boolean.class)){
                    ret.putBoolean(key, (boolean)object);
                } else if(object.getClass().equals(JSONObject.class)){
                    ret.putMap(key, change((JSONObject)object));
                } else if(object.getClass().equals(JSONArray.class)){
                    ret.putArray(key, change((JSONArray)object));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same class-by-class rules as the object version, but values are pushed in index order, so
     * skipped items shorten the array: [1, null, "x"] becomes [1, "x"].
     */
    public WritableArray change(JSONArray ja){
        WritableArray ret = Arguments.createArray();
        for(int i = 0; i < ja.length(); ++i){
            try {
                Object object = ja.get(i);
                if(object.getClass().equals(String.class)){
                    ret.pushString((String)object);
                } else if(object.getClass().equals(Double.class)) {
                    ret.pushDouble((Double) object);
                } else if(object.getClass().equals(Integer.class)){
                    ret.pushInt((int)object);
                } else if(object.getClass().equals(Long.class)){
                    ret.pushInt((int)((long)object));
                } else if(object.getClass().equals(Boolean.class)){
                    ret.pushBoolean((boolean)object);
                } else if(object.getClass().equals(JSONObject.class)){
                    ret.pushMap(change((JSONObject)object));
                } else if(object.getClass().equals(JSONArray.class)){
                    ret.pushArray(change((JSONArray)object));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Converts the flat extras map from onNotification: only String, Integer, Double, Float and
     * Boolean values are copied, with Float widened to double; keys are cast to String, and any
     * other value type, nested ones included, is skipped.
     */
    public WritableMap change(Map map) {
        Iterator it = map.entrySet().iterator();
        WritableMap ret = Arguments.createMap();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if(value.getClass().equals(String.class)){
                ret.putString(key, (String)value);
            } else if(value.getClass().equals(Integer.class)){
                ret.putInt(key, (int)value);
            } else if(value.getClass().equals(Double.class)) {
                ret.putDouble(key, (Double) value);
            } else if(value.getClass().equals(Float.class)) {
                ret.putDouble(key, (Float) value);
            } else if(value.getClass().equals(Boolean.class)) {
                ret.putBoolean(key, (Boolean) value);
            }
        }
        return ret;
    }

    public void onNotificationRemoved(Context context, String messageId) {
        Log.d(TAG_ONESDK, "onNotificationRemoved");
        // Emitted at once, without checking hasPushListener or isActive, and carries only the
        // removed message's id.
        WritableMap map = getWritableMap("0", "");
        map.putString("type", "onNotificationRemoved");
        map.putString("messageId", messageId);
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                .emit("Ali_Push", map);
    }

    /**
     * 获取点击推送跳转数据
     */
    @ReactMethod
    public void getPushLaunchOptions(Callback callback) {

        // Launch extras are handed out once: the field is cleared after any answer, so a second
        // call gets no arguments until onActivityCreate stores new extras.
        if(extraMap == null) {
            callback.invoke();
        } else if(extraMap.getClass().equals(String.class)){
            try {
                JSONObject json = new JSONObject(extraMap);
                WritableMap map = change(json);
                callback.invoke(map);
            } catch (JSONException e) {
                callback.invoke();
                e.printStackTrace();
            }
        }
        else{
            callback.invoke();
        }
        extraMap = null;
    }

    /**
     * 注册推送监听，并把之前缓存的消息和通知发给 JS
     */
    @ReactMethod
    public void setPushListener(Callback callback) {
        // The flag is set before the replay, so the onMessage calls below emit the queued messages
        // instead of queuing them again. Messages go first, then notifications, each in arrival
        // order, and each list is cleared once it has been replayed.
        hasPushListener = true;
        if (messageList != null && messageList.size() > 0) {
            for (int i = 0; i < messageList.size(); i++) {
                // getCurrentActivity may return null here; onMessage never uses its context
                // argument.
                onMessage(getCurrentActivity(), messageList.get(i));
            }
            messageList.clear();
        }

        if (notificationExtraMaps != null && notificationExtraMaps.size() > 0) {
            for (int i = 0; i < notificationExtraMaps.size(); i++) {
                WritableMap map = getWritableMap("0", "");
                map.putString("type", "onNotification");
                map.putMap("data", notificationExtraMaps.get(i));
                getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
                        .emit("Ali_Push", map);
            }
            notificationExtraMaps.clear();
        }
        // Answers with no arguments, after every queued event has been emitted.
        callback.invoke();
    }

}
