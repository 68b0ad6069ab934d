/*
 * Static helpers shared across the app. They normalise phone numbers and amounts, reformat date
 * strings between backend and display patterns, check backend response codes and version ranges,
 * read the PIN flag from a token, style ticket status badges and derive a device identifier. Each
 * method is stateless. Most throw on null input rather than guarding against it.
 */
package com.velrano.smartlab.ucellb2c.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

    /**
     * Keeps digits only, so "+12 (34) 5-6" becomes "123456". Null input throws.
     */
    public static String getNumbersOnly(String phone) {
        return phone.replaceAll("[^\\d]", "");
    }

    /**
     * Returns the 64-character uppercase hex SHA-256 of the UTF-8 bytes. Checked exceptions are
     * rethrown unchecked.
     */
    public static String sha256(String base) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff stops sign extension, so byte -1 gives "ff", not "ffffffff".
                // The next line pads single digits, so 0x0A gives "0a" and not "a".
                String hex = Integer.toHexString(0xff & hash[i]);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }

            return hexString.toString().toUpperCase();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }


    public static Boolean isResponseValid(JSONObject object) {

        // The has check is needed because optInt returns 0 for a missing key, which would
        // otherwise count a response without a code as valid.
        return object != null && object.has("code") && object.optInt("code") == 0;
    }

    /**
     * Sets a view's background from a color resource, choosing the theme-aware getColor on API 23
     * and later. A null id throws on unboxing.
     */
    public static void SetColor(Context context, Integer id, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setBackgroundColor(context.getResources().getColor(id, null));
        } else {
            view.setBackgroundColor(context.getResources().getColor(id));
        }
    }

    /**
     * Only a 12-digit string is reformatted: "123456789012" becomes "+123 45 6789012", with the
     * last two groups joined. A 12-character string that is not all digits comes back unchanged.
     * Null or any other length gives "".
     */
    public static String FormatPhone(String phone) {
        if (phone != null && phone.length() == 12) {
            Pattern p = Pattern.compile("(\\d{3})(\\d{2})(\\d{3})(\\d{4})");
            Matcher m = p.matcher(phone);
            if (m.matches()) {
                phone = "+" + m.group(1) + " " + m.group(2) + " " + m.group(3) + m.group(4);
            }
        } else {
            phone = "";
        }
        return phone;
    }

    /**
     * Picks the input pattern by trimmed length: 19 for dotted date and time, 10 for dotted date,
     * over 20 for a dashed date whose first 10 characters are used. Other lengths, including 20,
     * return "". The output is dd.MM.yyyy.
     */
    public static String getFormattedDate(String data) {
        Calendar cal = Calendar.getInstance();
        DateFormat sdf = null;
        if (data.trim().length() == 19) {
            sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH);
        } else if (data.trim().length() == 10) {
            sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
        } else if (data.trim().length() > 20) {
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            data = data.substring(0, 10);
        } else {
            return "";
        }
        Date date = null;
        try {
            date = sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTimeInMillis(date.getTime());

        // Pads day and month to two digits. Calendar.MONTH counts from zero, hence the +1.
        String response = ((String.valueOf(cal.get(Calendar.DAY_OF_MONTH)).length()) == 1 ? ("0" + cal.get(Calendar.DAY_OF_MONTH)) : cal.get(Calendar.DAY_OF_MONTH))
                + "."
                + (String.valueOf(cal.get(Calendar.MONTH) + 1).length() == 1 ? ("0" + (cal.get(Calendar.MONTH) + 1)) : (cal.get(Calendar.MONTH) + 1))
                + "." +
                cal.get(Calendar.YEAR);
        return response;
    }

    /**
     * Parses and re-formats with the same pattern to normalise it, so "5-3 9:07" becomes "05-03
     * 09:07". Unparseable text gives "".
     */
    public static String getDayMonthHourMinuteFromString(String data) {
        DateFormat sdf = new SimpleDateFormat("dd-MM HH:mm", Locale.ENGLISH);
        String date = "";
        try {
            date = sdf.format(sdf.parse(data));
        } catch (ParseException e) {

        }
        return date;
    }

    /**
     * Parses "dd-MM-yyyy HH:mm" text into a Calendar in the default time zone.
     */
    public static Calendar getDayMonthFromString(String data) {
        Calendar cal = Calendar.getInstance();
        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
        Date date = null;
        try {
            date = sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTimeInMillis(date.getTime());

        return cal;
    }

    // Reads the "isPinEnabled" flag from the Base64 segment between the first two dots of the token
    public static Boolean isPinEnabled(String data) {
        String temp = "";
        Boolean write = false;
        // Collects the characters after the first dot up to the second dot. With no dot the
        // segment stays empty.
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) == '.' && write) {
                write = false;
                break;
            }
            if (write) {
                temp = temp + data.charAt(i);
            }
            if (data.charAt(i) == '.') {
                write = true;
            }
        }
        // The Base64 decode inside this call runs even when logging is off.
        Logger.i("VELRANO IS PIN ENABLED", temp + ">>" + new String(Base64.decode(temp, Base64.DEFAULT)));
        String decodedStr = new String(Base64.decode(temp, Base64.DEFAULT));
        Boolean result = false;
        try {
            // A missing key or non-JSON payload leaves the result false. Any nonzero value means
            // enabled.
            int temp2 = new JSONObject(decodedStr).getInt("isPinEnabled");
            if (temp2 == 0) result = false;
            else result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * "12.500" becomes "12.5" and "12.000" becomes "12". The dot check keeps "100" from losing its
     * zeros to the regex and becoming "1".
     */
    public static String trimTrailingZeros(String value) {
        if (value.contains(".")) {
            return value.replaceAll("\\.?0*$", "");
        }
        return value;
    }

    /**
     * Strips non-digits before parsing, so "1 234 x" gives 1234. No digits, or more than fits an
     * int, throws NumberFormatException.
     */
    public static Integer StringToInt(String str) {
        return Integer.parseInt(str.replaceAll("[^\\d]", ""));
    }


    // Maps a ticket status code to its badge background and title
    public static void setBackgroundAndTitle(Context context, int status, TextView ticketStatus) {

        // Statuses 1, 3 and 6 show waiting in indigo. 2 is unread in orange, 4, 7 and 8 are closed
        // in green, and 9 has an answer in blue. Any other value, including 5, shows "Error" in
        // red.
        switch (status) {

            case 1:
                ticketStatus.setBackgroundResource(R.drawable.simple_indigo_btn);
                ticketStatus.setText(context.getResources().getString(R.string.request_waiting));

                break;

            case 2:
                ticketStatus.setBackgroundResource(R.drawable.simple_orange_btn);
                ticketStatus.setText(context.getResources().getString(R.string.request_unread));

                break;

            case 3:
                ticketStatus.setBackgroundResource(R.drawable.simple_indigo_btn);
                ticketStatus.setText(context.getResources().getString(R.string.request_waiting));

                break;

            case 4:
                ticketStatus.setBackgroundResource(R.drawable.simple_green_btn);
                ticketStatus.setText(context.getResources().getString(R.string.request_closed));

                break;

            case 6:
                ticketStatus.setBackgroundResource(R.drawable.simple_indigo_btn);
                ticketStatus.setText(context.getResources().getString(R.string.request_waiting));

                break;

            case 7:
                ticketStatus.setBackgroundResource(R.drawable.simple_green_btn);
                ticketStatus.setText(context.getResources().getString(R.string.request_closed));

                break;

            case 8:
                ticketStatus.setBackgroundResource(R.drawable.simple_green_btn);
                ticketStatus.setText(context.getResources().getString(R.string.request_closed));
                break;

            case 9:
                ticketStatus.setBackgroundResource(R.drawable.simple_blue_btn);
                ticketStatus.setText(context.getResources().getString(R.string.request_has_answer));

                break;

            default:
                ticketStatus.setBackgroundResource(R.drawable.simple_red_btn);
                ticketStatus.setText("Error");
                break;
        }
    }

    /**
     * Null and already-cancelled tasks are skipped. Passing true interrupts a task that is already
     * running.
     */
    public static void cancelTask(AsyncTask asyncTask) {
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }


    /**
     * Expects "upper.lower" and returns true when lower <= currentversion <= upper. "5.3" with 4
     * gives true, and with 6 gives false. A missing dot, or a dot at index 0, returns false.
     * Non-numeric parts throw NumberFormatException.
     */
    public static Boolean checkApiVersion(String data, int currentversion) {

        int position = getCharPosition(data);
        if (position != 0) {
            int newVersion = Integer.valueOf(data.substring(0, position));
            int oldVersion = Integer.valueOf(data.substring(position + 1, data.length()));
            Logger.i("CHECK_API_VERSION", newVersion + " " + oldVersion);
            if (newVersion >= currentversion && oldVersion <= currentversion) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first dot, or 0 when there is none, which is indistinguishable from
     * a dot at index 0.
     */
    static int getCharPosition(String data) {
        int i = 0;
        for (int a = 0; a < data.length(); a++) {
            if (data.charAt(a) == '.') {
                i = a;
                break;
            }
        }
        return i;
    }


    /**
     * Keeps at most two decimals with DecimalFormat's default half-even rounding, so "1234.5678"
     * gives "1234.57" and "12.0" gives "12". The replace undoes a comma decimal separator in comma
     * locales.
     */
    public static String getRoundedNumber(String balance) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.valueOf(balance)).replace(",", ".");
    }

    /**
     * Rounds to an integer half-even, so "2.5" gives "2" and "3.5" gives "4".
     */
    public static String getIntNumber(String balance) {
        DecimalFormat df = new DecimalFormat("#");
        return df.format(Double.valueOf(balance)).replace(",", ".");
    }


    /**
     * With READ_PHONE_STATE granted it uses the IMEI (getImei on API 26+). Otherwise it uses
     * ANDROID_ID, or a random UUID when that is absent. The result is always hashed into a
     * name-based UUID, so the same source gives the same id, but the random fallback differs on
     * every call.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        Logger.i("ANDROID_ID_SIM", "generated:" + deviceId);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telephonyManager.getImei();
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }
                Logger.i("ANDROID_ID_SIM", "imei:" + deviceId);
            }
        } else {
            if (deviceId == null) {
                // Concatenating with "" turns a null ANDROID_ID into the text "null", which the
                // next check catches.
                deviceId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                Logger.i("ANDROID_ID", deviceId);
                if (deviceId.equalsIgnoreCase("null")) {
                    deviceId = UUID.randomUUID().toString();
                }
            }
        }
        // String.valueOf maps a null IMEI to "null", so it still hashes to a fixed UUID. getBytes
        // uses the platform default charset.
        deviceId = UUID.nameUUIDFromBytes(String.valueOf(deviceId).getBytes()).toString();

        return deviceId;
    }

    /**
     * Current time as "dd.MM.yyyy HH:mm:ss.SSS" in the default locale and time zone.
     */
    public static String getFormattedDate() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");

        return simpleDateFormat.format(calendar.getTime());
    }


    /**
     * Returns the text after the last slash, so "a/b/c.png" gives "c.png" and "a/" gives "". With
     * no slash, or only a leading one, the path is returned whole. Logs through Log directly,
     * ignoring Logger's visibility flag.
     */
    public static String getURLLastWord(String path) {
        int index = path.lastIndexOf('/');
        if (index > 0) {
            String name_ext = path.substring(index + 1);
            Log.i("FILE_NAME_EXTENSION", "NAME: EXT:" + name_ext);
            return name_ext;
        }
        return path;
    }

    /**
     * Rounds half up through Math.round, so "2.5" gives "3" and "-2.5" gives "-2". Non-numeric
     * text comes back unchanged.
     */
    public static String getFormattedString(String str) {
        try {
            return String.valueOf(Math.round(Float.valueOf(str)));
        } catch (NumberFormatException e) {
            return str;
        }
    }

}
