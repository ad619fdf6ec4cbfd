/*
 * Exposes to JavaScript, as RCTGarvimexUtil, a method that sends the current activity's task to
 * the background.
 */
package com.garvimex.util;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class UtilModule extends ReactContextBaseJavaModule {
  public UtilModule(ReactApplicationContext reactContext_) {
    super(reactContext_);
  }

  @ReactMethod
  public void moveTaskToBack(ReadableMap config_){
    // Defaults to false when the config or its nonRoot key is absent; with false, Android moves
    // the task only if this activity is the task's root.
    boolean nonRoot = false;
    if(config_ != null && config_.hasKey("nonRoot")){
      nonRoot = config_.getBoolean("nonRoot");
    }
    Activity activity = this.getCurrentActivity();
    if(activity != null){
      activity.moveTaskToBack(nonRoot);
    }
  }

  @Override
  public String getName() {
    return "RCTGarvimexUtil";
  }
}
