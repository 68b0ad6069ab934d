/*
 * Stores widget data as strings under caller-chosen keys in a private preferences file kept apart
 * from the user settings; init must run before any other call.
 */
package com.velrano.smartlab.ucellb2c.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetDataPreferences {

    private static final String PREFS = "widget_prefs";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void clear() {
        preferences.edit().clear().commit();
    }


    public static void setKeyNumber(String key, String number) {
        preferences.edit().putString(key, number).commit();
    }

    /**
     * Returns null for a key that was never set or was cleared.
     */
    public static String getKeyNumber(String key){
        if (preferences.contains(key)){
            return preferences.getString(key, null);
        } else {
            return null;
        }
    }

}
