// Stand-in for the game host's proxy, which loads this adapter; the real one ships with the host.
package com.myapp.sdkproxy;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's app info and device queries. Only the top level of the app info, section ".", is kept.
 */
public class SdkProxy {
    static Context context;
    private static final Map<String, String> appInfo = new HashMap<>();

    public static String getAppInfo(String section, String key) {
        return ".".equals(section) ? appInfo.get(key) : null;
    }

    public static void setAppInfo(String key, String value) {
        appInfo.put(key, value);
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
