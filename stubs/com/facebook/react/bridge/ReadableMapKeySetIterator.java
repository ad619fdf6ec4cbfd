/* Stand-in for React Native (its bridge cannot run on a JVM): iterates the keys of a map from JS. */
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
