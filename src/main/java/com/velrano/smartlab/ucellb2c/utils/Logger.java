/*
 * Wraps android.util.Log at five levels and prints only while the visibility flag is true. When it
 * is false each call does nothing, though the caller has already built the message string.
 */
package com.velrano.smartlab.ucellb2c.utils;

import android.util.Log;

import com.velrano.smartlab.ucellb2c.BuildConfig;

public class Logger {
    /**
     * Starts from the build's LOG_VISIBILITY value and is neither private nor final, so code in
     * this package can switch logging on or off at runtime.
     */
    static Boolean visibility = BuildConfig.LOG_VISIBILITY;

    public static void i(String title, String msg) {
        if (visibility) {
            Log.i(title, msg);
        }
    }

    public static void e(String title, String msg) {
        if (visibility) {
            Log.e(title, msg);
        }
    }


    public static void d(String title, String msg) {
        if (visibility) {
            Log.d(title, msg);
        }
    }

    public static void v(String title, String msg) {
        if (visibility) {
            Log.v(title, msg);
        }
    }


    public static void w(String title, String msg) {
        if (visibility) {
            Log.w(title, msg);
        }
    }
}
