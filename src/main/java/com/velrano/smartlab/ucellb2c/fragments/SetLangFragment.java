/*
 * A language-selection screen whose three buttons set the app locale to Russian, Uzbek or English
 * and then recreate the host activity. When its view is created it wires the buttons and starts a
 * background task that downloads greeting data, parses it into HelloEntity rows and stores them
 * through the application repository. It also observes a HelloViewModel and shows the greeting
 * image in a network image view. The host activity must implement four listener interfaces, which
 * are cast in onAttach and used later for the progress bar, bottom-navigation state and
 * visibility.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.BuildConfig;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.LocaleHelper;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationResetState;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.HelloViewModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for all three language buttons itself, so onClick tells them apart by view id.
 */
public class SetLangFragment extends Fragment implements View.OnClickListener{
    Button uzb, eng, rus;
    HelloViewModel helloViewModel;

    /**
     * Kept so onDestroy can cancel a fetch that is still running.
     */
    GetGreetingDataAsyncTask getGreetingDataAsyncTask;
    NetworkRelativeLayout networkImageView;

    ProgressBarListener progressBarListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try
        {
            forwardToActivity = (ForwardToActivity) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try
        {
            bottomNavigationResetState = (BottomNavigationResetState) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationResetState");
        }
        try
        {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
        try
        {
            progressBarListener = (ProgressBarListener) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
    }

    /**
     * Runs on the application's network executor, not on AsyncTask's default serial executor, so
     * it does not wait behind other AsyncTasks.
     */
    void getGreetingData()
    {
        getGreetingDataAsyncTask = new GetGreetingDataAsyncTask(getActivity());
        getGreetingDataAsyncTask.executeOnExecutor(AppController.getAppExecutors().networkIO());
    }

    ForwardToActivity forwardToActivity;
    BottomNavigationResetState bottomNavigationResetState;
    BottomNavigationVisibility bottomNavigationVisibility;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.i("DEVICE_INFO", "08-02-2018/BRAND:"+android.os.Build.BRAND
                +"/DEVICE:"+android.os.Build.DEVICE
                +"/VERSION:"+android.os.Build.VERSION.SDK_INT
                +"/FINGERPRINT:"+android.os.Build.FINGERPRINT
                +"/MANUFACTURER:"+android.os.Build.MANUFACTURER
                +"/MODEL:"+android.os.Build.MODEL
                +"/PRODUCT:"+android.os.Build.PRODUCT);
        DeviceDataPreferences.setFirstInstalled(false);
        return inflater.inflate(R.layout.set_lang_fragment, container, false);
    }

    /**
     * Must run before greetingDataObserver, because the observer writes into networkImageView.
     */
    void init(View v){
        networkImageView = v.findViewById(R.id.network_image_view);
        rus = v.findViewById(R.id.lang_rus);
        uzb = v.findViewById(R.id.lang_uzb);
        eng = v.findViewById(R.id.lang_eng);

        rus.setOnClickListener(this);
        uzb.setOnClickListener(this);
        eng.setOnClickListener(this);

        ((TextView)v.findViewById(R.id.version)).setText("My Velrano App " + BuildConfig.VERSION_NAME);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The fetch starts before the observer is registered. The observer only reacts to the view
        // model's data and does not depend on the task finishing first.
        super.onViewCreated(view, savedInstanceState);
        init(view);
        getGreetingData();
        greetingDataObserver();
        GetListOnInstalledApp();
    }

    @Override
    public void onResume() {
        // Hides the bottom navigation on every resume, so it stays hidden when the user returns to
        // this screen.
        super.onResume();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.GONE);
    }

    /**
     * Lists launcher activities and looks for the com.android.vending package. The loop stops at
     * the first match. The preference is only ever set to true here and never cleared, so an
     * earlier true survives a later check that finds nothing.
     */
    void GetListOnInstalledApp(){//установлен плей маркет или нет
        boolean play_market_installed = false;

        Intent main= new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> pkgAppsList = getActivity().getApplicationContext().getPackageManager().queryIntentActivities( main, 0);

        for(ResolveInfo resolveInfo:pkgAppsList)
        {
            Logger.i("INSTALLED_APP", ">"+resolveInfo.activityInfo.packageName);

            if(resolveInfo.activityInfo.packageName.equals("com.android.vending")){
                play_market_installed = true;
                Logger.i("INSTALLED_APP", ">TRUE");
                break;
            }
        }
        if(play_market_installed) DeviceDataPreferences.setPlayMarketState(true);

    }

