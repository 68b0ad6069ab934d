/*
 * Keeps the signed-in user's settings and cached server data in one private SharedPreferences file
 * through static getters and setters. init must run once with a Context before any other call,
 * because every method reads the static preferences field and throws NullPointerException while it
 * is null. Each setter writes with commit, which blocks until the value is written, and each
 * getter falls back to a fixed default when its key is missing. Plans and balances are cached per
 * phone under keys built from a prefix and the number.
 */
package com.velrano.smartlab.ucellb2c.controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class UserDataPreferences {

    private static final String PREFS = "user_velrano_prefs";
    /**
     * Set by init and shared by every method; the file it opens is named by PREFS.
     */
    private static SharedPreferences preferences;
    private static final String PHONE_NUMBERS = "phone_numbers";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String UPDATE_CHECK_DATE = "update_check_date";
    private static final String PIN_CODE = "pin_code";
    private static final String LOG_IN = "log_in";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String USE_FINGERPRINT = "fingerprint_state";
    private static final String LAST_UPDATE_WIDGET = "widget_last_update";
    private static final String DEVICE_HASH = "device_hash";

    public static void init(Context context){
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in this file, including the per-phone plan and balance entries, but leaves
     * the separate widget_prefs file alone.
     */
    public static void clear(){
        preferences.edit().clear().commit();
    }

    public static void setPhoneNumbers(Set<String> phone){
        preferences.edit().putStringSet(PHONE_NUMBERS, phone).commit();
    }

    public static Set<String> getPhoneNumbers(){
        // Returns null, not an empty set, when no numbers were saved or after clear.
        return preferences.getStringSet(PHONE_NUMBERS, null);
    }

    public static void setPhoneNumber(String phone){
        preferences.edit().putString(PHONE_NUMBER, phone).commit();
    }

    public static String getPhoneNumber(){
        return preferences.getString(PHONE_NUMBER, null);
    }


    public static void setUpdateCheckDate(int time) {
        preferences.edit().putInt(UPDATE_CHECK_DATE, time).commit();
    }

    /**
     * The value is stored as an int and widened to long here; 0 means nothing was saved.
     */
    public static long getUpdateCheckDate() {
        return preferences.getInt(UPDATE_CHECK_DATE, 0);
    }


    /**
     * A null argument throws NullPointerException when it is unboxed for putBoolean.
     */
    public static void setFingerPrintState(Boolean value) {
        preferences.edit().putBoolean(USE_FINGERPRINT, value).commit();
    }

    public static Boolean getFingerPrintState() {
        return preferences.getBoolean(USE_FINGERPRINT, false);
    }


    public static void setLogIn(Boolean value) {
        preferences.edit().putBoolean(LOG_IN, value).commit();
    }

    public static Boolean getLogIn() {
        return preferences.getBoolean(LOG_IN, false);
    }


    public static void setPinCode(String pin) {
        preferences.edit().putString(PIN_CODE, pin).commit();
    }

    public static String getPinCode() {
        return preferences.getString(PIN_CODE, null);
    }


    /**
     * The synchronized methods all lock on the UserDataPreferences class, so token, widget, plan
     * and balance reads and writes do not interleave with one another.
     */
    public synchronized static void setAuthToken(String token) {
        preferences.edit().putString(AUTH_TOKEN, token).commit();
    }

    public synchronized static String getAuthToken() {
        return preferences.getString(AUTH_TOKEN, null);
    }


    public synchronized static void setLastUpdateWidget(String date){
        preferences.edit().putString(LAST_UPDATE_WIDGET, date).commit();
    }

    public synchronized static String getLastUpdateWidget(){
        // Falls back to a fixed timestamp string rather than null, so callers get a string even
        // before the first save.
        return preferences.getString(LAST_UPDATE_WIDGET, "01-01-2000 20:22");
    }


    /**
     * Key example: phone "123" gives "plan_123"; a null phone gives "plan_null" through string
     * concatenation.
     */
    public synchronized static void setLastPlans(String phone, String json){
        preferences.edit().putString("plan_"+phone, json).commit();
    }


    public synchronized static String getLastPLans(String phone){
        return preferences.getString("plan_"+phone, null);
    }


    public synchronized static void setLastBalance(String phone, String json) {
        preferences.edit().putString("balance_" + phone, json).commit();
    }


    public synchronized static String getLastBalance(String phone) {
        return preferences.getString("balance_" + phone, null);
    }


    public synchronized static void setRefreshToken(String token) {
        preferences.edit().putString(REFRESH_TOKEN, token).commit();
    }


    public synchronized static String getRefreshToken() {
        return preferences.getString(REFRESH_TOKEN, null);
    }


    public static void setDeviceHash(String token){
        preferences.edit().putString(DEVICE_HASH, token).commit();
    }


    public static String getDeviceHash(){
        return preferences.getString(DEVICE_HASH, null);
    }
}
