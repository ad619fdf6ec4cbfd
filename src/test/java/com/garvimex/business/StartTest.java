package com.garvimex.business;

import static com.facebook.react.bridge.JavaOnlyMap.of;
import static org.junit.Assert.assertEquals;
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
        if (System.getProperty("start") != null) ShadowLog.stream = System.out;
        ActivityController<MainActivity> main = startMainActivity();
        assertEquals("YOUR_BUGTAGS_LIVE_APP_KEY", Bugtags.appKey);
        assertEquals(0, Bugtags.invokeEvent);
        assertEquals("init with app key YOUR_PRODUCTION_APP_KEY", ShadowLog.getLogsForTag("RongIM").get(0).msg);
        assertEquals("YOUR_CODEPUSH_DEPLOYMENT_KEY", CodePush.getDeploymentKey());
        for (String module : new String[]{"RCTAliyunAPI", "RongCloudAPI", "RCTGarvimexUtil"}) {
            assertNotNull(module, react().getNativeModule(module));
        }
        assertNotNull(((UIManagerModule) react().getNativeModule("UIManager")).getViewManager("QrcodeScannerView"));
        assertEquals(main.get(), react().getCurrentActivity());
        System.out.println("started " + main.get().getClass().getName() + ", modules and views: RCTAliyunAPI, RongCloudAPI, RCTGarvimexUtil, QrcodeScannerView");
    }
}
