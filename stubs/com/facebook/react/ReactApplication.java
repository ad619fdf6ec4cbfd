/* Stand-in for React Native (its bridge cannot run on a JVM): the application that owns the host. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
