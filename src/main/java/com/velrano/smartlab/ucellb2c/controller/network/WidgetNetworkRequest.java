/*
 * Runs one HTTPS request with a JSON body and returns the server's JSON reply, turning each error
 * status into local broadcasts the app reacts to. connect() is the entry point: it starts an
 * ErrorMessage record, opens the connection, sends headers and body, reads the body for whatever
 * status comes back, and for every status other than 200 and for I/O failures reports an Answers
 * custom event through finishErrorMessage. A 401 with code 6 triggers updateToken, which stores
 * new tokens in UserDataPreferences and clears the shared AppController refreshing flag.
 */
package com.velrano.smartlab.ucellb2c.controller.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.velrano.smartlab.ucellb2c.BuildConfig;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.model.ErrorMessage;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds the settings for one request. Only connect reads them, and initErrorMessage
 * starts a fresh record on every run.
 */
public class WidgetNetworkRequest {
    final String TAG = "NETWORK_REQUEST";
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    final String contentType = "application/json; charset=utf-8";
    ErrorMessage errorMessage;
    Context context;
    String requestMethod;
    String authToken;
    String language;
    String url;
    /**
     * The output and input flags go straight to setDoOutput and setDoInput. The body itself is
     * written only when the method is not GET and data is non-null.
     */
    Boolean output;
    Boolean input;
    JSONObject data;
    JSONObject response;
    /**
     * Holds the last HTTP code read by connect. It stays 0 until a response arrives, so after an
     * I/O failure before any reply, getStatusCode returns 0.
     */
    int statusCode;

