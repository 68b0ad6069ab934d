/*
 * Shows a four-digit PIN keypad and uses the entered digits according to a mode integer passed in
 * the arguments: set a new PIN, confirm it, check it with the server, or delete it so a new one
 * can be set. newInstance stores the mode and a return state. onViewCreated wires the views in
 * init, then setView installs the OK handler for that mode. Digit taps build up list, and count
 * drives the four dots and locks the keypad at four digits. OK handlers copy the digits into the
 * shared pin field and start an AsyncTask that hashes pin with the device hash, calls the server,
 * stores the returned tokens and hands control back to the host activity through the listeners
 * captured in onAttach.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ajalt.reprint.core.Reprint;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.FingerPrintFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ForwardToFragment;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.listener.SetPinLintener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.HelloViewModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for every key and receives forwardTo calls that can send the
 * host back to the return state.
 */
public class SetPinFragment extends Fragment implements View.OnClickListener, ForwardToFragment {

    HelloViewModel helloViewModel;
    ImageButton backBtn;
    TextView header;
    Button skipBtn, restorePinCode;
    LinearLayout indicator;
    RelativeLayout networkImageView;
    ImageView[] dotsImageViews;
    /**
     * Number of digits entered, which onClick keeps between 0 and 4: tapping a digit adds one,
     * clear removes one, and reaching four locks the keypad.
     */
    Integer count = 0;
    LinearLayout ok, clear;
    LinearLayout[] numPad;
    CheckPINAsyncTask checkPINAsyncTask;
    SetPINAsyncTask setPINAsyncTask;
    DeletePINAsyncTask deletePINAsyncTask;
    /**
     * Digits in tap order. getStringList joins them, so taps 1, 0, 2, 9 become "1029".
     */
    List<Integer> list;
    public static final int MY_VELRANO_FRAGMENT = 0;

    //pin mode
    //50 - > set pin
    //51 - > update pin
    //52 - > check pin
    //53 -> re write pin on setting
    //54 -> restore pin
    //55 -> re write pin on update
    Integer action;

    ForwardToActivity forwardToActivity;
    SetPinLintener setPinLintener;
    BottomNavigationVisibility bottomNavigationVisibility;
    ProgressBarListener progressBarListener;

    /**
     * Written by the OK handlers just before a task starts. It is read on the background thread by
     * doInBackground and again in onPostExecute, where it is stored as the PIN code.
     */
    String pin = "";


    @Override
    public void onResume() {
        super.onResume();
        // Hides the host's bottom navigation while the keypad is shown. clearField makes each
        // return to the fragment start with an empty entry.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.GONE);
        clearField();
    }

    public SetPinFragment() {
    }


