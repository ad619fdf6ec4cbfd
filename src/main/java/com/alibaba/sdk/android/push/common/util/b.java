/*
 * Describes the device as a JSON string and stores it in a caller-supplied map under "deviceInfo",
 * and separately tells whether the calling process is the app's default process. a(Context, Map)
 * runs four helpers in a fixed order on one JSONObject: hardware (model, OS, resolution, CPU),
 * locale (timezone, country, language), network (type, subtype), then sdkType. Each helper catches
 * its own failures and substitutes "Unknown" or a default value, so one failed probe still leaves
 * a usable object. The locale is read twice: once for country and language, and again to build the
 * Calendar used for the timezone.
 */
package com.alibaba.sdk.android.push.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.sdk.android.ams.common.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class b {

    /**
     * Log tag for every error logged here.
     */
    protected static final String a = b.class.getName();

    /**
     * Reads a hidden int field of DisplayMetrics by reflection; any failure, such as the field
     * being absent on this platform build, yields -1, which getResolution takes as the signal to
     * fall back.
     */
    private static int getIntField(Object obj, String name) {
        int value = -1;
        try {
            Field field = DisplayMetrics.class.getDeclaredField(name);
            field.setAccessible(true);
            value = field.getInt(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Only the first line of /proc/cpuinfo is used, keeping the text after its first colon,
     * trimmed; for example, "Processor : ARMv7" gives "ARMv7".
     */
    private static String getCpuInfo() {
        String line = null;
        FileReader fstream = null;
        BufferedReader in = null;
        try {
            fstream = new FileReader("/proc/cpuinfo");
            try {
                in = new BufferedReader(fstream, 1024);
                line = in.readLine();
                in.close();
                fstream.close();
            } catch (IOException e) {
                Log.e(a, "Could not read from file /proc/cpuinfo", e);
            }
        } catch (FileNotFoundException e) {
            Log.e(a, "Could not open file /proc/cpuinfo", e);
        }
        if (line != null) {
            // Without a colon, pos is -1 and substring(0) keeps the whole line.
            int pos = line.indexOf(':');
            line = line.substring(pos + 1);
        }
        // When the file cannot be opened, read or is empty, line is still null here and the cpu is
        // "Unknown", as the other fields are.
        return line == null ? "Unknown" : line.trim();
    }

    /**
     * Mutates and returns the same extras map, replacing any earlier "deviceInfo" value; extras
     * must not be null.
     */
    public static Map<String, String> a(Context context, Map<String, String> extras) {
        JSONObject jo = new JSONObject();
        jo = putHardwareInfo(context, jo);
        jo = putLocaleInfo(context, jo);
        jo = putNetworkInfo(context, jo);
        jo = putSdkType(jo);
        extras.put("deviceInfo", jo.toString());
        return extras;
    }

    private static JSONObject putHardwareInfo(Context context, JSONObject data) {
        final String model = Build.MODEL;
        final String osVersion = Build.VERSION.RELEASE;
        final String resolution = getResolution(context);
        final String cpuInfo = getCpuInfo();
        try {
            data.put("model", model);
            data.put("os", "Android");
            data.put("osVersion", osVersion);
            data.put("resolution", resolution);
            data.put("cpu", cpuInfo);
        } catch (JSONException e) {
            // Ignore
        }
        return data;
    }

    private static JSONObject putSdkType(JSONObject data) {
        try {
            data.put("sdkType", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns true only when the process owning this pid has the package name as its process name;
     * a secondary process such as "pkg:remote" gives false.
     */
    public static boolean a(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String currentProcessName = null;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; then the pid is not found either.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.pid == pid) {
                currentProcessName = appProcess.processName;
                break;
            }
        }

        // When the pid is not listed, currentProcessName is still null and equals returns false.
        return context.getPackageName().equals(currentProcessName);
    }

    /**
     * Returns "width*height" in pixels, e.g. "1080*1920", or "Unknown" if any step throws.
     */
    private static String getResolution(Context context) {
        String resolution = "Unknown";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int width = -1;
            int height = -1;
            // A clear FLAG_SUPPORTS_SCREEN_DENSITIES bit means the app runs scaled, so the
            // reported metrics are not the physical size.
            boolean isCompatibilityMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0;
            if (isCompatibilityMode) {
                width = getIntField(dm, "noncompatWidthPixels");
                height = getIntField(dm, "noncompatHeightPixels");
            }
            // If either hidden field failed, both sides come from dm, so width and height never
            // mix sources.
            if (width == -1 || height == -1) {
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
            StringBuffer sb = new StringBuffer();
            sb.append(width).append("*").append(height);
            resolution = sb.toString();
        } catch (Exception e) {
            Log.e(a, "read resolution fail", e);
        }
        return resolution;
    }

    /**
     * 设置Local地区相关信息
     *
     * @param jo
     */
    private static JSONObject putLocaleInfo(Context context, JSONObject jo) {
        // Whole hours of offset, as computed by getTimeZone.
        int tz = getTimeZone(context);
        String[] localeInfo = getLocaleInfo(context);
        String countryIso = localeInfo[0];
        String languageIso = localeInfo[1];
        try {
            jo.put("timezone", tz);
            jo.put("country", countryIso);
            jo.put("language", languageIso);
        } catch (JSONException e) {
            // ignore
        }
        return jo;
    }

    /**
     * 设置网络相关信息
     *
     * @param jo
     */
    private static JSONObject putNetworkInfo(Context context, JSONObject jo) {
        String[] networkTypeInfo = getNetworkType(context);
        String networkType = networkTypeInfo[0];
        String subNetworkType = networkTypeInfo[1];

        try {
            jo.put("networkType", networkType);
            jo.put("subNetworkType", subNetworkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Returns {country, language}; empty values become "Unknown", but an exception before those
     * checks leaves null elements.
     */
    private static String[] getLocaleInfo(Context context) {
        String[] localeInfo = new String[2];
        try {
            Locale locale = getLocale(context);
            if (null != locale) {
                localeInfo[0] = locale.getCountry();
                localeInfo[1] = locale.getLanguage();
            }
            if (StringUtil.isEmpty(localeInfo[0])) {
                localeInfo[0] = "Unknown";
            }
            if (StringUtil.isEmpty(localeInfo[1])) {
                localeInfo[1] = "Unknown";
            }

        } catch (Exception e) {
            Log.e(a, "error in getLocaleInfo", e);
        }
        return localeInfo;
    }

    /**
     * 获得设备的locale
     *
     * @return 设备的区域信息
     */
    private static Locale getLocale(Context context) {
        // Prefers the locale in the system settings configuration; if reading it fails or yields
        // null, the JVM default locale is used, so the result is never null.
        Locale locale = null;
        try {
            Configuration userConfig = new Configuration();
            Settings.System.getConfiguration(context.getContentResolver(), userConfig);
            locale = userConfig.locale;
        } catch (Exception e) {
            Log.e(a, "fail to read user config locale", e);
        }
        if (null == locale) {
            // 如果读不出来直接使用默认的
            locale = Locale.getDefault();
        }

        return locale;
    }

    /**
     * 返回TimeZone的偏移量
     *
     * @return TimeZone偏移量
     */
    private static int getTimeZone(Context context) {
        try {
            Calendar calendar = Calendar.getInstance(getLocale(context));
            if (null != calendar) {
                // Calendar.getInstance(Locale) uses the default time zone; the locale does not
                // select it. The raw offset excludes daylight saving, and integer division
                // truncates: +5:30 (19,800,000 ms) gives 5, and -3:30 gives -3.
                return calendar.getTimeZone().getRawOffset() / (3600 * 1000);
            }
        } catch (Exception e) {
            Log.e(a, "error in getTimeZone", e);
        }
        return 8; // default to beijing time
    }

    /**
     * Returns {type, subtype}. A connected Wi-Fi network wins and leaves the subtype "Unknown";
     * otherwise a connected mobile network gives "2G/3G" plus its subtype name, whatever
     * generation that is. With neither, both stay "Unknown".
     */
    private static String[] getNetworkType(Context context) {
        String[] networkType = {"Unknown", "Unknown"};
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            if (null != manager) {
                // 先判定是否是wifi
                NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (null != netInfo && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    networkType[0] = "Wi-Fi";
                } else {
                    netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (null != netInfo && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        networkType[0] = "2G/3G";
                        networkType[1] = netInfo.getSubtypeName();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(a, "get network access mode failed", e);
        }

        return networkType;

    }
}
