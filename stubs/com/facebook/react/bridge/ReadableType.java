/* Stand-in for React Native (its bridge cannot run on a JVM): the type of a value in a map from JS. */
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
