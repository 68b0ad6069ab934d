/*
 * Shows the signed-in subscriber's details with a menu of settings rows, and handles sign-out.
 * onAttach casts the host activity to four callback interfaces. onCreateView keeps the inflated
 * layout in a field, and onViewCreated calls init to bind the widgets before it observes the
 * subscriber record for the stored phone number. Menu taps are passed to the activity as numeric
 * codes. The exit row clears widget preferences and starts a background DELETE of the session,
 * then clears user preferences and database tables and sends the activity code 101.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.WidgetDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.listener.SetPinLintener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.SubscriberInfoEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.SubscriberInfoViewModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read by init, so init only works after the layout has been inflated.
     */
    View view;

    BottomNavigationVisibility bottomNavigationVisibility;
    ForwardToActivity forwardToActivity;
    SetPinLintener setPinLintener;
    ProgressBarListener progressBarListener;

    LinearLayout exitLayout;
    /**
     * Holds the seven menu rows: index i holds item_(i+1), and each row uses this fragment as its
     * click listener.
     */
    LinearLayout[] item;

    Animation animAlpha;

    TextView user;
    TextView passport;
    TextView soldDate;
    TextView status;
    TextView contract;
    ImageView statusIcon;

    /**
     * Created through ViewModelProviders.of(this, factory), so it is scoped to this fragment.
     */
    SubscriberInfoViewModel model;

    /**
     * The arguments bundle stays empty because nothing in this fragment reads arguments.
     */
    public static SettingsFragment newInstance() {

        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each cast turns a host that lacks the interface into a ClassCastException at attach time
        // instead of a failure on the first callback.
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }

        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }

        try {
            setPinLintener = (SetPinLintener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }

        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom navigation again each time this screen resumes.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Stored in the field so init can find child views after onCreateView returns.
        this.view = inflater.inflate(R.layout.settings_fragment_layout, container, false);
        return this.view;
    }

    /**
     * Must run after onCreateView has set view; onViewCreated calls it first.
     */
    public void init() {
        exitLayout = view.findViewById(R.id.exit);
        exitLayout.setOnClickListener(this);

        user = view.findViewById(R.id.user);
        passport = view.findViewById(R.id.passport);
        soldDate = view.findViewById(R.id.sold_data);
        status = view.findViewById(R.id.status);
        contract = view.findViewById(R.id.contract);
        statusIcon = view.findViewById(R.id.status_icon);

        /*
         * anim
         */
        animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha);

        item = new LinearLayout[7];
        item[0] = view.findViewById(R.id.item_1);
        item[1] = view.findViewById(R.id.item_2);
        item[2] = view.findViewById(R.id.item_3);
        item[3] = view.findViewById(R.id.item_4);
        item[4] = view.findViewById(R.id.item_5);
        item[5] = view.findViewById(R.id.item_6);
        item[6] = view.findViewById(R.id.item_7);

        // Every row shares one listener, so onClick tells the rows apart by view id.
        for (int i = 0; i < item.length; i++) {
            item[i].setOnClickListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Widgets are bound before observing, so the observer can write into them as soon as data
        // arrives.
        init();

        // The factory gets the stored phone number, so the observed record belongs to the current
        // user.
        SubscriberInfoViewModel.Factory factory = new SubscriberInfoViewModel.Factory(getActivity().getApplication(), UserDataPreferences.getPhoneNumber());
        model = ViewModelProviders.of(this, factory).get(SubscriberInfoViewModel.class);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so a
        // recreated view does not stack observers.
        model.getObservableSubscriberInfo().observe(getViewLifecycleOwner(), new Observer<SubscriberInfoEntity>() {
            @Override
            public void onChanged(@Nullable SubscriberInfoEntity subscriber) {
                // A null update is ignored, and the fields keep their previous text.
                if (subscriber != null){
                    user.setText(subscriber.getName());
                    passport.setText(subscriber.getPassport());
                    contract.setText(subscriber.getAgreementNumber());
                    soldDate.setText(subscriber.getSaleDate());
                    status.setText(subscriber.getStatusMessage());
                    // The status string is parsed to an Integer before coloring: "1" gives the
                    // parsed hex color, "-1" gives red, and "0" gives gray.
                    status.setTextColor(getStatusColor(Integer.valueOf(subscriber.getStatus())));

                    // The icon is made visible only once a record arrives, and it is tinted the
                    // same color as the status text.
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setColorFilter(getStatusColor(Integer.valueOf(subscriber.getStatus())));
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // The alpha animation plays on the tapped view before dispatch, including ids that fall to
        // the default branch.
        view.startAnimation(animAlpha);
        switch (view.getId()) {
            case R.id.exit:
                // Widget preferences are cleared immediately, before the network request starts.
                WidgetDataPreferences.clear();
                new DeleteCurrentSessionAsyncTask().execute();
                break;

            //region Touch
            case R.id.item_1:
                // Rows 1 to 5 map to codes 41 to 45 and row 7 maps to 46; the activity interprets
                // these codes.
                forwardToActivity.forwardTo(41);
                break;
            case R.id.item_2:
                forwardToActivity.forwardTo(42);
                break;
            case R.id.item_3:
                forwardToActivity.forwardTo(43);
                break;
            case R.id.item_4:
                forwardToActivity.forwardTo(44);
                break;
            case R.id.item_5:
                forwardToActivity.forwardTo(45);
                break;
            case R.id.item_6:
                // The sixth row goes through the PIN listener with two codes instead of forwardTo.
                setPinLintener.setView(51, 40);
                break;
            case R.id.item_7:
                forwardToActivity.forwardTo(46);
                break;
            //endregion

            default:
                break;
        }
    }

    /**
     * Only the sign of status matters: for example 3 gives the parsed hex color, -2 gives
     * Color.RED and 0 keeps Color.GRAY.
     */
    public Integer getStatusColor(Integer status) {
        Integer color = Color.GRAY;

        if (status > 0) {
            color = Color.parseColor("#12b894");
        } else if (status < 0) {
            color = Color.RED;
        }

        return color;
    }


    /**
     * Runs sign-out in three steps: show progress, send the DELETE off the UI thread, then clear
     * local state and forward on the UI thread.
     */
    private class DeleteCurrentSessionAsyncTask extends AsyncTask<String, Void, JSONObject> {

        public DeleteCurrentSessionAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress indicator is visible
            // for the whole request.
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            Logger.i("VELRANO USER", "PHONE=" + UserDataPreferences.getPhoneNumber());

            try {
                JSONObject params = new JSONObject();
                // The refresh token goes in the JSON body, and the auth token is passed to the
                // request separately.
                params.put("refreshToken", UserDataPreferences.getRefreshToken());

                NetworkRequest request = new NetworkRequest(getActivity(), "https://app.operator.example/v2/auth/", "DELETE", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), params);
                // The response is handed unchanged to onPostExecute; if building params throws
                // JSONException, null is passed instead.
                return request.connect();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // Hidden whether the request succeeded or not.
            progressBarListener.setVisibility(false);

            // Local sign-out does not look at result, so preferences are cleared even on a null or
            // error response.
            UserDataPreferences.clear();

            // getActivity can be null if the fragment detached during the request; in that case
            // the database clear is skipped, but the forward below still runs through the stored
            // listener.
            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                AppController.clearDatabaseTables(getActivity().getApplicationContext());
            }
            // Code 101 is sent only after the local data has been cleared.
            forwardToActivity.forwardTo(101);
        }
    }
}
