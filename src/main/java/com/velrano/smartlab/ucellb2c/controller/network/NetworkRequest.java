/*
 * A request is configured through one of the constructors, then connect runs it and returns the
 * parsed body. connect opens the HTTPS connection with TLSSocketFactory, sets the language,
 * content type and optional token headers, writes the JSON body for methods other than GET, and
 * then branches on the status code. Every error branch parses the error body, completes the
 * ErrorMessage started by initErrorMessage and logs it to Answers through finishErrorMessage, and
 * most also check the API version and may send local broadcasts. The status code stays on the
 * instance so that getStatusCode can be read after connect returns.
 */
package com.velrano.smartlab.ucellb2c.controller.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.velrano.smartlab.ucellb2c.BuildConfig;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.VelranoBroadcastReceiver;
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
 * The app's HTTPS JSON request, run off the main thread. It works as WidgetNetworkRequest does
 * (same headers, same broadcasts, same Answers events), except that an expired token (401, code 6)
 * is not refreshed here but handed to the app with the update_auth_token_required broadcast, and a
 * session the server no longer knows (403/404, code 15) also sends auth_needed, which opens the login
 * screen. Broadcasts are skipped when the caller's context is already gone (null).
 */
public class NetworkRequest {
    /**
     * Log tag for request failures and received bodies; the first log line of connect uses
     * APP_CONNECTION instead.
     */
    final String TAG = "NETWORK_REQUEST";
    static final String GET = "GET";
    final String contentType = "application/json; charset=utf-8";
    /**
     * Created anew by initErrorMessage at the start of each connect, then completed by
     * finishErrorMessage and, on network failure, given the network type.
     */
    ErrorMessage errorMessage;
    /**
     * May be null: sendBroadcast then returns false, and the IOException handler logs nothing to
     * Answers.
     */
    Context context;
    String requestMethod;
    String authToken;
    /**
     * Appears only in the response-code log line; the Accept-Language header takes the stored
     * language instead.
     */
    String language;
    String url;
    /**
     * Passed to setDoOutput and setDoInput; whether a body is written is decided by the method in
     * outputWriter, not by this flag.
     */
    Boolean output;
    Boolean input;
    JSONObject data;
    /**
     * 0 until connect receives a response; it keeps the last code across calls and is what
     * getStatusCode returns.
     */
    int statusCode;

