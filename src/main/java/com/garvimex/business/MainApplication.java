/*
 * Application entry point: installs MultiDex, runs a React Native host that loads its JavaScript
 * bundle through CodePush with a fixed set of native packages, and starts the SDKs.
 * attachBaseContext installs MultiDex before onCreate runs. onCreate initialises AliOSSModule in
 * every process, but Bugtags and the IM kit only in the default process. Test or production
 * settings are chosen from the "channelID" manifest meta-data.
 */
package com.garvimex.business;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.garvimex.modules.alioss.AliOSSModule;
import com.garvimex.modules.alioss.AliOSSPackage;
import com.garvimex.modules.qrcodescanner.QrcsPackage;
import com.garvimex.util.UtilPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.microsoft.codepush.react.CodePush;
import com.remobile.toast.RCTToastPackage;

import io.rong.imkit.ImkitPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected String getJSBundleFile() {
            // The bundle path comes from CodePush; with developer support off, no development
            // server is used.
            return CodePush.getJSBundleFile();
        }

        @Override
        protected boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Default deployment key, overridable through the "codePushKey" meta-data entry
            String codePushKey = "YOUR_CODEPUSH_DEPLOYMENT_KEY";
            try {
                // Assumes the manifest declares a meta-data block; the meta-data key, when
                // present, overrides the default deployment key.
                ApplicationInfo appInfo = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData.containsKey("codePushKey")) {
                    codePushKey = appInfo.metaData.getString("codePushKey");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new CodePush(codePushKey, getApplicationContext(), false),
                    new QrcsPackage(),
                    new RCTToastPackage(),
                    new UtilPackage(),
                    new RNDeviceInfo(),
                    new ImkitPackage(),
                    new AliOSSPackage()
            );
        }
    };

    @Override
    public void onCreate() {

        super.onCreate();

        // Runs in every process, before the process check below.
        AliOSSModule.onApplicationCreate(this);

        // getCurProcessName returns null when the pid is not listed, so the comparison is false
        // and the SDK setup below is skipped.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {

            boolean isTestApp = false;
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData.containsKey("channelID")) {
                    String channelId = appInfo.metaData.getString("channelID");
                    // Only channel IDs s9997, s9999 and s0 mark a test build; any other value, or
                    // no channelID, selects the live setup.
                    if (channelId.equals("s9997") || channelId.equals("s9999") || channelId.equals("s0")) {
                        isTestApp = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if(isTestApp){
                Toast.makeText(this, "TEST", Toast.LENGTH_LONG).show();
                // The test build shows a "TEST" toast, starts Bugtags with the test key and mode 2
                // instead of 0, and starts the IM kit in "testing".
                Bugtags.start("YOUR_BUGTAGS_TEST_APP_KEY", this, 2);
                ImkitPackage.onApplicationCreate(this, "testing");
            } else {
                Bugtags.start("YOUR_BUGTAGS_LIVE_APP_KEY", this, 0);
                ImkitPackage.onApplicationCreate(this, "production");
            }
        }

    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here lets classes from secondary dex files load before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Returns the name of the running process that owns this pid, or null if none is listed.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
