/* Stand-in for React Native (its bridge cannot run on a JVM): an array for JS. */
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushMap(WritableMap map);

    void pushArray(WritableArray array);
}
