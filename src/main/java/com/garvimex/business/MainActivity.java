/*
 * Hosts the React Native component "MeldeZa" and forwards activity lifecycle and touch events to
 * Bugtags, AliOSSModule and ImkitModule, setting a translucent status bar on creation.
 */
package com.garvimex.business;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bugtags.library.Bugtags;
import com.facebook.react.ReactActivity;
import com.garvimex.modules.alioss.AliOSSModule;

import io.rong.imkit.ImkitModule;

public class MainActivity extends ReactActivity {

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "MeldeZa";
    }

    @Override
    protected void onCreate(Bundle saveInstanceBundle) {

        // The React activity is set up before the native modules are told about it.
        super.onCreate(saveInstanceBundle);

        // 初始化状态栏（Transparent status bar）
        initStatusBar();

        AliOSSModule.onActivityCreate(this);
        ImkitModule.onActivityCreate(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Bugtags pause and resume calls are paired with the matching lifecycle callbacks.
        Bugtags.onPause(this);
        AliOSSModule.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        AliOSSModule.onActivityResume();
    }

    private void initStatusBar() {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The IM connection is closed whenever this activity is destroyed.
        ImkitModule.disconnect();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported to Bugtags before normal dispatch; super's result is returned
        // unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

}
