/*
 * Stand-in for React Native (its bridge cannot run on a JVM): builds the one React context on first
 * use, with every package's native modules and view managers, in the order of getPackages().
 */
package com.facebook.react;

import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/**
 * Builds the React context synchronously on the first getReactContext call and runs no JS bundle,
 * unlike React Native, whose host gives a ReactInstanceManager that creates the context in the
 * background.
 */
public abstract class ReactNativeHost {
    private static final String TAG = "ReactNativeHost";
    private final Application mApplication;
    private ReactApplicationContext mReactContext;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactApplicationContext getReactContext() {
        if (mReactContext == null) {
            Log.d(TAG, "bundle " + getJSBundleFile() + ", developer support " + getUseDeveloperSupport());
            ReactApplicationContext context = new ReactApplicationContext(mApplication);
            UIManagerModule uiManager = new UIManagerModule(context);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    context.addNativeModule(module);
                }
                for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                    uiManager.addViewManager(viewManager);
                }
            }
            context.addNativeModule(uiManager);
            mReactContext = context;
        }
        return mReactContext;
    }

    protected String getJSBundleFile() {
        return null;
    }

    protected abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
