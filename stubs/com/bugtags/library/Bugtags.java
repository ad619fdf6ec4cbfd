/*
 * Stand-in for the Bugtags bug-report service, which can't be had here: it keeps the key and mode
 * it was started with and the calls it gets, so that a run can see them.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class Bugtags {
    public static String appKey;
    public static int invokeEvent;
    public static final List<String> calls = new ArrayList<>();

    /**
     * Nothing is shown or sent. The key and mode are only kept.
     */
    public static void start(String appKey, Application application, int invokeEvent) {
        Bugtags.appKey = appKey;
        Bugtags.invokeEvent = invokeEvent;
        calls.clear();
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        calls.add("onDispatchTouchEvent");
    }
}
