/* Stand-in for React Native (its bridge cannot run on a JVM): a native module, known to JS by its name. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
