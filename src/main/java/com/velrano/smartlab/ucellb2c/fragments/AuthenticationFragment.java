/*
 * Runs a two-stage phone sign-in by one-time code. The user types a number after a fixed prefix,
 * and a TextWatcher checks it. After the terms box is ticked, GetOTPAsyncTask sends a GET for that
 * number. A six-character code, or the confirm button, then makes CheckOTPAsyncTask POST the code
 * with device data. The `number` field carries the stripped phone number from the get-code or
 * resend click to the check request and into stored preferences. A countdown gates the resend
 * option, and a background image URL is fetched into the repository and applied through a LiveData
 * observer.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.WidgetDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.Constants;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.TermsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.DataViewModel;
import com.velrano.smartlab.ucellb2c.utils.FontUtil;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement BottomNavigationVisibility, ForwardToActivity,
 * ForwardToActivityWithData and ProgressBarListener, because onAttach casts to each of them and
 * the tasks and clicks call them without null checks.
 */
public class AuthenticationFragment extends Fragment implements View.OnClickListener {

    private final String TAG = AuthenticationFragment.class.getSimpleName().toUpperCase();

    //URL`S
    final static String GETOTP = "https://api.example/v2/auth/";
    /**
     * Both request tasks append the digits-only phone number to these bases: GetOtp sends a GET,
     * and sendRequest sends a POST with a JSON body.
     */
    final static String CHECKOTP = "https://api.example/v2/auth/";

    Button confirmCode;
    TextView getCode;

    TextView wrongNum;
    TextView wrongCode;
    TextView resendCode;
    private Boolean isSMSinserted = false;
    String deviceIMEI;
    String deviceName;
    ProgressBarListener progressBarListener;
    ForwardToActivity forwardToActivity;
    ForwardToActivityWithData forwardToActivityWithData;
    BottomNavigationVisibility bottomNavigationVisibility;
    ImageButton backBtn;
    EditText phoneCode, phoneNum;
    LinearLayout confirmationCodeLayout;
    /**
     * Digits-only phone number, set by the get_code and resend clicks and read by every code
     * check. It stays empty until one of those clicks runs.
     */
    String number = "";
    /**
     * Raw HTML terms text loaded in init. CheckBoxClickableSpan searches it for the two link
     * phrases.
     */
    String terms = "";
    RelativeLayout termsBox;
    TextView termsTitle;
    AppCompatCheckBox termsCheckBox;
    NetworkRelativeLayout backImageView;
    DataViewModel autheticationBackgroundViewModel;
    /**
     * Built in onViewCreated, started by get_code and resend, and cancelled by back_btn.
     */
    CountDownTimer timer;
    TextView timerPhoneCode;
    GetBackgroundImagesURL getBackgroundImagesURL;
    TextView restoreCode;
    TelephonyManager telephonyManager;

    /**
     * The state goes under the "state" key, and init compares it with Constants.RESTORE_PIN.
     * Create the fragment through here, because init reads getArguments() without a null check.
     */
    public static AuthenticationFragment newInstance(Integer state) {

        AuthenticationFragment authenticationFragment = new AuthenticationFragment();

        Bundle args = new Bundle();
        args.putInt("state", state);
        authenticationFragment.setArguments(args);

        return authenticationFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.i(TAG, "AUTHENTICATION_FRAGMENT ON_ATTACH");
        // Each cast is checked on its own, so a host missing any one interface fails at attach
        // time instead of later at first use.
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            forwardToActivityWithData = (ForwardToActivityWithData) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.i(TAG, "AUTHENTICATION_FRAGMENT ON_CREATE_VIEW");
        // Asks for READ_PHONE_STATE with request code 0 each time a view is created, before the
        // layout is inflated.
        requestPermissions(Manifest.permission.READ_PHONE_STATE, 0);
        return inflater.inflate(R.layout.authentication_fragment_layout, container, false);
    }

