/*
 * Collects a five-digit PIN from an on-screen keypad. Depending on the action code given to
 * newInstance, it either stores the PIN for confirmation, confirms it and registers it with the
 * server, or checks it against the server. Key presses add digits to list and count, and onClick
 * redraws the indicator dots, showing OK and locking the keypad once five digits are in. setView
 * installs an OK handler for the chosen action; that handler joins the digits with getStringList
 * and either starts one of the inner AsyncTasks or forwards to the activity. The tasks post a
 * SHA-256 hash of the PIN plus the device hash and, on result code 0, save the returned tokens
 * through UserDataPreferences.
 */
package com.velrano.smartlab.ucellb2c.fragments.payments;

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
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ForwardToFragment;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.HelloViewModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the back button, the clear key, the restore link and
 * the ten digit keys, while OK gets its own listener from setView for actions 50, 52 and 53.
 */
public class SetPinPaymentFragment extends Fragment implements View.OnClickListener,ForwardToFragment{

    LinearLayout clear,ok;
    TextView header;
    Integer action;
    /**
     * The PIN length is fixed at five: this sizes dotsImageViews and is the threshold at which OK
     * appears and the keypad locks.
     */
    final int numCount=5;
    /**
     * Counts the digits entered and is capped at numCount in onClick; it moves with list.size(),
     * and clearField resets both together.
     */
    Integer count=0;
    /**
     * Holds the joined digits from the latest OK press; the background tasks read it in
     * doInBackground, so it must be set before a task is executed.
     */
    String pin="";
    Button restorePinCode;
    List<Integer> list;
    LinearLayout[] numPad;
    LinearLayout indicator;
    ForwardToActivity forwardToActivity;
    ImageView[] dotsImageViews;
    ImageButton backBtn;
    SetPINAsyncTask setPINAsyncTask;
    DeletePINAsyncTask deletePINAsyncTask;
    CheckPINAsyncTask checkPINAsyncTask;
    HelloViewModel helloViewModel;
    RelativeLayout networkImageView;
    ProgressBarListener progressBarListener;



    @Override
    public void onResume() {
        super.onResume();
        clearField();
    }

