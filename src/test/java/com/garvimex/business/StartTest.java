/*
 * Starts the app as Robolectric builds it and checks what MainApplication and MainActivity set up:
 * the third-party SDKs keyed by build channel, the native modules and view JS needs, the main
 * screen's lifecycle hand-off to Bugtags, and RCTGarvimexUtil's moveTaskToBack. The channel checks
 * rewrite the manifest meta-data and run onCreate again, clearing the log first so each pass reads
 * only its own RongIM line.
 */
package com.garvimex.business;

import static com.facebook.react.bridge.JavaOnlyMap.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.WindowManager;

import com.bugtags.library.Bugtags;
import com.facebook.react.uimanager.UIManagerModule;
import com.microsoft.codepush.react.CodePush;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** App start, main screen and RCTGarvimexUtil. With -Dstart it shows what came up. */
public class StartTest extends AppTestCase {

    @Test
    public void liveBuildStartsWithItsModules() {
        // Passing -Dstart sends Robolectric's log to stdout, so the startup log prints along with
        // the summary line at the end.
        if (System.getProperty("start") != null) ShadowLog.stream = System.out;
        ActivityController<MainActivity> main = startMainActivity();
        assertEquals("YOUR_BUGTAGS_LIVE_APP_KEY", Bugtags.appKey);
        // The live build expects invokeEvent 0, while every test channel below expects 2.
        assertEquals(0, Bugtags.invokeEvent);
        // The first RongIM log line is the init, and it names the production app key.
        assertEquals("init with app key YOUR_PRODUCTION_APP_KEY", ShadowLog.getLogsForTag("RongIM").get(0).msg);
        assertEquals("YOUR_CODEPUSH_DEPLOYMENT_KEY", CodePush.getDeploymentKey());
        for (String module : new String[]{"RCTAliyunAPI", "RongCloudAPI", "RCTGarvimexUtil"}) {
            assertNotNull(module, react().getNativeModule(module));
        }
        // QrcodeScannerView is a view manager, not a module, so it is looked up through the
        // UIManager instead of getNativeModule.
        assertNotNull(((UIManagerModule) react().getNativeModule("UIManager")).getViewManager("QrcodeScannerView"));
        assertEquals(main.get(), react().getCurrentActivity());
        System.out.println("started " + main.get().getClass().getName() + ", modules and views: RCTAliyunAPI, RongCloudAPI, RCTGarvimexUtil, QrcodeScannerView");
    }

    @Test
    public void testBuildsShowTestAndUseTheTestKeys() {
        // Each of s0, s9997 and s9999 must give the TEST toast, the test Bugtags key with
        // invokeEvent 2 and the testing IM key.
        for (String channel : new String[]{"s0", "s9997", "s9999"}) {
            ShadowLog.clear();
            // The meta-data is edited in place through the shadow package manager, so the onCreate
            // that follows reads the new channelID and codePushKey.
            android.os.Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
            metaData.putString("channelID", channel);
            metaData.putString("codePushKey", "deployment-" + channel);
            // onCreate runs again on the same Application; the log was cleared just before, so
            // get(0) below is this pass's init.
            app.onCreate();
            assertEquals("TEST", ShadowToast.getTextOfLatestToast());
            assertEquals("YOUR_BUGTAGS_TEST_APP_KEY", Bugtags.appKey);
            assertEquals(2, Bugtags.invokeEvent);
            assertEquals("init with app key YOUR_TESTING_APP_KEY", ShadowLog.getLogsForTag("RongIM").get(0).msg);
        }
        // The React context is reached only after the loop, and the deployment key then asserted
        // is the last channel's, deployment-s9999.
        react();
        assertEquals("deployment-s9999", CodePush.getDeploymentKey());
    }

    @Test
    public void mainScreenHandsItsLifecycleOn() {
        ActivityController<MainActivity> main = startMainActivity();
        // MainActivity's window must carry the translucent status bar flag.
        assertTrue((main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        // An ACTION_DOWN at (1,1) that Bugtags must see through dispatchTouchEvent.
        main.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        main.pause();
        main.resume();
        // setup() already resumed once, so the list starts with onResume; the touch, the pause and
        // the second resume follow in that order.
        assertEquals("[onResume, onDispatchTouchEvent, onPause, onResume]", Bugtags.calls.toString());
        main.pause().stop().destroy();
    }

    @Test
    public void moveTaskToBackKeepsANonRootScreenUnlessAsked() {
        ActivityController<MainActivity> main = startMainActivity();
        // Marking the screen as not the task root makes moveTaskToBack depend on the nonRoot
        // option.
        shadowOf(main.get()).setIsTaskRoot(false);
        // With a null option map, and then an empty one, the non-root task stays put; only nonRoot
        // true moves it back.
        invoke("RCTGarvimexUtil", "moveTaskToBack", (Object) null);
        invoke("RCTGarvimexUtil", "moveTaskToBack", of());
        assertFalse(shadowOf(main.get()).isTaskMovedToBack());
        invoke("RCTGarvimexUtil", "moveTaskToBack", of("nonRoot", true));
        assertTrue(shadowOf(main.get()).isTaskMovedToBack());
    }
}
