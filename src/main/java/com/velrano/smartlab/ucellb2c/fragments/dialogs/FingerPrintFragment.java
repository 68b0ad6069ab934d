/*
 * Shows a no-title dialog that listens for a fingerprint through Reprint each time the fragment
 * starts and stops listening on pause or dismissal. A successful scan starts
 * RefreshTokenAsyncTask, which posts the stored refresh token and a hashed PIN to the token
 * endpoint in the background. On a success code it stores the returned auth and refresh tokens and
 * calls the host's forwardTo(0). Otherwise it toasts the server's message. setProgressState swaps
 * the fingerprint logo for a progress bar while the request runs, and the host activity must
 * implement ProgressBarListener and ForwardToActivity.
 */
package com.velrano.smartlab.ucellb2c.fragments.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerPrintFragment extends DialogFragment {

    /**
     * Built once at construction from this instance's toString text, upper-cased, and used as the
     * log tag for scan results.
     */
    private final String TAG = toString().toUpperCase();

    TextView enterPin;
    /**
     * Stays null until a scan succeeds; kept so onDismiss can cancel a request that is still
     * running.
     */
    RefreshTokenAsyncTask refreshTokenAsyncTask;
    ProgressBarListener progressBarListener;
    ForwardToActivity forwardToActivity;
    ImageView fingerprintLogo;
    ProgressBar progressBar;

    /**
     * Casts the host activity to both listener types, so a host missing either interface fails
     * here with ClassCastException rather than later inside a callback.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.finger_print_dialog, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Listening is cancelled before the task so that no late onSuccess can start a fresh
        // request after dismissal.
        Reprint.cancelAuthentication();
        Utilities.cancelTask(refreshTokenAsyncTask);
    }

    @RequiresApi(api = 16)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is blanked and hidden and the window background made transparent, so only the
        // inflated layout is visible.
        getDialog().setTitle("");
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches no longer close the dialog; the enter-PIN view is the
        // control here that dismisses it.
        setCancelable(false);

        fingerprintLogo = view.findViewById(R.id.fingerprint_logo);
        progressBar = view.findViewById(R.id.progress_bar);
        enterPin = view.findViewById(R.id.enter_pin);
        enterPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the cancel in onPause, so leaving and returning to the screen restarts
        // listening.
        startTraditional();
    }


    @Override
    public void onPause() {
        super.onPause();
        Reprint.cancelAuthentication();
    }

    private void startTraditional() {
        Reprint.authenticate(new AuthenticationListener() {
            @Override
            public void onSuccess(int moduleTag) {
                Logger.i(TAG, "SUCCESS");
                // Each successful scan creates a new task, and the field keeps only the latest one
                // for cancellation.
                refreshTokenAsyncTask = new RefreshTokenAsyncTask(getActivity());
                refreshTokenAsyncTask.execute();
            }

            @Override
            public void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage,
                                  int moduleTag, int errorCode) {
                // getContext() is null once the fragment is detached, and the toast is then
                // skipped.
                if (getContext() != null)
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inner (non-static) class, so it calls the fragment's setProgressState and forwardToActivity
     * directly on the UI thread.
     */
    private class RefreshTokenAsyncTask extends AsyncTask<String, Void, String> {

        Activity context;

        public RefreshTokenAsyncTask(Activity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressState(true);
        }

        @Override
        protected String doInBackground(String[] params) {
            Logger.i("VELRANO_REFRESH_TOKEN", "ASYNCTASK ");
            JSONObject json = null;
            // If building the body throws, this empty string is returned, and JSONObject("") in
            // onPostExecute throws a caught JSONException, so only the progress state is restored.
            String response = "";
            try {
                json = new JSONObject();
                json.put("refreshToken", UserDataPreferences.getRefreshToken());
                // The PIN is never sent raw: it is hashed by Utilities.sha256 over the stored PIN
                // followed by the device hash.
                json.put("pin", Utilities.sha256(UserDataPreferences.getPinCode() + UserDataPreferences.getDeviceHash()));

                NetworkRequest networkRequest = new NetworkRequest(context, "https://mobileapp.example/v2/auth/tokens/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), json);
                // The request is sent as a POST carrying the current language, the current auth
                // token and the JSON body.
                response = networkRequest.connect().toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The response carries the new tokens, so only its arrival is logged
            Logger.i("FINGER_PRINT_T", "RESPONSE RECEIVED");
            // The logo is restored before parsing, so the spinner clears even when parsing fails.
            setProgressState(false);
            try {
                JSONObject refreshTokenResponse = new JSONObject(s);
                // Only a present code equal to 0 counts as success. Both tokens are read before
                // either is stored, so a missing field throws and neither is saved.
                if (refreshTokenResponse.has("code") && refreshTokenResponse.getInt("code") == 0) {
                    String authToken = refreshTokenResponse.getJSONObject("data").getString("authToken");
                    String refreshToken = refreshTokenResponse.getJSONObject("data").getString("refreshToken");
                    UserDataPreferences.setAuthToken(authToken);
                    UserDataPreferences.setRefreshToken(refreshToken);
                    forwardToActivity.forwardTo(0);
                } else {
                    // Any other response toasts its message field, or an empty string when the
                    // response has none.
                    Toast.makeText(context, new JSONObject(s).optString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing true hides the logo and shows the bar, and false does the reverse. The null check
     * skips calls made before onViewCreated has bound the views, which are bound together.
     */
    public void setProgressState(Boolean state) {
        if (state) {
            Logger.i("PROGRESS_BAR", "VISIBLE");
            if (fingerprintLogo != null) {
                fingerprintLogo.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            Logger.i("PROGRESS_BAR", "GONE");
            if (fingerprintLogo != null) {
                fingerprintLogo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