    /**
     * A plain GET with no body stream, no Authorization header and language "ru".
     */
    public WidgetNetworkRequest(Context context, String url){
        this.context = context;
        this.url = url;
        this.requestMethod = GET;
        this.output = false;
        this.input = true;
        this.authToken = null;
        this.language = "ru";

    }
    public WidgetNetworkRequest(Context context, String url, String requestMethod, String language, String authToken){
        this.context = context;
        this.url = url;
        this.requestMethod = requestMethod;
        this.output = true;
        this.input = true;
        this.authToken = authToken;
        this.language = language;
    }
    /**
     * A GET that still enables output, but outputWriter skips GET, so no body is written.
     */
    public WidgetNetworkRequest(Context context, String url, String language, String authToken){
        this.context = context;
        this.url = url;
        this.requestMethod = GET;
        this.output = true;
        this.input = true;
        this.authToken = authToken;
        this.language = language;
    }
    public WidgetNetworkRequest(Context context, String url, String requestMethod, String language, String authToken, JSONObject data){
        this.context = context;
        this.url = url;
        this.requestMethod = requestMethod;
        this.output = true;
        this.input = true;
        this.authToken = authToken;
        this.data = data;
        this.language = language;

    }
    /**
     * authToken stays null here, so addAuthToken sends no Authorization header even though a body
     * is sent.
     */
    public WidgetNetworkRequest(Context context, String url, String requestMethod, String language, JSONObject data){
        this.context = context;
        this.url = url;
        this.requestMethod = requestMethod;
        this.output = true;
        this.input = true;
        this.data = data;
        this.language = language;
    }
    public WidgetNetworkRequest(Context context, String url, String language, Boolean output, Boolean input){
        this.context = context;
        this.url = url;
        this.requestMethod = GET;
        this.output = output;
        this.input = input;
        this.language = language;
    }
    public WidgetNetworkRequest(Context context, String url, String language, String authToken, Boolean output, Boolean input){
        this.context = context;
        this.url = url;
        this.requestMethod = GET;
        this.output = output;
        this.input = input;
        this.authToken = authToken;
        this.language = language;
    }
    /**
     * The flags come in input-then-output order, the reverse of the two constructors above.
     */
    public WidgetNetworkRequest(Context context, String url, String requestMethod, String language, String authToken, Boolean input, Boolean output){
        this.context = context;
        this.url = url;
        this.requestMethod = requestMethod;
        this.output = output;
        this.input = input;
        this.authToken = authToken;
        this.language = language;
    }
    /**
     * Must run before finishErrorMessage, which writes into the errorMessage object created here.
     * connect calls it first for that reason.
     */
    void initErrorMessage(){
        errorMessage = new ErrorMessage();
        errorMessage.setNetworkRequestMethod(requestMethod);
        errorMessage.setCallDate(Utilities.getFormattedDate());
        errorMessage.setCallBegin(Calendar.getInstance().getTimeInMillis());
        errorMessage.setPhoneNumber(UserDataPreferences.getPhoneNumber());
        // Strips the fixed API base prefix so that only the endpoint path becomes the event name.
        // A URL with any other base is kept whole.
        errorMessage.setMethodName(url.replace("https://mobileapi.operator.example/",""));
        errorMessage.setRequestBody(data);
    }
    /**
     * Stamps the end time next to the begin time stamped in initErrorMessage, then sends every
     * field as a string attribute. Null values become the text "null" through String.valueOf.
     */
    void finishErrorMessage(int code, String serverMessage, int serverCode){
        errorMessage.setCallEnd(Calendar.getInstance().getTimeInMillis());
        errorMessage.setStatusCode(code);
        errorMessage.setServerMessage(serverMessage);
        errorMessage.setServerCode(serverCode);
        Answers.getInstance().logCustom(new CustomEvent(String.valueOf(errorMessage.getMethodName()))
                .putCustomAttribute("date",String.valueOf(errorMessage.getCallDate()))
                .putCustomAttribute("number",String.valueOf(errorMessage.getPhoneNumber()))
                .putCustomAttribute("network",String.valueOf(errorMessage.getNetworkType()))
                .putCustomAttribute("request_method",String.valueOf(errorMessage.getNetworkRequestMethod()))
                .putCustomAttribute("method",String.valueOf(errorMessage.getMethodName()))
                .putCustomAttribute("status",String.valueOf(errorMessage.getStatusCode()))
                .putCustomAttribute("server_code",String.valueOf(errorMessage.getServerCode()))
                .putCustomAttribute("server_msg",String.valueOf(errorMessage.getServerMessage()))
                .putCustomAttribute("request_body",String.valueOf(errorMessage.getRequestBody()))
                .putCustomAttribute("add",String.valueOf(errorMessage.getAddInfo()))
                .putCustomAttribute("duration",String.valueOf(errorMessage.getDuration()))
        );
    }
    /**
     * Same as the overload above, but it also records addInfo. connect uses this form for I/O
     * failures, where there is no server message and the server code is -1.
     */
    void finishErrorMessage(int code, String serverMessage, int serverCode, String addInfo){
        errorMessage.setCallEnd(Calendar.getInstance().getTimeInMillis());
        errorMessage.setStatusCode(code);
        errorMessage.setServerMessage(serverMessage);
        errorMessage.setServerCode(serverCode);
        errorMessage.setAddInfo(addInfo);
        Answers.getInstance().logCustom(new CustomEvent(errorMessage.getMethodName())
                .putCustomAttribute("date",String.valueOf(errorMessage.getCallDate()))
                .putCustomAttribute("number",String.valueOf(errorMessage.getPhoneNumber()))
                .putCustomAttribute("network",String.valueOf(errorMessage.getNetworkType()))
                .putCustomAttribute("request_method",String.valueOf(errorMessage.getNetworkRequestMethod()))
                .putCustomAttribute("method",String.valueOf(errorMessage.getMethodName()))
                .putCustomAttribute("status",String.valueOf(errorMessage.getStatusCode()))
                .putCustomAttribute("server_code",String.valueOf(errorMessage.getServerCode()))
                .putCustomAttribute("server_msg",String.valueOf(errorMessage.getServerMessage()))
                .putCustomAttribute("request_body",String.valueOf(errorMessage.getRequestBody()))
                .putCustomAttribute("add",String.valueOf(errorMessage.getAddInfo()))
                .putCustomAttribute("duration",String.valueOf(errorMessage.getDuration()))
        );
    }
    void disableSSL(){

    }

