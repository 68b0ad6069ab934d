/*
 * Records one network call as text and numbers: request method and name, date, begin and end
 * times, HTTP status, server code and message, phone number, request body, network type and extra
 * info. Fields come from the constructors or setters, and toString joins them into one line. The
 * JSONObject overload of setRequestBody replaces any refreshToken value before storing the body as
 * a string. getDuration works out elapsed time from callBegin and callEnd and passes both to
 * Logger.i. Because toString calls getDuration, every toString also makes that Logger.i call.
 */
package com.velrano.smartlab.ucellb2c.model;

import com.velrano.smartlab.ucellb2c.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorMessage {

    /**
     * Upper-cased simple class name, "ERRORMESSAGE", used as the Logger tag.
     */
    private final String TAG = ErrorMessage.class.getSimpleName().toUpperCase();

    String networkType;
    String methodName;
    String networkRequestMethod;
    String callDate;
    long callBegin;
    long callEnd;
    int statusCode;
    String serverMessage;
    int serverCode;
    String phoneNumber;
    String requestBody;
    String addInfo;

    public ErrorMessage() {
    }

    /**
     * Leaves networkType and addInfo null; they are assigned only through their setters.
     */
    public ErrorMessage(String methodName, String networkRequestMethod, String callDate, long callBegin, long callEnd, int statusCode, String serverMessage, int serverCode, String phoneNumber, String requestBody) {
        this.methodName = methodName;
        this.networkRequestMethod = networkRequestMethod;
        this.callDate = callDate;
        this.callBegin = callBegin;
        this.callEnd = callEnd;
        this.statusCode = statusCode;
        this.serverMessage = serverMessage;
        this.serverCode = serverCode;
        this.phoneNumber = phoneNumber;
        this.requestBody = requestBody;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Stores the text exactly as given, without the refreshToken replacement done by the
     * JSONObject overload.
     */
    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String msg) {
        this.addInfo = msg;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getNetworkRequestMethod() {
        return networkRequestMethod;
    }

    public void setNetworkRequestMethod(String networkRequestMethod) {
        this.networkRequestMethod = networkRequestMethod;
    }

    public String getCallDate() {
        return callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public long getCallBegin() {
        return callBegin;
    }

    public void setCallBegin(long callBegin) {
        this.callBegin = callBegin;
    }

    public long getCallEnd() {
        return callEnd;
    }

    public void setCallEnd(long callEnd) {
        this.callEnd = callEnd;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public int getServerCode() {
        return serverCode;
    }

    public void setServerCode(int serverCode) {
        this.serverCode = serverCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRequestBody() {
        return requestBody;
    }

    /**
     * Copies the object through its string form, so the put below never touches the caller's
     * JSONObject, then overwrites refreshToken with a placeholder. For {"a":1,"refreshToken":"x"},
     * the stored text keeps "a" as 1 and holds the placeholder under refreshToken.
     */
    public void setRequestBody(JSONObject requestBody) {

        JSONObject requestObj = null;

        if (requestBody != null) {
            if (requestBody.has("refreshToken")) {
                try {
                    requestObj = new JSONObject(requestBody.toString());
                    requestObj.put("refreshToken", "initially has been removed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // If copying threw while refreshToken was present, requestObj is still null and the else
        // branch stores null instead of the raw body. A null argument also stores null.
        if (requestObj != null) {
            Logger.i(TAG, requestObj.toString());
            this.requestBody = requestObj.toString();
        } else
            this.requestBody = requestBody != null && !requestBody.has("refreshToken") ? requestBody.toString() : null;

    }

    /**
     * Returns 0 when either timestamp is 0; otherwise returns callEnd minus callBegin, e.g. 1000
     * and 1350 give 350.
     */
    public long getDuration() {
        Logger.i(TAG, callBegin + ":" + callEnd);
        return (callBegin != 0 && callEnd != 0) ? callEnd - callBegin : 0;
    }


    @Override
    public String toString() {
        // Null fields print as "null", and the duration text comes from getDuration.
        return "number: " + phoneNumber +
                " date: " + callDate +
                " duration(ms): " + getDuration() +
                " network_type: " + networkType +
                " method: " + networkRequestMethod +
                " method_name: " + methodName +
                " request: " + requestBody +
                " status: " + statusCode +
                " code: " + serverCode +
                " message: " + serverMessage +
                " add: " + addInfo;
    }
}
