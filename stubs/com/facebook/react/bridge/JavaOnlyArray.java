/* Stand-in for React Native (its bridge cannot run on a JVM): the one working array, for both directions. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class JavaOnlyArray implements WritableArray {
    private final ArrayList<Object> mBackingList = new ArrayList<>();

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBackingList.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBackingList.add(value);
    }

    @Override
    public void pushInt(int value) {
        mBackingList.add(value);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushMap(WritableMap map) {
        mBackingList.add(map);
    }

    @Override
    public void pushArray(WritableArray array) {
        mBackingList.add(array);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
