/*
 * Stand-in for React Native (its bridge cannot run on a JVM): the React context. It holds the
 * native modules by name and the current activity, and keeps every event sent to JS, in order.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Pair;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> mNativeModules;
    private final List<Pair<String, Object>> mEvents;
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
        mNativeModules = new HashMap<>();
        mEvents = new ArrayList<>();
    }

    public void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    /** The events that reached JS, each as its name and data. */
    public synchronized List<Pair<String, Object>> getEvents() {
        return new ArrayList<>(mEvents);
    }

    /** Every JS module here is an event emitter: emit(name, data) hands the event to JS. */
    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, (proxy, method, args) -> {
            synchronized (this) {
                mEvents.add(Pair.create((String) args[0], args[1]));
            }
            return null;
        });
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }
}
