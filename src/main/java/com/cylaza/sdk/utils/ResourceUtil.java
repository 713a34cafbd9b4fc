/*
 * Holds the application context of whatever context it is given, in one static field replaced on
 * each call.
 */
package com.cylaza.sdk.utils;

import android.content.Context;

/**
 * Keeps the application context that SdkClient hands over when the application is created.
 */
public class ResourceUtil {
    private static Context _context;

    public static void setContext(Context context) {
        _context = context.getApplicationContext();
    }
}
