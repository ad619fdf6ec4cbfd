/*
 * Drives RCTAliyunAPI's push side as JS and the push service would: calls go through
 * AppTestCase.call, and service events arrive as broadcasts to the app, delivered by idling the
 * main looper. Each push that reaches JS is an Ali_Push event whose type names the broadcast, and
 * the newest one is read back for the assertions. Several checks depend on order: ids and binding
 * work only once the looper has run the push init, and pushes queue until JS calls
 * setPushListener.
 */
package com.garvimex.modules.alioss;

import static com.facebook.react.bridge.JavaOnlyMap.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.a.a;
import com.alibaba.sdk.android.push.common.util.b;
import com.alibaba.sdk.android.push.vip.AppRegister;
import com.facebook.react.bridge.ReadableMap;
import com.garvimex.business.AppTestCase;
import com.garvimex.business.MainActivity;
import com.taobao.accs.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** RCTAliyunAPI's push jobs, driven by the push service's broadcasts, and the push helpers. */
public class PushTest extends AppTestCase {

    /**
     * Sends one broadcast with a fixed title and summary plus one extra; a HashMap value goes in
     * as a Serializable extra and anything else is cast to String, so value must be one of the
     * two.
     */
    private void push(String action, String extra, Object value) {
        Intent intent = new Intent(action).putExtra(MessageReceiver.EXTRA_TITLE, "title").putExtra(MessageReceiver.EXTRA_SUMMARY, "summary");
        if (value instanceof HashMap) intent.putExtra(extra, (HashMap<?, ?>) value);
        else intent.putExtra(extra, (String) value);
        app.sendBroadcast(intent);
        // Idling the main looper makes the registered receiver run now, before the caller reads
        // events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws IndexOutOfBoundsException if no Ali_Push event has been emitted yet.
     */
    private ReadableMap lastPush() {
        List<Object> pushes = events("Ali_Push");
        return (ReadableMap) pushes.get(pushes.size() - 1);
    }

    @Test
    public void deviceIdsOnceInitHasEnded() {
        // Before the main looper runs, both id calls answer with an empty callback, because the
        // push init has not finished.
        assertEquals(0, call("RCTAliyunAPI", "getDeviceId").length);
        assertEquals(0, call("RCTAliyunAPI", "getUTDeviceID").length);
        // Running the queued main-thread work completes the init.
        shadowOf(Looper.getMainLooper()).idle();
        String deviceId = (String) call("RCTAliyunAPI", "getDeviceId")[0];
        // The device id is 32 lowercase hex characters; getDeviceId and getDeviceID give the same
        // value, as do the two UT spellings, but the UT id differs from it.
        assertTrue(deviceId.matches("[0-9a-f]{32}"));
        assertEquals(deviceId, call("RCTAliyunAPI", "getDeviceID")[0]);
        String utDeviceId = (String) call("RCTAliyunAPI", "getUTDeviceId")[0];
        assertEquals(utDeviceId, call("RCTAliyunAPI", "getUTDeviceID")[0]);
        assertFalse(utDeviceId.equals(deviceId));
    }

    @Test
    public void bindAndUnbindAnswerTheServiceCode() {
        // Before init completes, bind answers errCode -1 with msg fail.
        assertEquals("{msg=fail, errCode=-1}", call("RCTAliyunAPI", "bindAccount", "u1")[0].toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Even after init, a null account gets -1 for bind and for unbind.
        assertEquals("{msg=fail, errCode=-1}", call("RCTAliyunAPI", "bindAccount", (Object) null)[0].toString());
        assertEquals("{msg=fail, errCode=-1}", call("RCTAliyunAPI", "unbindAccount", (Object) null)[0].toString());
        // A real account binds with code 0 and an empty msg; the first unbind also gets 0, a
        // second gets 2003 as nothing is bound, and an empty account gets 2002.
        assertEquals("{msg=, errCode=0}", call("RCTAliyunAPI", "bindAccount", "u1")[0].toString());
        assertEquals("{msg=, errCode=0}", call("RCTAliyunAPI", "unbindAccount", "u1")[0].toString());
        assertEquals("{msg=no account bound, errCode=2003}", call("RCTAliyunAPI", "unbindAccount", "u1")[0].toString());
        assertEquals("{msg=account is empty, errCode=2002}", call("RCTAliyunAPI", "bindAccount", "")[0].toString());
    }

    @Test
    public void pushBroadcastsReachJs() {
        // The main screen must be up and the listener set, or pushes are held back, as the next
        // test shows.
        startMainActivity();
        call("RCTAliyunAPI", "setPushListener");
        // JSON content becomes the data map, keeping strings, whole and decimal numbers, nested
        // objects and arrays.
        push(MessageReceiver.ACTION_MESSAGE, MessageReceiver.EXTRA_CONTENT, "{\"s\":\"x\",\"n\":2,\"d\":1.5,\"o\":{\"b\":true},\"l\":[1,\"y\"]}");
        ReadableMap data = lastPush().getMap("data");
        assertEquals("onMessage", lastPush().getString("type"));
        assertEquals("{s=x, d=1.5, l=[1, y], n=2, o={b=true}}", data.toString());
        // Content that is not JSON still gives an onMessage event, just without a data key.
        push(MessageReceiver.ACTION_MESSAGE, MessageReceiver.EXTRA_CONTENT, "not json");
        assertEquals("{msg=, errCode=0, type=onMessage}", lastPush().toString());
        HashMap<String, String> extras = new HashMap<>();
        extras.put("orderId", "42");
        // Notification extras come as a HashMap here and as a JSON string for opened; both end up
        // as the same data map.
        push(MessageReceiver.ACTION_NOTIFICATION, MessageReceiver.EXTRA_MAP, extras);
        assertEquals("{msg=, data={orderId=42}, errCode=0, type=onNotification}", lastPush().toString());
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, MessageReceiver.EXTRA_MAP, "{\"orderId\":\"43\"}");
        assertEquals("{msg=, data={orderId=43}, errCode=0, type=onNotificationOpened}", lastPush().toString());
        // A removal carries only the message id, under messageId.
        push(MessageReceiver.ACTION_NOTIFICATION_REMOVED, MessageReceiver.EXTRA_MESSAGE_ID, "m7");
        assertEquals("{msg=, errCode=0, messageId=m7, type=onNotificationRemoved}", lastPush().toString());
    }

    @Test
    public void notificationsWaitForTheListenerAndAreDroppedWhilePaused() {
        ActivityController<MainActivity> main = startMainActivity();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("n", "1");
        // Sent before setPushListener, so it has to wait.
        push(MessageReceiver.ACTION_NOTIFICATION, MessageReceiver.EXTRA_MAP, extras);
        // The second notification arrives while MainActivity is paused and never reaches JS.
        main.pause();
        extras.put("n", "2");
        push(MessageReceiver.ACTION_NOTIFICATION, MessageReceiver.EXTRA_MAP, extras);
        main.resume();
        // A message sent after resume also waits for the listener.
        push(MessageReceiver.ACTION_MESSAGE, MessageReceiver.EXTRA_CONTENT, "{\"m\":1}");
        assertEquals(0, events("Ali_Push").size());
        // setPushListener answers with an empty callback and then emits the held pushes.
        final Object[] answer = call("RCTAliyunAPI", "setPushListener");
        assertEquals(0, answer.length);
        List<Object> pushes = events("Ali_Push");
        assertEquals(2, pushes.size());
        // The held message comes out before the held notification, although the notification
        // arrived first.
        assertEquals("{msg=, data={m=1}, errCode=0, type=onMessage}", pushes.get(0).toString());
        assertEquals("{msg=, data={n=1}, errCode=0, type=onNotification}", pushes.get(1).toString());
    }

    @Test
    public void launchOptionsComeOnce() {
        // The launch intent's extraMap string is parsed for JS; AppTestCase resets
        // AliOSSModule.extraMap, so each test starts without options.
        Intent intent = new Intent(app, MainActivity.class).putExtra("extraMap", "{\"page\":\"order\",\"id\":7}");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("{page=order, id=7}", call("RCTAliyunAPI", "getPushLaunchOptions")[0].toString());
        // The options are handed over once: a second call gets an empty callback.
        assertEquals(0, call("RCTAliyunAPI", "getPushLaunchOptions").length);
    }

    @Test
    public void errorCodeTablesFallBackToUnknown() {
        a vip = new a(1);
        assertEquals("1001", vip.a(AppRegister.VIPError.APPKEY_INVAILD.getErrorCode()));
        assertEquals("1008", vip.a(AppRegister.VIPError.AUTH_FAIL.getErrorCode()));
        assertEquals("1099", vip.a(ErrorCode.INIT_ERROR.SUCCESS.getErrorCode()));
        a accs = new a(2);
        assertEquals("0", accs.a(ErrorCode.INIT_ERROR.SUCCESS.getErrorCode()));
        assertTrue(accs.b(ErrorCode.INIT_ERROR.SUCCESS.getErrorCode()));
        assertEquals("no connection", accs.c(ErrorCode.INIT_ERROR.NO_CONNECTTION.getErrorCode()));
        a none = new a(3);
        assertFalse(none.b(ErrorCode.INIT_ERROR.SUCCESS.getErrorCode()));
        assertEquals("unknown error", none.c(ErrorCode.INIT_ERROR.SUCCESS.getErrorCode()));
    }

    @Test
    public void deviceInfoAndMainProcess() throws Exception {
        JSONObject info = new JSONObject(b.a(app, new HashMap<String, String>()).get("deviceInfo"));
        assertEquals("Android", info.getString("os"));
        assertEquals("Android", info.getString("sdkType"));
        assertTrue(info.getString("resolution").matches("\\d+\\*\\d+"));
        for (String key : new String[] {"model", "cpu", "timezone", "country", "language", "networkType"}) assertTrue(key, info.has(key));
        assertTrue(b.a(app));
        // Empties the shadow ActivityManager's list of running processes.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
        assertFalse(b.a(app));
    }
}