    /**
     * Offsets come from the raw `terms` string, but the spans are set on the text rendered from it
     * by FontUtil.fromHtml. Both phrases must therefore be present, and at the same positions in
     * both forms. indexOf returns -1 for a missing phrase, and setSpan rejects a negative start.
     */
    void CheckBoxClickableSpan() {


        String terms1 = getResources().getString(R.string.terms_1);
        int startTerms1 = terms.indexOf(terms1);
        int endTerms1 = startTerms1 + terms1.length();
        String terms2 = getResources().getString(R.string.terms_2);
        int startTerms2 = terms.indexOf(terms2);
        int endTerms2 = startTerms2 + terms2.length();

        // Without LinkMovementMethod, taps on the ClickableSpans would never reach their onClick.
        termsTitle.setMovementMethod(LinkMovementMethod.getInstance());
        // SPANNABLE makes getText return a Spannable, so the cast below succeeds and setSpan
        // changes what is displayed.
        termsTitle.setText(FontUtil.fromHtml(terms), TextView.BufferType.SPANNABLE);

        Spannable termsSpan = (Spannable) termsTitle.getText();

        Logger.i(TAG, termsSpan.toString() + ":" + "len=" + termsSpan.length() + ">" + startTerms1 + "-" + endTerms1 + "-" + startTerms2 + "-" + endTerms2);


        ClickableSpan myClickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Code 21 plus the public-offer id as a string lets the host open the matching
                // terms screen.
                forwardToActivityWithData.sendData(21, String.valueOf(TermsFragment.publicOffer));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link underlined, white and in the default typeface, in place of the
                // theme's link colour.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.WHITE);
                ds.setTypeface(Typeface.DEFAULT);
            }
        };

        ClickableSpan myClickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same code 21 as the first span, but carrying the privacy-policy id.
                forwardToActivityWithData.sendData(21, String.valueOf(TermsFragment.privacyPolicy));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.WHITE);
                ds.setTypeface(Typeface.DEFAULT);
            }
        };


        termsSpan.setSpan(myClickableSpan1, startTerms1, endTerms1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsSpan.setSpan(myClickableSpan2, startTerms2, endTerms2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i(TAG, "AUTHENTICATION_FRAGMENT ON_VIEW_CREATED");

        // Order matters: init binds termsTitle, loads `terms` and binds backImageView, which the
        // next two calls use.
        init(view);
        CheckBoxClickableSpan();
        getBackgroundObserver();

        // 30-second countdown ticking once a second, shown as mm:ss in timerPhoneCode.
        timer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {

                long minut = 0;
                // Example: 25400 ms gives temp 25, minut 0 and second 25, so "00:25". 9000 ms
                // gives second 9, padded to "00:09". The hard-coded leading "0" fits single-digit
                // minutes, which always holds for 30 seconds.
                long temp = millisUntilFinished / 1000;
                if (temp / 60 >= 0) {
                    minut = temp / 60;
                }
                long second = temp % 60;
                timerPhoneCode.setText("0" + String.valueOf(minut) + ":" + (String.valueOf(second).length() > 1
                        ? String.valueOf(second) :
                        "0" + String.valueOf(second)));
            }

            public void onFinish() {

                // Resend is revealed only while an activity exists and the fragment in
                // R.id.container is this class by simple name. A timer that outlives navigation
                // then leaves other screens alone.
                if (getActivity() != null) {
                    Logger.i(TAG, getActivity().getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
                    if (getActivity().getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName().equals("AuthenticationFragment")) {
                        timerPhoneCode.setText("00:00");
                        resendCode.setClickable(true);
                        resendCode.setVisibility(View.VISIBLE);
                        resendCode.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        };

        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Keeps the prefix plus two spaces in place: deleting into it resets the text and
                // moves the cursor to the end. The setText call re-enters this watcher once, with
                // a length that no longer meets the condition.
                if (phoneNum.getText().length() < getResources().getString(R.string.phone_code).length() + 2) {
                    phoneNum.setText(getResources().getString(R.string.phone_code) + "  ");
                    phoneNum.setSelection(phoneNum.getText().length());
                }

                // From 8 characters on, index 6 must be '9' and index 7 must be '4' or '3'. For
                // example '9','3' hides wrongNum, while '9','5' shows it.
                if (phoneNum.getText().length() >= 8) {
                    String temp = phoneNum.getText().toString();
                    Logger.i(TAG, "charAt(6) = " + temp.charAt(6) + " charAt(7) = " + temp.charAt(7));
                    if (temp.charAt(6) == '9' && (temp.charAt(7) == '4' || temp.charAt(7) == '3')) {
                        if (wrongNum.getVisibility() != View.GONE) {
                            wrongNum.setVisibility(View.GONE);
                        }
                    } else {
                        if (wrongNum.getVisibility() != View.VISIBLE)
                            wrongNum.setVisibility(View.VISIBLE);
                    }
                } else if (phoneNum.getText().length() <= 7) {
                    wrongNum.setVisibility(View.GONE);
                }
                // Exactly 15 characters counts as a complete number. The keyboard is toggled, and
                // getCode appears only if no format warning is showing. Any other length hides
                // getCode but keeps its layout space.
                if (phoneNum.getText().length() == 15) {

                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(
                                    getActivity().INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    if (wrongNum.getVisibility() != View.VISIBLE)
                        getCode.setVisibility(View.VISIBLE);
                } else {
                    getCode.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // phoneCode is bound here, not in init, so it is null during init.
        phoneCode = view.findViewById(R.id.phone_code);
        phoneCode.setOnClickListener(this);
        phoneCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any typing clears a shown wrong-code message.
                if (phoneCode.length() >= 1 && wrongCode.getVisibility() == View.VISIBLE)
                    wrongCode.setVisibility(View.GONE);
                // A sixth character sends the check at once, with the same request as the confirm
                // button. Clearing the field (onPause, resend, a wrong code) fires this watcher
                // with length 0 and takes the else branch.
                if (phoneCode.length() == 6) {
                    confirmCode.setVisibility(View.VISIBLE);

                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(
                                    getActivity().INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    sendRequest(number, phoneCode.getText().toString(), AppController.getDeviceData());
                } else {
                    confirmCode.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Clears the stored phone number, auth token and refresh token, so each visit starts signed
     * out. It also marks the install as no longer first, sets the static firstUpdate flag, and
     * starts the background image fetch.
     */
    void init(View view) {
        termsBox = view.findViewById(R.id.terms_box);
        terms = getResources().getString(R.string.terms);
        termsCheckBox = view.findViewById(R.id.terms_checkbox);
        termsCheckBox.setOnClickListener(this);
        termsTitle = view.findViewById(R.id.terms_title);
        termsTitle.setText(FontUtil.fromHtml(terms));
        backImageView = view.findViewById(R.id.enter_number_src);
        timerPhoneCode = view.findViewById(R.id.timer_phone_code);
        restoreCode = view.findViewById(R.id.restore_code);
        UserDataPreferences.setPhoneNumber(null);
        UserDataPreferences.setAuthToken(null);
        UserDataPreferences.setRefreshToken(null);

        DeviceDataPreferences.setFirstInstalled(false);

        MyVelranoActivity.firstUpdate = true;
        getBackgroundImagesURL = new GetBackgroundImagesURL();
        getBackgroundImagesURL.execute();
        // getInt defaults to 0 when no state was passed. Only RESTORE_PIN reveals restoreCode.
        if (getArguments().getInt("state", 0) == Constants.RESTORE_PIN) {
            restoreCode.setVisibility(View.VISIBLE);
        }

        confirmationCodeLayout = view.findViewById(R.id.confirmation_code);
        confirmCode = view.findViewById(R.id.confirm_code);
        confirmCode.setOnClickListener(this);
        backBtn = view.findViewById(R.id.back_btn);

        backBtn.setOnClickListener(this);

        resendCode = view.findViewById(R.id.resend_code);
        resendCode.setOnClickListener(this);
        wrongNum = view.findViewById(R.id.wrong_num);
        wrongCode = view.findViewById(R.id.wrong_code);
        getCode = view.findViewById(R.id.get_code);
        getCode.setOnClickListener(this);
        phoneNum = view.findViewById(R.id.phone_num);
        // Prefix plus two spaces. The watcher's minimum length at the prefix check uses the same
        // length.
        phoneNum.setText(getResources().getString(R.string.phone_code) + "  ");
        phoneNum.setSelection(phoneNum.getText().length());

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "AUTHENTICATION_FRAGMENT ON_RESUME");
        // Shows the bottom navigation on every resume.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any partly typed code whenever the fragment pauses. This also fires the phoneCode
        // watcher with an empty field.
        phoneCode.setText("");
        Logger.i(TAG, "APP-> ON_PAUSE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "AUTHENTICATION_FRAGMENT ON_DESTROY");
        // Cancels the image fetch. doInBackground checks isCancelled before writing to the
        // repository.
        Utilities.cancelTask(getBackgroundImagesURL);

    }

    /**
     * Requests only when the permission is not granted and no rationale is due. When a rationale
     * should be shown, nothing is requested here.
     */
    private void requestPermissions(String permission, int permissionRequestNum) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                permission) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{permission, Manifest.permission.READ_PHONE_STATE},
                        permissionRequestNum);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 0, only the first result is checked and only logged. An empty results array
        // is logged as denied.
        switch (requestCode) {
            case 0: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Logger.i(TAG, "GRANTED");

                } else {
                    Logger.i(TAG, "DENIED");
                }
                return;
            }

        }
    }

    /**
     * The ViewModel is scoped to this fragment and observed with the view lifecycle owner, so the
     * observer ends with the view.
     */
    void getBackgroundObserver() {
        DataViewModel.Factory factory = new DataViewModel.Factory(
                getActivity().getApplication());

        autheticationBackgroundViewModel = ViewModelProviders.of(this, factory).get(DataViewModel.class);
        autheticationBackgroundViewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<DataEntity>>() {
            @Override
            public void onChanged(@Nullable final List<DataEntity> dataEntities) {
                if (dataEntities != null) {
                    for (int i = 0; i < dataEntities.size(); i++) {
                        DataEntity dataEntity = dataEntities.get(i);
                        // Only the "enterNumberScreen" entry sets the background. The size is the
                        // full screen width and 7/8 of the height, so a y of 1920 gives 1680.
                        if (dataEntity.getName().equals("enterNumberScreen")) {
                            backImageView.setPoint(AppController.getPoint().x, AppController.getPoint().y * 7 / 8);
                            backImageView.setImageUrl(dataEntity.getValue());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.i(TAG, "AUTHENTICATION_FRAGMENT ON_DETACH");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(TAG, "AUTHENTICATION_FRAGMENT ON_START");
        // Reset to false on every start.
        isSMSinserted = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(TAG, "ON_STOP");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_code: {
                // Widget preferences are cleared on every tap, even when the terms box is unticked
                // and nothing is sent.
                WidgetDataPreferences.clear();
                if (termsCheckBox.isChecked()) {
                    getCode.setVisibility(View.GONE);
                    termsBox.setVisibility(View.GONE);
                    timer.start();
                    // Stays unclickable until GetOTPAsyncTask.onPostExecute restores it, which
                    // blocks duplicate requests.
                    getCode.setClickable(false);
                    phoneNum.setFocusable(false);
                    phoneNum.setFocusableInTouchMode(false);
                    // Strips "+" and spaces, so "+12 34 56" becomes "123456", the form appended to
                    // the URLs.
                    number = phoneNum.getText().toString().replace("+", "").replace(" ", "");
                    GetOtp(number);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.terms_error), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.confirm_code:
                // Manual path to the same check the six-character watcher triggers.
                sendRequest(number, phoneCode.getText().toString(), AppController.getDeviceData());
                break;
            case R.id.resend_code:
                // Restarts the 30 seconds and clears the code, then re-reads the number from the
                // field. Resend stays hidden until the timer's onFinish shows it again.
                timer.start();
                phoneCode.setText("");
                number = phoneNum.getText().toString().replace("+", "").replace(" ", "");
                GetOtp(number);
                resendCode.setClickable(false);
                resendCode.setVisibility(View.GONE);
                break;
            case R.id.back_btn:
                // Returns to the number stage. The prefix is restored, the field editable again,
                // the timer cancelled and the code widgets hidden.
                termsBox.setVisibility(View.VISIBLE);
                phoneNum.setText(getResources().getString(R.string.phone_code) + "  ");
                phoneNum.setSelection(phoneNum.getText().length());
                phoneNum.setFocusable(true);
                phoneNum.setFocusableInTouchMode(true);
                confirmationCodeLayout.setVisibility(View.GONE);
                timer.cancel();
                getCode.setClickable(true);
                confirmCode.setClickable(true);
                confirmCode.setVisibility(View.GONE);
                wrongCode.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
                break;
            case R.id.phone_num:
                restoreState();
            default:
                break;
        }
    }

    void GetOtp(String number) {
        // Runs on the app's network IO executor, and the URL is GETOTP followed by the stripped
        // number.
        new GetOTPAsyncTask(getActivity()).executeOnExecutor(AppController.getAppExecutors().networkIO(), GETOTP + number);
    }

    void restoreState() {

    }

    void sendRequest(String number, String phoneCode, String deviceData) {

        Logger.i(TAG, "deviceData = " + deviceData);
        // Argument order is fixed: URL, code, device data, device id. CheckOTPAsyncTask reads them
        // as strings[0] to strings[3].
        new CheckOTPAsyncTask(getActivity()).executeOnExecutor(AppController.getAppExecutors().networkIO(),
                CHECKOTP + number, phoneCode, deviceData, Utilities.getDeviceId(getContext()));
    }


    /**
     * Sends the OTP request and switches the screen to code entry on a valid response.
     */
    public class GetOTPAsyncTask extends AsyncTask<String, Void, JSONObject> {

        Context context;

        public GetOTPAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONObject resJsonObject;
            NetworkRequest networkRequest = null;
            try {
                networkRequest = new NetworkRequest(getActivity(), params[0],
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        false,
                        true);
                // A JSONException yields an empty JSONObject, which onPostExecute passes to
                // Utilities.isResponseValid like any other response.
                resJsonObject = networkRequest.connect();

            } catch (JSONException e) {
                resJsonObject = new JSONObject();
                e.printStackTrace();
            }
            return resJsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressBarListener.setVisibility(false);
            // The progress bar and getCode are reset before the isAdded check. Only the view
            // changes below wait until the fragment is attached.
            getCode.setClickable(true);
            if (isAdded()) {
                if (Utilities.isResponseValid(jsonObject)) {
                    // A valid response reveals the code stage, with resend greyed.
                    confirmationCodeLayout.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);
                    getCode.setVisibility(View.GONE);
                    resendCode.setTextColor(getResources().getColor(R.color.grey));
                } else {
                    // Any failure re-enables the number field and the get-code button so the user
                    // can retry.
                    getCode.setVisibility(View.VISIBLE);
                    phoneNum.setClickable(true);
                    phoneNum.setFocusableInTouchMode(true);
                    phoneNum.setFocusable(true);
                }
            }
        }
    }

    /**
     * Keeps its NetworkRequest in a field so onPostExecute can read the HTTP status code.
     */
    public class CheckOTPAsyncTask extends AsyncTask<String, Void, JSONObject> {


        Context context;
        NetworkRequest networkRequest;

        public CheckOTPAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarListener.setVisibility(true);
            Logger.i(TAG, "onPreExecute CheckOTPAsyncTask");
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject resJsonObject;
            try {
                // Body keys: "otp" takes the typed code, "deviceName" takes the device data string
                // and "deviceUUID" takes Utilities.getDeviceId.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("otp", strings[1]);
                jsonObject.put("deviceName", strings[2]);
                jsonObject.put("deviceUUID", strings[3]);
                this.networkRequest =
                        new NetworkRequest(getActivity(), strings[0],
                                "POST",
                                DeviceDataPreferences.getLang(), jsonObject);
                resJsonObject = this.networkRequest.connect();

            } catch (JSONException e) {
                resJsonObject = new JSONObject();
                e.printStackTrace();
            }
            return resJsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressBarListener.setVisibility(false);
            Logger.i(TAG, "onPostExecute CheckOTPAsyncTask");

            JSONObject jsonObjectResponse = jsonObject;
            try {
                // Success means "code" is 0. The phone number is saved before the three values are
                // read from "data". If any value is missing, the JSONException skips the token
                // saves and the forward, but the number stays stored.
                if (jsonObjectResponse.has("code") &&
                        jsonObjectResponse.getInt("code") == 0) {
                    UserDataPreferences.setPhoneNumber(number);
                    String authToken =
                            jsonObjectResponse.getJSONObject("data").getString("authToken");
                    String refreshToken =
                            jsonObjectResponse.getJSONObject("data").getString("refreshToken");
                    String deviceHash =
                            jsonObjectResponse.getJSONObject("data").getString("deviceHash");
                    UserDataPreferences.setAuthToken(authToken);
                    UserDataPreferences.setRefreshToken(refreshToken);
                    UserDataPreferences.setDeviceHash(deviceHash);

                    Logger.i(TAG, "APP PIN STATE->" + Utilities.isPinEnabled(authToken));
                    // Screen 52 is reached only after all three values are stored.
                    forwardToActivity
                            .forwardTo(52);
                } else {
                    // The wrong-code message appears only for HTTP 401 together with code 1, and
                    // it empties the field. networkRequest is still null if building the body
                    // threw. Every other failure leaves the screen unchanged.
                    if (this.networkRequest != null &&
                            this.networkRequest.getStatusCode() == 401 &&
                            jsonObjectResponse.has("code") &&
                            jsonObjectResponse.getInt("code") == 1) {
                        wrongCode.setVisibility(View.VISIBLE);
                        phoneCode.setText("");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the default image URLs and stores two named entries in the repository. They reach
     * the UI only through the LiveData observer in getBackgroundObserver, since the task returns
     * null.
     */
    private class GetBackgroundImagesURL extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            NetworkRequest networkRequest;
            try {
                networkRequest = new NetworkRequest(getActivity(),
                        "https://api.example/v2/greeting/default-images/",

                        DeviceDataPreferences.getLang(), false, true);
                JSONObject imagesRateJSONObject = networkRequest.connect();

                if (Utilities.isResponseValid(imagesRateJSONObject)) {
                    // Writes only when the task is not cancelled and the fragment still has an
                    // activity, whose application holds the repository.
                    if (!isCancelled() && isAdded() && getActivity() != null) {
                        ((AppController) getActivity().getApplication()).getRepository().
                                InsertData(new DataEntity("myVelrano", imagesRateJSONObject.getJSONObject("data").getString("myVelrano")));
                        ((AppController) getActivity().getApplication()).getRepository().
                                InsertData(new DataEntity("enterNumberScreen", imagesRateJSONObject.getJSONObject("data").getString("enterNumberScreen")));
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
