/* Stand-in for React Native (its bridge cannot run on a JVM): holds the JS module that device events go to. */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
