/*
 * Wires the IM module into React Native in two steps: the Application calls onApplicationCreate
 * once at startup to set up the cloud SDK, and each React context later asks ImKitHelper for the
 * module instead of building one.
 */
package io.rong.imkit;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands React Native the process's one "RongCloudAPI" module, which ImKitHelper keeps with its
 * context for the IM events.
 */
public class ImkitPackage implements ReactPackage {

    /**
     * Static, so it can run from Application.onCreate before any React context exists; the key
     * type picks the app key the SDK starts with, as StartTest reads from the RongIM log.
     */
    public static void onApplicationCreate(Application application, String appKeyType) {
        ImkitModule.initRongCloud(application, appKeyType);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // ImKitHelper gets the context with the request, and AppTestCase clears ImKitHelper's
        // module and context before each test, so this state lives for the whole process.
        return Collections.<NativeModule>singletonList(ImKitHelper.getModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
