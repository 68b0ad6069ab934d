/*
 * Static wrapper over a private SharedPreferences file holding device-wide settings: first-run and
 * store flags, language, lock time and the support phone. init must run before any accessor, which
 * AppController.onCreate does. Otherwise the static field is null. Every setter writes with
 * commit, so it blocks until the value is on disk.
 */
package com.velrano.smartlab.ucellb2c.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceDataPreferences {

    private static SharedPreferences preferences;
    private static final String FIRST_INSTALLED = "first_installed";
    private static final String PLAY_MARKET_STATE = "play_market_state";
    private static final String LANG_CHANGED = "lang_changed";
    private static final String LANG = "lang";

    private static final String LOCKED_TIME = "locked_time";
    private static final String SUPPORT_PHONE = "support_phone_number";

    private static final String PREFS = "device_velrano_prefs";

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void clear(){
        // Removes every key in this file, so later reads fall back to their defaults.
        preferences.edit().clear().commit();
    }

    public static void setSupportPhone(String phone_number){
        preferences.edit().putString(SUPPORT_PHONE, phone_number).commit();
    }
    public static String getSupportPhone(){
        // Falls back to a fixed number when none has been saved.
        return preferences.getString(SUPPORT_PHONE, "998000000000");
    }


    public static void setLockedTime(long time){
        preferences.edit().putLong(LOCKED_TIME, time).commit();
    }
    public static long getLockedTime(){
        // 0 means no lock time has been stored.
        return preferences.getLong(LOCKED_TIME, 0);
    }


    public static void setFirstInstalled(Boolean first){
        preferences.edit().putBoolean(FIRST_INSTALLED, first).commit();
    }
    public static Boolean getFirstInstalled(){
        // Defaults to true, so a fresh install reads as first installed until set to false.
        return preferences.getBoolean(FIRST_INSTALLED, true);
    }



    public static void setLangChanged(Boolean value){
        preferences.edit().putBoolean(LANG_CHANGED, value).commit();
    }
    public static Boolean getLangChanged(){
        return preferences.getBoolean(LANG_CHANGED, false);
    }

    public static void setPlayMarketState(Boolean value){
        preferences.edit().putBoolean(PLAY_MARKET_STATE, value).commit();
    }
    public static Boolean getPlayMarketState(){
        return preferences.getBoolean(PLAY_MARKET_STATE, false);
    }

    public static void setLang(String lang){
        preferences.edit().putString(LANG, lang).commit();
    }
    public static String getLang(){
        // Defaults to "ru"; AppController uses this value for the locale and for the language of
        // each network request.
        return preferences.getString(LANG, "ru");
    }


}
