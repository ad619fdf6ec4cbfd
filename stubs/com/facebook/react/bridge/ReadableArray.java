/* Stand-in for React Native (its bridge cannot run on a JVM): an array from JS. */
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    ReadableMap getMap(int index);
}
