/*
 * Stand-in for the CodePush update service, which can't be had here: it keeps the deployment key,
 * and as there is no update server the JS bundle is always the one the app ships.
 */
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.shell.MainReactPackage;

public class CodePush extends MainReactPackage {
    private static String sDeploymentKey;

    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
        sDeploymentKey = deploymentKey;
    }

    public static String getDeploymentKey() {
        return sDeploymentKey;
    }

    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