    /**
     * Defaults: GET, no request body written, no Authorization header, language "ru".
     */
    public NetworkRequest(Context context, String url){
        this.context = context;
        this.url = url;
        this.requestMethod = GET;
        this.output = false;
        this.input = true;
        this.language = "ru";
    }
    /**
     * The constructors that take data need it to be non-null whenever requestMethod is not GET,
     * since outputWriter calls data.toString().
     */
    public NetworkRequest(Context context, String url, String requestMethod, String language, String authToken, JSONObject data){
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
     * Same as the constructor above but without authToken, so no Authorization header is sent.
     */
    public NetworkRequest(Context context, String url, String requestMethod, String language, JSONObject data){
        this.context = context;
        this.url = url;
        this.requestMethod = requestMethod;
        this.output = true;
        this.input = true;
        this.data = data;
        this.language = language;
    }
    /**
     * GET without a token; output and input go straight to the connection flags.
     */
    public NetworkRequest(Context context, String url, String language, Boolean output, Boolean input){
        this.context = context;
        this.url = url;
        this.requestMethod = GET;
        this.output = output;
        this.input = input;
        this.language = language;
    }
    /**
     * GET that sends the Authorization header, because authToken is set.
     */
    public NetworkRequest(Context context, String url, String language, String authToken, Boolean output, Boolean input){
        this.context = context;
        this.url = url;
        this.requestMethod = GET;
        this.output = output;
        this.input = input;
        this.authToken = authToken;
        this.language = language;
    }

    /**
     * Starts the Answers record with the method, date, start time, phone number, the endpoint path
     * (the url with the API base address stripped) and the request body; it must run before any
     * finishErrorMessage.
     */
    void initErrorMessage(){
        errorMessage = new ErrorMessage();
        errorMessage.setNetworkRequestMethod(requestMethod);
        errorMessage.setCallDate(Utilities.getFormattedDate());
        errorMessage.setCallBegin(Calendar.getInstance().getTimeInMillis());
        errorMessage.setPhoneNumber(UserDataPreferences.getPhoneNumber());
        errorMessage.setMethodName(url.replace("https://mobileapi.operator.example/",""));
        errorMessage.setRequestBody(data);
    }

    /**
     * Without add info, which is then logged as the text "null".
     */
    void finishErrorMessage(int code, String serverMessage, int serverCode){
        finishErrorMessage(code, serverMessage, serverCode, null);
    }

    /**
     * Fills in the end of the call and logs it as an Answers event named after the method.
     */
    void finishErrorMessage(int code, String serverMessage, int serverCode, String addInfo){
        errorMessage.setCallEnd(Calendar.getInstance().getTimeInMillis());
        errorMessage.setStatusCode(code);
        errorMessage.setServerMessage(serverMessage);
        errorMessage.setServerCode(serverCode);
        errorMessage.setAddInfo(addInfo);
        // Every attribute goes through String.valueOf, so missing values arrive as the text "null"
        // instead of failing the event.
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
     * Never returns null: the parsed body on HTTP 200 and on the handled error statuses, an empty
     * JSONObject when the network, TLS setup or parsing fails.
     */
    public JSONObject connect() throws JSONException {
        HttpsURLConnection urlConnection;
        try{
            Logger.i("APP_CONNECTION",requestMethod+" "+url+" "+ DeviceDataPreferences.getLang());
            initErrorMessage();

            // The result is cast to HttpsURLConnection, so connect expects an https url; the
            // actual connection is made later, at getResponseCode.
            urlConnection = (HttpsURLConnection) new URL(url).openConnection();
            urlConnection.setDoOutput(output);
            urlConnection.setDoInput(input);
            // 60 * 1000 = 60000 ms for the connection to be established.
            urlConnection.setConnectTimeout(60*1000);
            urlConnection.setRequestMethod(requestMethod);
            // The catches for NoSuchAlgorithmException and KeyManagementException below cover this
            // constructor and answer with an empty object.
            urlConnection.setSSLSocketFactory(new TLSSocketFactory());
            urlConnection.setRequestProperty("Accept-Language", DeviceDataPreferences.getLang());
            urlConnection.setRequestProperty("Content-type", contentType);
            addAuthToken(urlConnection);
            outputWriter(urlConnection,data);

            // Sends the request and reads the status; all header settings and the body must come
            // before this call.
            statusCode = urlConnection.getResponseCode();
            Logger.i("APP_REQUEST_CODE",statusCode+" LANG:"+DeviceDataPreferences.getLang()+" >>"+this.language);

            switch (statusCode){
                // Success is returned without an Answers event; only the error branches call
                // finishErrorMessage.
                case HttpURLConnection.HTTP_OK:
                    JSONObject obj = new JSONObject(getInputStreamData(urlConnection.getInputStream()));
                    checkApiVersion(obj);
                    return obj;
                // The error branches read getErrorStream, since getInputStream throws on statuses
                // of 400 and above.
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    JSONObject obj1 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    finishErrorMessage(statusCode,obj1.optString("message"),obj1.optInt("code"));
                    checkApiVersion(obj1);
                    // Code 1 on the GET OTP url of a number ("auth/9989...") is the prepaid-only
                    // refusal, shown as a dialog; elsewhere it is a toast.
                    if(obj1.has("code")&&obj1.getInt("code")==1){
                        if (url.contains("auth/9989")){
                            sendMessage(VelranoBroadcastReceiver.PREPAID_REQUIRED, obj1.getString("message"));
                        }else {
                            sendMessage(VelranoBroadcastReceiver.ERROR_MESSAGE, obj1.getString("message"));
                        }
                    }
                    return obj1;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    JSONObject obj2 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    finishErrorMessage(statusCode,obj2.optString("message"),obj2.optInt("code"));
                    checkApiVersion(obj2);
                    // Any message other than code 6 is shown to the user; code 6 stays silent
                    // because a token refresh follows.
                    if(obj2.has("message")&&obj2.getInt("code")!=6){
                        sendMessage(VelranoBroadcastReceiver.ERROR_MESSAGE, obj2.getString("message"));
                    }
                    // code 6: expired token, refreshed once at a time by AppController.UpdateAuthToken,
                    // which the receiver of MyVelranoActivity runs and which clears the flag. With no
                    // receiver registered nobody refreshes, so the flag is released again.
                    if(obj2.has("message")&&obj2.getInt("code")==6 && !AppController.getIsRefreshing()){
                        AppController.setIsRefreshing(true);
                        if(!sendBroadcast(new Intent(VelranoBroadcastReceiver.UPDATE_AUTH_TOKEN_REQUIRED))){
                            AppController.setIsRefreshing(false);
                        }
                    }
                    return obj2;
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_NOT_FOUND:
                    JSONObject obj3 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    checkApiVersion(obj3);
                    finishErrorMessage(statusCode,obj3.optString("message"),obj3.optInt("code"));
                    // Code 15: the session is gone (revoked, or the refresh token is unknown). The
                    // stored user data is wiped, no refresh can be pending any more, and the app
                    // goes to the login screen.
                    if(obj3.has("code")&&obj3.getInt("code")==15){
                        UserDataPreferences.clear();
                        AppController.setIsRefreshing(false);
                        sendMessage(VelranoBroadcastReceiver.AUTH_NEEDED, obj3.optString("message", null));
                    }
                    return obj3;
                // 429 with code 1 locks the screen; other 429 codes are only logged.
                case 429:
                    JSONObject obj4 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    finishErrorMessage(statusCode,obj4.optString("message"),obj4.optInt("code"));
                    checkApiVersion(obj4);
                    if(obj4.has("code")&&obj4.getInt("code")==1){
                        sendBroadcast(new Intent(VelranoBroadcastReceiver.LOCK_SCREEN));
                    }
                    return obj4;
                // 500 shows the message only when the body carries both code and message.
                case 500:
                    JSONObject obj5 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    finishErrorMessage(statusCode,obj5.optString("message"),obj5.optInt("code"));
                    checkApiVersion(obj5);
                    if(obj5.has("code")&&obj5.has("message")){
                        sendMessage(VelranoBroadcastReceiver.ERROR_MESSAGE, obj5.getString("message"));
                    }
                    return obj5;
                // Other statuses are logged, but broadcast nothing and skip the API version check.
                default:
                    JSONObject obj6 = new JSONObject(getInputStreamData(urlConnection.getErrorStream()));
                    finishErrorMessage(statusCode,obj6.optString("message"),obj6.optInt("code"));
                    return obj6;
            }
        } catch(IOException e){
            // Also reached when an error body is missing: a 404 with no body keeps statusCode 404
            // and is logged with the server error text as add info.
            Logger.i(TAG, "IOException: " + e.getMessage());
            e.printStackTrace();
            // Without a context neither the network check nor the Answers event happens.
            if(context!=null){
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                errorMessage.setNetworkType(WidgetNetworkRequest.getNetworkClass(connMgr));
                NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
                // No active connection: the app is sent NO_NET and no Answers event is logged for
                // this call.
                if (activeNetwork == null || !activeNetwork.isConnected()) {
                    Logger.e(TAG, "APP_NET_ERROR" + e.getMessage()+"#"+e.getCause()+ "NET_STATE");
                    sendBroadcast(new Intent(VelranoBroadcastReceiver.NO_NET));
                } else if(e.getMessage()!=null&&e.getMessage().contains("ssl")){
                    // A failure message containing the lower-case text "ssl" is logged as an ssl
                    // error.
                    finishErrorMessage(statusCode,null,-1,"ssl error");
                }else{
                    // Any other failure logs the server error string; statusCode is 0 here if no
                    // response ever arrived on a fresh instance.
                    finishErrorMessage(statusCode,null, -1,context.getResources().getString(R.string.velrano_server_error));
                }
            }
        }catch(JSONException e) {
            // A body that is not valid JSON, or getInt on a body with no code, ends here and gets
            // the empty object.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Every failure path ends here, so callers get an object with no keys.
        return new JSONObject();
    }

    /**
     * Returns false when nothing received it (no context, or no receiver registered).
     */
    boolean sendBroadcast(Intent intent){
        // LocalBroadcastManager delivers only within this app's process.
        return context != null && LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    void sendMessage(String action, String message){
        Intent intent = new Intent(action);
        // A null message leaves the extra out, as for a code 15 body that has no message.
        if(message != null) intent.putExtra(VelranoBroadcastReceiver.EXTRA_MESSAGE, message);
        sendBroadcast(intent);
    }

    private void outputWriter(HttpURLConnection urlConnection, JSONObject data) throws IOException {
        // Every method other than GET writes data as the body, DELETE included.
        if (!requestMethod.equals(GET)){
            Logger.i(TAG, "sent:" + data.toString());
            // The body is written as UTF-8, matching the charset in contentType; getOutputStream
            // opens the request, so this must follow all header settings.
            OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
            writer.write(data.toString());
            writer.flush();
        }
    }

    private void addAuthToken(HttpURLConnection urlConnection) {
        // The argument only decides whether the header is sent; the value is the stored token.
        if (authToken != null){
            urlConnection.setRequestProperty("Authorization", "JWT " + UserDataPreferences.getAuthToken());
        }
    }

    /**
     * Boxed from the int field; it is meaningful only after connect.
     */
    public Integer getStatusCode() {
        return statusCode;
    }

    void checkApiVersion(JSONObject obj) {
        if(obj.has("apiversion")){
            try {
                // When Utilities.checkApiVersion rejects the server's apiversion against the
                // build's API_VERSION, the app is told that an update is required.
                if(!(Utilities.checkApiVersion(obj.getString("apiversion"),BuildConfig.API_VERSION))){
                    sendBroadcast(new Intent(VelranoBroadcastReceiver.UPDATE_REQUIRED));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null stream (no error body) is turned into an IOException, as for a network failure.
     */
    private String getInputStreamData(InputStream inputStream) throws IOException {
        // Lines are joined with a trailing space after each: "{" and "}" become "{ } ", which JSON
        // parsing accepts as whitespace.
        if (inputStream != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder inputData = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                inputData.append(line+" ");
            }
            Logger.i(TAG,"STATUS_CODE "+statusCode+" MSG "+url+" "+inputData.toString());
            // Closing the reader also closes the response stream.
            br.close();
            return inputData.toString();
        } else {
            throw new IOException();
        }
    }
}
