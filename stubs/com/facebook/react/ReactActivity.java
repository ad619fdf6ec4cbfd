/*
 * Stand-in for React Native (its bridge cannot run on a JVM): the activity that shows the JS
 * component in a root view and is the React context's current activity while it lives.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;

public abstract class ReactActivity extends Activity {
    private ReactContext mReactContext;

    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactContext = ((ReactApplication) getApplication()).getReactNativeHost().getReactContext();
        mReactContext.setCurrentActivity(this);
        // A FrameLayout tagged with the component name takes the place of a ReactRootView, and no
        // JS runs.
        FrameLayout rootView = new FrameLayout(this);
        rootView.setTag(getMainComponentName());
        setContentView(rootView);
        Log.d("ReactActivity", "running " + getMainComponentName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReactContext.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactContext.getCurrentActivity() == this) {
            mReactContext.setCurrentActivity(null);
        }
    }
}
