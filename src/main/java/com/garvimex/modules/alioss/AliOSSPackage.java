/*
 * Gives React Native one native module, an AliOSSModule made on the given context, and no view
 * managers.
 */
package com.garvimex.modules.alioss;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands React Native the "RCTAliyunAPI" module: file upload and cloud push.
 */
public class AliOSSPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new AliOSSModule is built on every call, so each React context gets its own instance,
        // unlike ImkitPackage, which asks ImKitHelper for a shared one.
        return Collections.<NativeModule>singletonList(new AliOSSModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