    /**
     * action is the mode from the list above. state is the value later passed to forwardTo once
     * the flow finishes or is skipped.
     */
    public static SetPinFragment newInstance(Integer action, int state) {
        SetPinFragment fragment = new SetPinFragment();
        Bundle args = new Bundle();
        args.putInt("set_pin_action", action);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    public static final int SETTINGS_FRAGMENT = 40;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ForwardToActivity");
        }
        try {
            setPinLintener = (SetPinLintener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement SetPinLintener");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement BottomNavigationVisibility");
        }

        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ProgressBarListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Logs the host activity's class name.
        Logger.i("VELRANO_LOG", getActivity().getClass().getSimpleName());
        return inflater.inflate(R.layout.set_pin_fragment, container, false);
    }


    /**
     * Reads the mode, or -1 if the argument is absent. Values with no case here, including 54 and
     * -1, leave OK with the listener set in init.
     */
    void setView() {
        action = getArguments().getInt("set_pin_action", -1);
        switch (action) {
            case 50:
                setPin();
                break;
            case 51:
                updatePin();
                break;
            case 52:
                checkPin();
                break;
            case 53:
                reEnterPin();
                break;
            case 55:
                reEnterPinOnUpdate();
                break;
        }
    }

    /**
     * Update mode: OK sends the entered PIN to be deleted. On success DeletePINAsyncTask switches
     * the host to mode 52.
     */
    public void updatePin() {
        header.setText(getResources().getString(R.string.enter_pin));
        skipBtn.setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables OK so a second tap cannot start a parallel request. The task's
                // onPostExecute or the clear key enables it again.
                ok.setClickable(false);
                pin = getStringList(list);

                deletePINAsyncTask = new DeletePINAsyncTask(getActivity());
                deletePINAsyncTask.execute();

            }
        });
    }

    public void checkPin() {
        header.setText(getResources().getString(R.string.enter_pin));
        skipBtn.setVisibility(View.GONE);
        // When fingerprint login is enabled in preferences, the fingerprint dialog opens over the
        // keypad.
        if (UserDataPreferences.getFingerPrintState())
            UseFingerPrint();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setClickable(false);
                pin = getStringList(list);

                checkPINAsyncTask = new CheckPINAsyncTask(getActivity());
                checkPINAsyncTask.execute();

            }
        });

    }

    /**
     * Confirm step after setPin. The second entry must equal the first one held in
     * MyVelranoActivity.pin. A match registers the PIN, and a mismatch empties the keypad and
     * shows a toast.
     */
    public void reEnterPin() {
        header.setText(getResources().getString(R.string.re_enter_pin));
        restorePinCode.setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pin = getStringList(list);
                if (MyVelranoActivity.pin.equals(pin)) {
                    setPINAsyncTask = new SetPINAsyncTask(getActivity());
                    setPINAsyncTask.execute();
                } else {
                    clearField();
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_equals_pin), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Changes only the header and the restore button. OK keeps the listener set in init.
     */
    public void reEnterPinOnUpdate() {
        header.setText(getResources().getString(R.string.re_enter_pin));
        restorePinCode.setVisibility(View.GONE);
    }

    /**
     * First step of setting a PIN. Back and restore are hidden, and skip stays visible so the user
     * can continue without a PIN.
     */
    public void setPin() {

        restorePinCode.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setClickable(false);
                pin = getStringList(list);

                // The first entry is held in a static field on MyVelranoActivity. The activity is
                // then asked for mode 53, whose reEnterPin compares the second entry against it.
                MyVelranoActivity.pin = pin;
                setPinLintener.setView(53, getArguments().getInt("state"));

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // init must run before setView, because the mode methods use header, ok and the buttons it
        // finds. setView also replaces the OK listener that init sets.
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setView();
        setPinBackgroundDataObserver();

    }

    private void init(View view) {
        list = new ArrayList<>();
        networkImageView = view.findViewById(R.id.enter_number_src);

        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        header = view.findViewById(R.id.header);

        skipBtn = view.findViewById(R.id.skip_btn);
        skipBtn.setOnClickListener(this);

        restorePinCode = view.findViewById(R.id.restore_pin_code);
        restorePinCode.setOnClickListener(this);

        indicator = view.findViewById(R.id.indicator);

        // Four dots, matching the fixed PIN length of four that onClick enforces.
        dotsImageViews = new ImageView[4];
        dotsImageViews[0] = view.findViewById(R.id.dots_1);
        dotsImageViews[1] = view.findViewById(R.id.dots_2);
        dotsImageViews[2] = view.findViewById(R.id.dots_3);
        dotsImageViews[3] = view.findViewById(R.id.dots_4);


        clear = view.findViewById(R.id.clear);
        ok = view.findViewById(R.id.num_ok);
        clear.setOnClickListener(this);
        // Default OK listener. setView overrides it in modes 50, 51, 52 and 53.
        ok.setOnClickListener(this);

        numPad = new LinearLayout[10];
        numPad[0] = view.findViewById(R.id.num_0);
        numPad[1] = view.findViewById(R.id.num_1);
        numPad[2] = view.findViewById(R.id.num_2);
        numPad[3] = view.findViewById(R.id.num_3);
        numPad[4] = view.findViewById(R.id.num_4);
        numPad[5] = view.findViewById(R.id.num_5);
        numPad[6] = view.findViewById(R.id.num_6);
        numPad[7] = view.findViewById(R.id.num_7);
        numPad[8] = view.findViewById(R.id.num_8);
        numPad[9] = view.findViewById(R.id.num_9);

        // numPad[i] is the key for digit i, so every digit key routes to onClick.
        for (int i = 0; i < numPad.length; i++)
            numPad[i].setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.num_0:
                list.add(0);
                count++;
                break;
            case R.id.num_1:
                list.add(1);
                count++;
                break;
            case R.id.num_2:
                list.add(2);
                count++;
                break;
            case R.id.num_3:
                list.add(3);
                count++;
                break;
            case R.id.num_4:
                list.add(4);
                count++;
                break;
            case R.id.num_5:
                list.add(5);
                count++;
                break;
            case R.id.num_6:
                list.add(6);
                count++;
                break;
            case R.id.num_7:
                list.add(7);
                count++;
                break;
            case R.id.num_8:
                list.add(8);
                count++;
                break;
            case R.id.num_9:
                list.add(9);
                count++;
                break;
            case R.id.clear:
                // With no digits entered, clear changes nothing except enabling OK again.
                if (count > 0) {
                    for (int i = 0; i < count && i < 4; i++) {
                        dotsImageViews[i].setImageResource(R.color.transparent);
                    }
                    if (list.size() > 0)
                        list.remove(list.size() - 1);
                    count--;
                }
                // Enables OK again after an OK handler has disabled it.
                ok.setClickable(true);
                break;

            case R.id.skip_btn:
                // Skipping removes the stored PIN code before sending the host on to the return
                // state.
                UserDataPreferences.setPinCode(null);
                forwardToActivity.forwardTo(getArguments().getInt("state"));
                break;
            case R.id.restore_pin_code:
                // Sends the host to the restore flow, mode 54.
                forwardToActivity.forwardTo(54);
        }

        Logger.i("VELRANO_LOG", String.valueOf(list.size()));

        // Caps count at four, which is the length that shows OK.
        if (count >= 4) {
            count = 4;
            ok.setVisibility(View.VISIBLE);
        } else {
            ok.setVisibility(View.INVISIBLE);
        }

        // Paints the first count dots green. Because count is at most 4, the highest index reached
        // is 3.
        for (int i = 0; i < count && i <= 4; i++) {
            dotsImageViews[i].setImageResource(R.drawable.green_dots);
        }

        Logger.i("VELRANO_LOG", count + list.toArray().toString());


        setNumPadClickable(count);
    }

    /**
     * At four digits every digit key stops taking taps; below four all of them accept taps again.
     */
    void setNumPadClickable(int count) {
        if (count >= 4) {
            for (int i = 0; i < numPad.length; i++) {
                numPad[i].setClickable(false);
            }
        } else {
            for (int i = 0; i < numPad.length; i++) {
                numPad[i].setClickable(true);
            }
        }
    }

    /**
     * Resets dots, digits, count, OK visibility and keypad lock together. It is used on resume, on
     * a confirm mismatch and after a failed check or delete.
     */
    void clearField() {
        Logger.i("SET_PIN_FRAGMENT", "CLEAR_FIELDS");
        for (int i = 0; i < 4; i++) {
            dotsImageViews[i].setImageResource(R.color.transparent);
        }
        if (list != null)
            list.clear();

        count = 0;
        ok.setVisibility(View.INVISIBLE);
        setNumPadClickable(count);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utilities.cancelTask(checkPINAsyncTask);
        Utilities.cancelTask(deletePINAsyncTask);
        Utilities.cancelTask(setPINAsyncTask);
    }

    /**
     * Appends each element's string form in order, so [0, 4, 0, 7] gives "0407" with its leading
     * zero kept. An empty list gives "".
     */
    public String getStringList(List values) {
        String temp = "";
        for (int i = 0; i < values.size(); i++) {
            temp += "" + values.get(i);
        }
        return temp;
    }

    @Override
    public void forwardTo(Integer to) {
        switch (to) {
            case 1:
                forwardToActivity.forwardTo(getArguments().getInt("state"));
                break;
        }
    }

    /**
     * ViewModelProviders.of(this, ...) scopes the model to this fragment. The observer is bound to
     * the view lifecycle, so it is removed when the view is destroyed.
     */
    void setPinBackgroundDataObserver() {
        // Get the ViewModel.
        HelloViewModel.Factory factory = new HelloViewModel.Factory(
                getActivity().getApplication(), 1, DeviceDataPreferences.getLang());

        helloViewModel = ViewModelProviders.of(this, factory).get(HelloViewModel.class);
        helloViewModel.getHello().observe(getViewLifecycleOwner(), new Observer<HelloEntity>() {
            @Override
            public void onChanged(@android.support.annotation.Nullable HelloEntity helloEntity) {

            }
        });
    }

    /**
     * The fingerprint dialog is shown as a child fragment, and only when Reprint reports
     * fingerprint hardware.
     */
    void UseFingerPrint() {
        if (Reprint.isHardwarePresent()) {
            FingerPrintFragment fingerPrint = new FingerPrintFragment();
            fingerPrint.show(getChildFragmentManager(), "fingerprint");
        }
    }

    /**
     * Checks the PIN by asking the token endpoint for fresh tokens. On result code 0 it stores the
     * PIN and the new tokens and forwards the host to the return state; any other result empties
     * the keypad.
     */
    class CheckPINAsyncTask extends AsyncTask<String, Void, JSONObject> {
        Activity context;

        public CheckPINAsyncTask(Activity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disables OK and shows the host's progress bar for the whole request.
            ok.setClickable(false);
            progressBarListener.setVisibility(true);
        }

        @Override
        protected void onCancelled(JSONObject response) {
            super.onCancelled(response);
            progressBarListener.setVisibility(false);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONObject body = new JSONObject();
                body.put("refreshToken", UserDataPreferences.getRefreshToken());
                // The PIN is sent as SHA-256 of the digits followed by the device hash, for
                // example "1234" plus the hash.
                body.put("pin", Utilities.sha256(pin + UserDataPreferences.getDeviceHash()));

                return new NetworkRequest(
                        context,
                        "https://app.example/v2/auth/tokens/",
                        "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        body
                ).connect();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the body cannot be built, an empty object is returned. onPostExecute finds no
            // "code" in it and empties the keypad.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            // Stops when the fragment is detached, because the code below uses getArguments, the
            // views and the host callbacks.
            if (getActivity() == null || !isAdded())
                return;
            ok.setClickable(true);
            progressBarListener.setVisibility(false);

            try {
                Logger.i("PIN_", "code: " + response.opt("code"));
                // A response with no "code" counts as a failure, as does any non-zero code.
                if (response.has("code") && response.getInt("code") == 0) {


                    String authToken = response.getJSONObject("data").getString("authToken");
                    String refreshToken = response.getJSONObject("data").getString("refreshToken");
                    UserDataPreferences.setPinCode(pin);
                    UserDataPreferences.setAuthToken(authToken);
                    UserDataPreferences.setRefreshToken(refreshToken);
                    forwardToActivity.forwardTo(getArguments().getInt("state"));

                } else {
                    clearField();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the PIN, then fetches tokens with the same hashed PIN, running both requests in
     * sequence on the background thread. Only the token response reaches onPostExecute.
     */
    class SetPINAsyncTask extends AsyncTask<String, Void, JSONObject> {
        Activity context;

        public SetPINAsyncTask(Activity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ok.setClickable(false);
            progressBarListener.setVisibility(true);
        }

        @Override
        protected void onCancelled(JSONObject response) {
            super.onCancelled(response);
            progressBarListener.setVisibility(false);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONObject body = new JSONObject();
                body.put("refreshToken", UserDataPreferences.getRefreshToken());
                body.put("pin", Utilities.sha256(pin + UserDataPreferences.getDeviceHash()));

                JSONObject resp = new NetworkRequest(
                        getActivity(),
                        "https://app.example/v2/pin-code/",
                        "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        body
                ).connect();

                // The token request is sent only when registration returns code 0. A registration
                // response with no "code" throws here and falls through to the empty result.
                if (resp.getInt("code") == 0) {
                    JSONObject tokenBody = new JSONObject();
                    tokenBody.put("refreshToken", UserDataPreferences.getRefreshToken());
                    tokenBody.put("pin", Utilities.sha256(pin + UserDataPreferences.getDeviceHash()));

                    return new NetworkRequest(
                            context,
                            "https://app.example/v2/auth/tokens/",
                            "POST",
                            DeviceDataPreferences.getLang(),
                            UserDataPreferences.getAuthToken(),
                            tokenBody
                    ).connect();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returned when registration fails or the JSON fails. onPostExecute sees no "code" and
            // only enables OK again.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            ok.setClickable(true);
            progressBarListener.setVisibility(false);

            try {
                if (response.has("code") && response.getInt("code") == 0) {
                    ok.setClickable(true);
                    String authToken = response.getJSONObject("data").getString("authToken");
                    String refreshToken = response.getJSONObject("data").getString("refreshToken");

                    // The plain digits are stored locally, while the server receives only the
                    // hash.
                    UserDataPreferences.setPinCode(pin);
                    UserDataPreferences.setAuthToken(authToken);
                    UserDataPreferences.setRefreshToken(refreshToken);
                            /**
                             * After Activating Pin
                             */
                    Logger.i("REPRINT_", "EXIST:" + Reprint.isHardwarePresent() + " registered:" + Reprint.hasFingerprintRegistered());
                    // With fingerprint hardware present, the host is asked for mode 103; without
                    // it, the flow ends at the return state.
                    if (Reprint.isHardwarePresent()) {
                        Logger.i("REPRINT_", "YES");
                        setPinLintener.setView(103, getArguments().getInt("state"));
                    } else {
                        Logger.i("REPRINT_", "NO");
                        forwardToActivity.forwardTo(getArguments().getInt("state"));
                    }
                } else {
                    // On failure the entry stays on screen and OK is enabled so the user can try
                    // again.
                    ok.setClickable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the current PIN after the user has entered it, then fetches new tokens. On success
     * it sends the host to mode 52; otherwise it empties the keypad.
     */
    class DeletePINAsyncTask extends AsyncTask<String, Void, JSONObject> {
        Activity context;

        public DeletePINAsyncTask(Activity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ok.setClickable(false);
            progressBarListener.setVisibility(true);
        }

        @Override
        protected void onCancelled(JSONObject response) {
            super.onCancelled(response);
            progressBarListener.setVisibility(false);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject resp = null;
            try {
                JSONObject body = new JSONObject();
                body.put("refreshToken", UserDataPreferences.getRefreshToken());
                // The server receives the PIN to delete in the same hashed form that the check and
                // set requests use.
                body.put("pin", Utilities.sha256(pin + UserDataPreferences.getDeviceHash()));

                resp = new NetworkRequest(
                        getActivity(),
                        "https://app.example/v2/pin-code/",
                        "DELETE",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        body
                ).connect();

                // Tokens are requested only after the delete returns code 0. Otherwise the empty
                // result below makes onPostExecute clear the keypad.
                if (resp.has("code") && resp.getInt("code") == 0) {
                    JSONObject tokenBody = new JSONObject();
                    // This token request carries only the refresh token, with no pin field.
                    tokenBody.put("refreshToken", UserDataPreferences.getRefreshToken());

                    return new NetworkRequest(
                            context,
                            "https://app.example/v2/auth/tokens/",
                            "POST",
                            DeviceDataPreferences.getLang(),
                            UserDataPreferences.getAuthToken(),
                            tokenBody
                    ).connect();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            ok.setClickable(true);
            progressBarListener.setVisibility(false);

            try {
                if (response.has("code") && response.getInt("code") == 0) {
                    ok.setClickable(true);
                    String authToken = response.getJSONObject("data").getString("authToken");
                    String refreshToken = response.getJSONObject("data").getString("refreshToken");
                    // The stored PIN code is cleared locally to match the deletion, and the new
                    // tokens replace the old ones.
                    UserDataPreferences.setPinCode(null);
                    UserDataPreferences.setAuthToken(authToken);
                    UserDataPreferences.setRefreshToken(refreshToken);

                    // Switches the host to mode 52 with the same return state.
                    setPinLintener.setView(52, getArguments().getInt("state"));
                } else {
                    // Empties the keypad on failure and enables OK so another PIN can be entered.
                    clearField();
                    ok.setClickable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
