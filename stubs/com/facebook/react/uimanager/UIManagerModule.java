/* Stand-in for React Native (its bridge cannot run on a JVM): the UI manager: it knows the view managers by name, makes their views and puts them on the current screen. */
package com.facebook.react.uimanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class UIManagerModule implements NativeModule {
    private final ReactApplicationContext mReactContext;
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();

    public UIManagerModule(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public void addViewManager(ViewManager viewManager) {
        mViewManagers.put(viewManager.getName(), viewManager);
    }

    public ViewManager getViewManager(String className) {
        return mViewManagers.get(className);
    }

    /** Makes a view of the given component with its props and adds it to the current activity's root view. */
    public View createView(String className, ReadableMap props) {
        Activity activity = mReactContext.getCurrentActivity();
        // An unknown name throws NullPointerException here, while React Native throws
        // IllegalViewOperationException.
        View view = mViewManagers.get(className).createView(new ThemedReactContext(mReactContext, activity), props);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).addView(view);
        return view;
    }
}