    void greetingDataObserver(){
        // The factory receives fixed arguments 0 and an empty string. The view model is scoped to
        // this fragment.
        HelloViewModel.Factory factory = new HelloViewModel.Factory(
                getActivity().getApplication(), 0, "");
        helloViewModel = ViewModelProviders.of(this, factory).get(HelloViewModel.class);
        // The observer is bound to the view's lifecycle. A null entity leaves the current
        // image untouched.
        helloViewModel.getHello().observe(getViewLifecycleOwner(), new Observer<HelloEntity>() {
            @Override
            public void onChanged(@Nullable final HelloEntity helloEntity) {
                if(helloEntity != null){
                    // Uses the full width and seven eighths of the height. The multiplication
                    // comes before the integer division to avoid extra truncation: with y = 1920,
                    // 7 * 1920 = 13440, and 13440 / 8 = 1680.
                    networkImageView.setPoint(AppController.getPoint().x, 7 * AppController.getPoint().y/8);
                    networkImageView.setImageUrl(helloEntity.getImg());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The language-changed flag is set for any click on this listener, before the view id is
        // checked.
        DeviceDataPreferences.setLangChanged(true);
        Intent intent = new Intent(getActivity(), MyVelranoActivity.class);
        intent.putExtra("recreate_activity", true);
        switch (view.getId()){
            case R.id.lang_rus:{
                // Each case stores the chosen locale on the activity's base context, asks the host
                // to reset the bottom-navigation state, and recreates the activity so resources
                // reload in the new language.
                LocaleHelper.setLocale(getActivity().getBaseContext(),"ru");
                bottomNavigationResetState.ResetState(true);
                getActivity().recreate();
                break;
            }
            case R.id.lang_uzb:{
                LocaleHelper.setLocale(getActivity().getBaseContext(),"uz");
                bottomNavigationResetState.ResetState(true);
                getActivity().recreate();
                break;
            }
            case R.id.lang_eng:{
                LocaleHelper.setLocale(getActivity().getBaseContext(),"en");
                bottomNavigationResetState.ResetState(true);
                getActivity().recreate();
                break;
            }
        }
    }

    /**
     * Its result is always an empty JSONObject and is ignored. The real output is the repository
     * insert performed in doInBackground.
     */
    private class GetGreetingDataAsyncTask extends AsyncTask<String, Void, JSONObject> {
        Context context;

        public GetGreetingDataAsyncTask(Context context) {
            this.context = context;
        }

        /**
         * Shows the host's progress bar while the task runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarListener.setVisibility(true);
        }

        /**
         * The bar is hidden either here or in onCancelled, so a cancelled fetch does not leave it
         * visible.
         */
        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            progressBarListener.setVisibility(false);
        }

        @Override
        protected void onCancelled(JSONObject response) {
            super.onCancelled(response);
            progressBarListener.setVisibility(false);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                JSONObject greetingJSONObject = new NetworkRequest(getActivity(), "https://mobileapp.example/v2/greeting",
                        DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), false,true).connect();
                // On an invalid response nothing is parsed or inserted, and the method still
                // returns an empty object.
                if (Utilities.isResponseValid(greetingJSONObject)) {
                    List<HelloEntity> helloEntities = new ArrayList<>();
                    JSONObject greetingData = greetingJSONObject.getJSONObject("data");
                    JSONArray mainJSONArray = greetingData.getJSONArray("main");
                    // Only the first element of data.main is used. It becomes one entity with
                    // empty title, body and key.
                    JSONObject mainObject = mainJSONArray.getJSONObject(0);
                    helloEntities.add(new HelloEntity(
                            mainObject.getInt("position"),
                            "",
                            mainObject.getString("type"),
                            "",
                            mainObject.getString("img"),
                            ""
                    ));
                    // Each slider item adds one entity for every key in its extra object, and that
                    // key is the entity's last field. For example, two slider items whose extra
                    // objects each hold two keys give 1 + 4 = 5 entities in total.
                    JSONArray sliderJSONArray = greetingData.getJSONArray("slider");
                    for (int j=0; j<sliderJSONArray.length(); j++){
                        JSONObject greeting = sliderJSONArray.getJSONObject(j);
                        String img = greeting.getString("img");
                        String type = greeting.getString("type");
                        int position = greeting.getInt("position");

                        JSONArray names = greeting.getJSONObject("extra").names();
                        for (int i=0; i<names.length(); i++){
                            // Title and body are read with optString, so a missing one becomes an
                            // empty string instead of failing. Missing img, type or position
                            // throws and drops the whole batch.
                            JSONObject greetingNamesJSONObject = greeting.getJSONObject("extra").getJSONObject(names.getString(i));

                            helloEntities.add(new HelloEntity(
                                    position,
                                    greetingNamesJSONObject.optString("title"),
                                    type,
                                    greetingNamesJSONObject.optString("body"),
                                    img,
                                    names.getString(i)
                            ));
                        }
                    }
                    // The task may be cancelled from onDestroy. This check skips the insert when
                    // that has already happened.
                    if(!isCancelled()){
                        ((AppController)context.getApplicationContext()).getRepository().InsertHelloData(helloEntities);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here lets the isCancelled check in doInBackground skip the insert once the
        // fragment is gone.
        Utilities.cancelTask(getGreetingDataAsyncTask);
    }

}