    /**
     * Always returns a JSONObject, never null. The object is the parsed body for any HTTP status,
     * or an empty object when an IOException, JSONException or security exception ends the call.
     * Callers tell the cases apart through getStatusCode.
     */
    public JSONObject connect() throws JSONException {
        HttpsURLConnection urlConnection;
        try{
            Logger.i("APP_CONNECTION",requestMethod+" "+url+" "+ DeviceDataPreferences.getLang());
            initErrorMessage();

            // The URL must be https. Any other scheme gives a connection that cannot be cast, and
            // none of the catches below handle the resulting ClassCastException.
            urlConnection = (HttpsURLConnection) new URL(url).openConnection();
            urlConnection.setDoOutput(output);
            urlConnection.setDoInput(input);
            // Only the connect timeout is set, at 60 × 1000 = 60000 ms, that is 60 s.
            urlConnection.setConnectTimeout(60*1000);
            urlConnection.setRequestMethod(requestMethod);
            urlConnection.setSSLSocketFactory(new TLSSocketFactory());
            // The header value comes from DeviceDataPreferences, not from the language field,
            // which only shows up in the log line below.
            urlConnection.setRequestProperty("Accept-Language", DeviceDataPreferences.getLang());

            urlConnection.setRequestProperty("Content-type", contentType);
            // Headers must be set before outputWriter opens the output stream. After that the
            // request is under way and they can no longer be changed.
            addAuthToken(urlConnection);
            outputWriter(urlConnection,data);

            // getResponseCode gives -1 when the reply is not valid HTTP. The second call below
            // reads the same code.
            if (urlConnection.getResponseCode() == -1) {
                Logger.i("RESPONSE_CODE","-1");
            }
            statusCode = urlConnection.getResponseCode();
            Logger.i("APP_REQUEST_CODE",statusCode+" LANG:"+DeviceDataPreferences.getLang()+" >>"+this.language);


            // Success reads getInputStream, and every other status reads getErrorStream. When that
            // stream is null, getInputStreamData throws IOException, so the call goes to the catch
            // below and returns an empty object.
            switch (statusCode){
                case HttpURLConnection.HTTP_OK:
                    // A 200 is not reported to Answers. Only the version check runs on it.
                    JSONObject obj = new JSONObject(getInputStreamData(urlConnection.getInputStream()));
                    checkApiVersion(obj);

                    Logger.i("REQUEST_HELPER", obj.toString());
                    return obj;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    JSONObject obj1 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    finishErrorMessage(statusCode,obj1.optString("message"),obj1.optInt("code"));
                    checkApiVersion(obj1);

                    Logger.i("REQUEST_", obj1.toString());
                    // Code 1 on a 400 shows the server message. Requests whose URL contains
                    // "auth/9989" send it to the prepaid_required dialog, and all others go to the
                    // general error_message receiver.
                    if(obj1.has("code")&&obj1.getInt("code")==1){
                        if (url.contains("auth/9989")){
                            sendErrorMessageToDialog(obj1.getString("message"));
                        }else {
                            sendErrorMessage(obj1.getString("message"));
                        }
                    }
                    return obj1;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    JSONObject obj2 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    finishErrorMessage(statusCode,obj2.optString("message"),obj2.optInt("code"));
                    checkApiVersion(obj2);

                    // When "message" is present but "code" is absent, getInt throws JSONException.
                    // The catch below then returns an empty object instead of obj2.
                    if(obj2.has("message")&&obj2.getInt("code")!=6){
                        sendErrorMessage(obj2.getString("message"));
                    }
                    // code 6: expired token, refresh it once at a time
                    if(obj2.has("message")&&obj2.getInt("code")==6 && !AppController.getIsRefreshing()){
                        AppController.setIsRefreshing(true);
                        // The refresh runs synchronously on this thread before obj2 is returned.
                        // The failed request is not repeated here, so the caller must send it
                        // again to use the new token.
                        updateToken();
                    }
                    return obj2;
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_NOT_FOUND:
                    JSONObject obj3 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    checkApiVersion(obj3);
                    finishErrorMessage(statusCode,obj3.optString("message"),obj3.optInt("code"));
                    // Code 15 on a 403 or 404 clears all stored user data. The JSON is still
                    // returned to the caller.
                    if(obj3.has("code")&&obj3.getInt("code")==15){
                        UserDataPreferences.clear();
                    }
                    return obj3;
                case 429:
                    JSONObject obj4 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    finishErrorMessage(statusCode,obj4.optString("message"),obj4.optInt("code"));
                    checkApiVersion(obj4);
                    // On a 429 with code 1, the app is told to show its lock screen.
                    if(obj4.has("code")&&obj4.getInt("code")==1){
                        Intent intent = new Intent("com.velrano.smartlab.ucellb2c.lock_screen");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    return obj4;
                // A 500 broadcasts the message only when both code and message exist, so an empty
                // 500 body shows nothing.
                case 500:
                    JSONObject obj5 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    finishErrorMessage(statusCode,obj5.optString("message"),obj5.optInt("code"));
                    checkApiVersion(obj5);
                    if(obj5.has("code")&&obj5.has("message")){
                        sendErrorMessage(obj5.getString("message"));
                    }
                    return obj5;
                // Unlisted statuses are reported and returned without a version check or
                // broadcast.
                default:
                    JSONObject obj6 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    finishErrorMessage(statusCode,obj6.optString("message"),obj6.optInt("code"));
                    return obj6;
            }
        } catch(IOException e){
            Logger.i(TAG, "IOException: " + e.getMessage());
            e.printStackTrace();
            // Without a context, nothing is broadcast or reported. getNetworkClass runs before the
            // connectivity test so that the event records the network type.
            if(context!=null){
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                errorMessage.setNetworkType(getNetworkClass(connMgr));
                if (!checkNetworkConnection(connMgr)) {
                    Logger.e(TAG, "APP_NET_ERROR" + e.getMessage()+"#"+e.getCause()+ "NET_STATE");
                    Intent intentNet = new Intent("com.velrano.smartlab.ucellb2c.no_internet");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentNet);
                    Logger.i("APP_NET_TYPE", "NO INTERNET CONNECTION");
                } else {
                    // The match is a case-sensitive search for the lowercase text "ssl" in the
                    // exception message. A null message falls to the generic server-error text.
                    if(e.getMessage()!=null&&e.getMessage().contains("ssl")){
                        finishErrorMessage(statusCode,null,-1,"ssl error");
                    }else{
                        finishErrorMessage(statusCode,null, -1,context.getResources().getString(R.string.velrano_server_error));
                    }
                }
            }
        }catch(JSONException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Reached only through one of the catches, because every switch branch returns.
        return new JSONObject();
    }

    /**
     * Exchanges the stored refresh token for new tokens. Only a reply with code 0 overwrites them,
     * and a missing "data", "authToken" or "refreshToken" key throws before the second token is
     * written.
     */
    void updateToken(){
        try {
            Logger.i(TAG,"UPDATE_TOKEN "+ UserDataPreferences.getRefreshToken());
            JSONObject refreshJson = new JSONObject();
            String url = "https://mobileapi.operator.example/v2/auth/tokens/";
            refreshJson.put("refreshToken", UserDataPreferences.getRefreshToken());

            // The null argument is in the auth token position, so the refresh call is built
            // without that token.
            NetworkRequest request = new NetworkRequest(context, url,POST, DeviceDataPreferences.getLang(),null,refreshJson);
            JSONObject jsonObject = request.connect();
            // Any other reply, including the empty object from a failed call, leaves both stored
            // tokens unchanged.
            if(jsonObject.has("code")){
                if(jsonObject.getInt("code")==0){
                    Logger.i(TAG,"UPDATING:"+ Thread.currentThread().getName());
                    JSONObject data = jsonObject.getJSONObject("data");
                    UserDataPreferences.setAuthToken(data.getString("authToken"));
                    UserDataPreferences.setRefreshToken(data.getString("refreshToken"));
                    Logger.i(TAG,"TOKEN_UPDATED"+jsonObject.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the refresh is over, failed or not: a later 401 may try again
        AppController.setIsRefreshing(false);
    }

    void sendErrorMessage(String message){

        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // get it.
        Intent intent = new Intent("com.velrano.smartlab.ucellb2c.error_message");
        intent.putExtra("message",message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    void sendErrorMessageToDialog(String message){

        Intent intent = new Intent("com.velrano.smartlab.ucellb2c.prepaid_required");
        intent.putExtra("message",message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void outputWriter(HttpURLConnection urlConnection, JSONObject data) throws IOException {
        // Every method other than GET writes data as the body, when there is one, and that includes
        // DELETE. The stream is flushed but not closed here.
        if (!requestMethod.equals(GET) && data != null){
            Logger.i(TAG, "sent:" + data.toString());
            OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
            writer.write(data.toString());
            writer.flush();
        }
    }


    /**
     * Whether the header is sent depends on the field, but its value is read from
     * UserDataPreferences at send time. Requests made after updateToken therefore carry the new
     * token, whatever string they were built with.
     */
    private void addAuthToken(HttpURLConnection urlConnection) {
        if (authToken != null){
            urlConnection.setRequestProperty("Authorization", "JWT " + UserDataPreferences.getAuthToken());
        }
    }

    /**
     * Returns true only when the manager exists and its active network reports connected. The
     * Wi-Fi and mobile checks only choose a log line.
     */
    private Boolean checkNetworkConnection(ConnectivityManager connMgr){
        Boolean velranoIsConnected, velranoIsWiFi, velranoIsMobile;
        if(connMgr != null) {
            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            if(activeNetwork != null && activeNetwork.isConnected()) {
                velranoIsConnected = true;
                velranoIsWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
                velranoIsMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
                if(velranoIsWiFi) {
                    Logger.i("APP NET TYPE", "WI-FI");

                } else if(velranoIsMobile) {
                    Logger.i("APP NET TYPE", "MOBILE DATA");
                }
            } else {
                velranoIsConnected = false;
            }
        } else {
            velranoIsConnected = false;
        }
        return velranoIsConnected;
    }
    //return device's network class
    public static String getNetworkClass(ConnectivityManager cm) {
        // Returns "-" when not connected, "WIFI" for Wi-Fi, "2G", "3G" or "4G" by mobile subtype,
        // and "?" for other types or subtypes. For example, a mobile network with subtype
        // NETWORK_TYPE_LTE gives "4G". The manager must be non-null, since it is used without a
        // check.
        String res="?";
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return "-"; //not connected
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "WIFI";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE){
            switch ((info.getSubtype())){
                //"2G"
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    res = "2G";
                    break;
                //3G
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case 17://NETWORK_TYPE_TD_SCDMA
                    res = "3G";
                    break;
                //4G
                case TelephonyManager.NETWORK_TYPE_LTE:
                case 18://NETWORK_TYPE_IWLAN iwlan
                case 19://NETWORK_TYPE_LTE_CA 4g+
                    res = "4G";
                    break;
                default:
                    res = "?";
                    break;
            }
        }
        return res;
    }

    public JSONObject getResponse() {
        return response;
    }

    /**
     * Returns the int field boxed, so the result is never null.
     */
    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     * Does nothing when the body has no "apiversion". Otherwise, if Utilities.checkApiVersion
     * rejects it against BuildConfig.API_VERSION, the app is told that an update is required.
     */
    void checkApiVersion(JSONObject obj) {
        // Runs on every reply except the default branch, so a 4xx or 500 body can also signal that
        // an update is required.
        if(obj.has("apiversion")){
            try {
                if(!(Utilities.checkApiVersion(obj.getString("apiversion"),BuildConfig.API_VERSION))){
                    Intent intent = new Intent("com.velrano.smartlab.ucellb2c.update_required");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Reads every line and adds a space after each one. For example, the two lines "{" and "}"
     * become "{ } ", which JSONObject still parses.
     */
    private String getInputStreamData(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder inputData = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                inputData.append(line+" ");
            }
            Logger.i(TAG,"STATUS_CODE "+statusCode+" MSG "+url+" "+inputData.toString());
            // Closing the reader also closes the stream it wraps.
            br.close();
            return inputData.toString();
        } else {
            // A null stream is turned into IOException so that connect handles it on its I/O
            // failure path.
            throw new IOException();
        }
    }
}