    /**
     * The action code is stored under "set_pin_action" and read back in setView; codes other than
     * 50, 52, 53 and 55 leave OK with the listener set in init.
     */
    public static SetPinPaymentFragment newInstance(Integer action) {
        SetPinPaymentFragment fragment=new SetPinPaymentFragment();
        Bundle args=new Bundle();
        args.putInt("set_pin_action",action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Throws a ClassCastException naming the activity if the host lacks either callback,
        // because the OK handlers and tasks call both without further checks.
        super.onAttach(context);
        try{
            forwardToActivity=(ForwardToActivity)getActivity();
        }catch (ClassCastException c){
            throw new ClassCastException(getActivity().toString()+" must implement ForwardToActivity");
        }
        try{
            progressBarListener=(ProgressBarListener)getActivity();
        }catch (ClassCastException c){
            throw new ClassCastException(getActivity().toString()+" must implement ProgressBarListener");
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.i("VELRANO_LOG", getActivity().getClass().getSimpleName());
        return inflater.inflate(R.layout.payment_set_pin,container,false);
    }

    void setView(){
        // With no argument the default -1 matches no case. This must run after init, because every
        // branch uses header or ok.
        action=getArguments().getInt("set_pin_action",-1);
        switch (action){
            case 50:
                setPin();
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
     * Action 52: OK sends the entered PIN to the server through CheckPINAsyncTask. When the
     * fingerprint preference is on, the fingerprint dialog is offered as well, and the keypad
     * stays usable.
     */
    public void checkPin(){
        header.setText(getResources().getString(R.string.enter_pin));
        //Verify finger when fingerprint is enabled
        if(UserDataPreferences.getFingerPrintState())
            UseFingerPrint();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pin=getStringList(list);
                checkPINAsyncTask = new CheckPINAsyncTask(getActivity());
                checkPINAsyncTask.execute();
            }
        });
    }

    /**
     * Action 53: OK compares the second entry with PaymentActivity.pin, which setPin stored. A
     * match starts SetPINAsyncTask; a mismatch clears the keypad and shows a toast but keeps the
     * stored first entry, so the user can simply type it again.
     */
    public void reEnterPin(){
        header.setText(getResources().getString(R.string.re_enter_pin));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pin=getStringList(list);
                if(PaymentActivity.pin.equals(pin)){
                    setPINAsyncTask = new SetPINAsyncTask(getActivity());
                    setPINAsyncTask.execute();
                }else{
                    clearField();
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_equals_pin), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Action 55 only changes the header; OK keeps the listener that init gave it.
     */
    public void reEnterPinOnUpdate(){
        header.setText(getResources().getString(R.string.re_enter_pin));
    }

    /**
     * Action 50: OK is disabled at once so a second tap cannot forward twice. The PIN is kept in
     * the static PaymentActivity.pin, and code 53 goes to the activity, the same code setView maps
     * to reEnterPin.
     */
    public void setPin(){
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setClickable(false);
                pin=getStringList(list);
                PaymentActivity.pin=pin;
                forwardToActivity.forwardTo(53);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: init binds the views and the default listeners, and only then can
        // setView replace OK's listener and set the header text.
        init(view);
        setView();
        setPinBackgroundDataObserver();
    }


    private void init(View view){
        list=new ArrayList<>();
        networkImageView=view.findViewById(R.id.enter_number_src);
        backBtn=view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        header=view.findViewById(R.id.header);
        restorePinCode=view.findViewById(R.id.restore_pin_code);
        restorePinCode.setOnClickListener(this);
        indicator=view.findViewById(R.id.indicator);
        // Dots and keys are stored by index, so numPad[i] is the key for digit i and
        // dotsImageViews[i] is the (i+1)-th dot.
        dotsImageViews=new ImageView[numCount];
        dotsImageViews[0]=view.findViewById(R.id.dots_1);
        dotsImageViews[1]=view.findViewById(R.id.dots_2);
        dotsImageViews[2]=view.findViewById(R.id.dots_3);
        dotsImageViews[3]=view.findViewById(R.id.dots_4);
        dotsImageViews[4]=view.findViewById(R.id.dots_5);

        clear=view.findViewById(R.id.clear);
        ok=view.findViewById(R.id.num_ok);
        clear.setOnClickListener(this);
        ok.setOnClickListener(this);

        numPad=new LinearLayout[10];
        numPad[0]=view.findViewById(R.id.num_0);
        numPad[1]=view.findViewById(R.id.num_1);
        numPad[2]=view.findViewById(R.id.num_2);
        numPad[3]=view.findViewById(R.id.num_3);
        numPad[4]=view.findViewById(R.id.num_4);
        numPad[5]=view.findViewById(R.id.num_5);
        numPad[6]=view.findViewById(R.id.num_6);
        numPad[7]=view.findViewById(R.id.num_7);
        numPad[8]=view.findViewById(R.id.num_8);
        numPad[9]=view.findViewById(R.id.num_9);
        for(int i=0;i<numPad.length;i++){
            numPad[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.clear:
                // Clear blanks every lit dot, drops the last digit and decrements count; the
                // redraw below then relights the rest. Example: after "12345", clear leaves list
                // [1,2,3,4] and count 4, lights dots 1 to 4, hides OK and re-enables the keypad.
                if(count>0){
                    for(int i=0;i<count && i<numCount;i++){
                        dotsImageViews[i].setImageResource(R.color.transparent);
                    }
                    if (list.size()>0)
                        list.remove(list.size()-1);
                    count--;
                }
                // OK is made clickable again here because setPin disables it after a press, and
                // clearing is how the user starts over.
                ok.setClickable(true);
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
            case R.id.restore_pin_code:
                forwardToActivity.forwardTo(54);
                break;
        }
        Logger.i("VELRANO_LOG",String.valueOf(list.size()));

        // At five digits count is capped and OK is shown; below five OK stays hidden, so a partial
        // PIN cannot be submitted.
        if (count>=numCount){
            count=numCount;
            ok.setVisibility(View.VISIBLE);
        }else{
            ok.setVisibility(View.INVISIBLE);
        }
        // count never exceeds numCount at this point, so i<count alone keeps the loop within the
        // five dots.
        for(int i=0;i<count && i<=numCount;i++){
            dotsImageViews[i].setImageResource(R.drawable.green_dots);
        }
        Logger.i("VELRANO_LOG",count+list.toArray().toString());
        // Locking the keypad at five digits is what stops a sixth digit from reaching list.
        setNumPadClickable(count);
    }

    void setNumPadClickable(int count){
        if (count>=numCount) {
            for (int i = 0; i < numPad.length; i++) {
                numPad[i].setClickable(false);
            }
        } else{
            for(int i = 0;i< numPad.length; i++){
                numPad[i].setClickable(true);
            }
        }
    }

    /**
     * Called from onResume and after a rejected PIN. It needs init to have run first, since it
     * writes to dotsImageViews and ok.
     */
    void clearField(){
        Logger.i("SET_PIN_FRAGMENT","CLEAR_FIELDS");
        for(int i=0;i<numCount;i++){
            dotsImageViews[i].setImageResource(R.color.transparent);
        }
        if (list!=null && list.size() > 0) {
            list.clear();
        }
        count = 0;
        ok.setVisibility(View.INVISIBLE);
        setNumPadClickable(count);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the tasks this fragment created so that their callbacks do not drive a fragment
        // that is being torn down.
        Utilities.cancelTask(checkPINAsyncTask);
        Utilities.cancelTask(deletePINAsyncTask);
        Utilities.cancelTask(setPINAsyncTask);
    }


    /**
     * Makes two requests in a row. The first POST registers the hashed PIN at the pin-code
     * endpoint. Only when it returns code 0 does a second POST with the same hash fetch fresh
     * tokens. Any other outcome gives an empty JSONObject, which onPostExecute treats as a failure
     * because it has no "code".
     */
    class SetPINAsyncTask extends AsyncTask<String, Void, JSONObject>{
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
        protected JSONObject doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject();
                object.put("refreshToken",UserDataPreferences.getRefreshToken());
                // The server gets the SHA-256 of the digits followed by the device hash, for
                // example the hash of "12345" plus that suffix, not the raw digits.
                object.put("pin",Utilities.sha256(pin+UserDataPreferences.getDeviceHash()));
                JSONObject resp=new NetworkRequest(getActivity(),"https://api.example/v2/pin-code/",
                        "POST",DeviceDataPreferences.getLang(),UserDataPreferences.getAuthToken(),
                        object).connect();
                // If the response has no "code", getInt throws a JSONException, which is caught
                // below and leads to the empty-object result.
                if(resp.getInt("code")==0){
                    JSONObject refreshBody=new JSONObject();
                    refreshBody.put("refreshToken",UserDataPreferences.getRefreshToken());
                    refreshBody.put("pin",Utilities.sha256(pin+UserDataPreferences.getDeviceHash()));
                    return new NetworkRequest(context,"https://api.example/v2/auth/tokens/","POST",
                            DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(),refreshBody).connect();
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
                // On success the plain PIN and both new tokens are saved; the fingerprint hardware
                // check after that only writes to the log.
                if(response.has("code") && response.getInt("code")==0){
                    ok.setClickable(true);
                    String authToken=response.getJSONObject("data").getString("authToken");
                    String refreshToken=response.getJSONObject("data").getString("refreshToken");
                    UserDataPreferences.setPinCode(pin);
                    UserDataPreferences.setAuthToken(authToken);
                    UserDataPreferences.setRefreshToken(refreshToken);
                    Logger.i("REPRINT_","EXIST:"+Reprint.isHardwarePresent()+" registered:"+Reprint.hasFingerprintRegistered());
                    if(Reprint.isHardwarePresent()){
                        Logger.i("REPRINT_","YES");
                    }else{
                        Logger.i("REPRINT_","NO");
                    }

                }else{
                    ok.setClickable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the hashed PIN with DELETE to the pin-code endpoint. On code 0 it requests new tokens
     * with the refresh token alone, since no PIN remains. onPostExecute then clears the stored PIN
     * and saves the tokens, or clears the keypad on failure.
     */
    class DeletePINAsyncTask extends AsyncTask<String, Void, JSONObject>{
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
        protected JSONObject doInBackground(String... strings) {
            try {
                JSONObject body=new JSONObject();
                body.put("refreshToken",UserDataPreferences.getRefreshToken());
                body.put("pin",Utilities.sha256(pin+UserDataPreferences.getDeviceHash()));
                JSONObject resp=new NetworkRequest(getActivity(),"https://api.example/v2/pin-code/",
                        "DELETE",DeviceDataPreferences.getLang(),UserDataPreferences.getAuthToken(),
                        body).connect();
                if(resp.has("code") && resp.getInt("code")==0) {
                    JSONObject refreshBody=new JSONObject();
                    refreshBody.put("refreshToken",UserDataPreferences.getRefreshToken());
                    return new NetworkRequest(context,"https://api.example/v2/auth/tokens/","POST",
                            DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(),refreshBody).connect();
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
                if(response.has("code") && response.getInt("code")==0){
                    ok.setClickable(true);
                    String authToken=response.getJSONObject("data").getString("authToken");
                    String refreshToken=response.getJSONObject("data").getString("refreshToken");
                    UserDataPreferences.setPinCode(null);
                    UserDataPreferences.setAuthToken(authToken);
                    UserDataPreferences.setRefreshToken(refreshToken);
                }else{
                    clearField();
                    ok.setClickable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    class CheckPINAsyncTask extends AsyncTask<String,Void,JSONObject>{
        Activity context;

        public CheckPINAsyncTask(Activity context) {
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
        protected JSONObject doInBackground(String... strings) {
            // Makes a single POST of the hashed PIN to the token endpoint, so the server's result
            // code alone decides whether the PIN is accepted.
            JSONObject object;
            try{
                JSONObject body = new JSONObject();
                body.put("refreshToken", UserDataPreferences.getRefreshToken());
                body.put("pin",Utilities.sha256(pin+UserDataPreferences.getDeviceHash()));
                object = new NetworkRequest(context, "https://api.example/v2/auth/tokens/", "POST", DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(), body).connect();
            }catch (JSONException e){
                e.printStackTrace();
                object = new JSONObject();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            // Skips all UI work if the fragment has been detached by the time the response
            // arrives, because ok and forwardToActivity belong to a view and activity that may be
            // gone.
            if(getActivity()!=null && isAdded()) {
                ok.setClickable(true);
                progressBarListener.setVisibility(false);
                try {
                    // Only the result code is logged; the response carries tokens
                    Logger.i("PIN_", String.valueOf(response.opt("code")));
                    if (response.has("code") && response.getInt("code") == 0) {
                        String authToken = response.getJSONObject("data").getString("authToken");
                        String refreshToken = response.getJSONObject("data").getString("refreshToken");
                        UserDataPreferences.setPinCode(pin);
                        UserDataPreferences.setAuthToken(authToken);
                        UserDataPreferences.setRefreshToken(refreshToken);
                        // Code 3 goes to the activity only after the new tokens are saved, so the
                        // next screen sees them.
                        forwardToActivity.forwardTo(3);
                    } else {
                        // A wrong PIN or a failed request clears the keypad for another try.
                        clearField();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Appends each element's string form in order, so [0,1,2,3,4] becomes "01234" with its leading
     * zero kept; an empty list gives "".
     */
    public String getStringList(List list){
        String temp="";
        for(int i=0;i<list.size();i++){
            temp+=list.get(i);
        }
        return temp;
    }


    @Override
    public void forwardTo(Integer to) {
        switch (to){
            case 1:
                break;
        }
    }


    /**
     * Builds HelloViewModel through its Factory with the application, the value 1 and the current
     * language. It must run after the view exists, because getViewLifecycleOwner is used for the
     * observer.
     */
    void setPinBackgroundDataObserver(){
        HelloViewModel.Factory factory = new HelloViewModel.Factory(getActivity().getApplication(),1, DeviceDataPreferences.getLang());
        // The ViewModel is scoped to this fragment, and the observer to its view's lifecycle.
        helloViewModel= ViewModelProviders.of(this,factory).get(HelloViewModel.class);
        helloViewModel.getHello().observe(getViewLifecycleOwner(), new Observer<HelloEntity>() {
            @Override
            public void onChanged(@Nullable HelloEntity helloEntity) {
            }
        });
    }


    /**
     * Shows FingerPrintFragment as a child dialog only when fingerprint hardware is present;
     * without it nothing is shown and the PIN keypad stays in use.
     */
    void UseFingerPrint(){
        if(Reprint.isHardwarePresent()){
            FingerPrintFragment fingerPrint=new FingerPrintFragment();
            fingerPrint.show(getChildFragmentManager(),"fingerprint");
        }
    }

}
