/*
 * Shows a no-connection screen whose back button closes it and whose update button closes it only
 * once a network is connected. Both buttons share one click handler, which calls
 * checkNetworkConnection for the update case. The screen takes its language from preferences when
 * its context is attached and on configuration changes.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.LocaleHelper;
import com.velrano.smartlab.ucellb2c.controller.network.ContextWrapper;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.Locale;

public class NoNetActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    ImageButton backBtn;
    ImageButton update;

    @Override
    protected void attachBaseContext(Context base) {
        Logger.i(TAG,"ATTACH_BASE_CONTEXT");
        Context newContext = ContextWrapper.wrap(base, new Locale(DeviceDataPreferences.getLang()));
        super.attachBaseContext(LocaleHelper.onAttach(newContext));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG,"onConfigurationChanged");
        Configuration config = ContextWrapper.setConfiguration(newConfig,new Locale(DeviceDataPreferences.getLang()));
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet_layout);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        update = findViewById(R.id.update);
        update.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.update:
                // Without a connection the press does nothing, so the screen stays until a retry
                // finds a network or the user goes back.
                if (checkNetworkConnection()) {
                    finish();
                }
                break;
        }
    }

    /**
     * Asks ConnectivityManager for the active network and counts it as connected only when one
     * exists and reports isConnected. The network type does not change the result: Wi-Fi and
     * mobile data are only logged, and any other connected type still returns true.
     */
    private Boolean checkNetworkConnection() {
        Boolean isNetConnected = false;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check below.
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            Boolean isWifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
            Boolean isMobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            isNetConnected = true;
            if (isWifiConnected) {
                Logger.i("VELRANO_NET_TYPE", "WI-FI");
            } else if (isMobileConnected) {
                Logger.i("VELRANO_NET_TYPE", "MOBILE DATA");
            }
        }

        return isNetConnected;
    }
}
