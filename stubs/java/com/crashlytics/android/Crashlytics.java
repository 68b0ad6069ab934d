/*
 * Stand-in for Crashlytics (com.crashlytics.android), the crash reporting service: log lines go to
 * the Android log only; nothing is reported anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    static final String TAG = "CrashlyticsCore";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
