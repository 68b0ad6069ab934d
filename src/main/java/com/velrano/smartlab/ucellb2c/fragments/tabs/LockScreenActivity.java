/*
 * Runs a timed lock screen that counts down what remains of a 30-second lock and then closes
 * itself. The lock start is kept in DeviceDataPreferences, and onCreate works out the remaining
 * time from it. A CountDownTimer shows that time and clears the stored start when it ends, while
 * onDestroy cancels the timer so a closed screen neither updates nor clears it. A DataViewModel
 * observer loads a background image into the layout's image view. The screen takes its language
 * from preferences, both when its context is attached and when the configuration changes.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.LocaleHelper;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.controller.network.ContextWrapper;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.DataViewModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    ImageButton backBtn;
    NetworkRelativeLayout backImageView;
    DataViewModel backgroundViewModel;
    TextView chronometer;
    CountDownTimer countDownTimer;
    /**
     * Lock length in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds. onCreate takes off the time
     * passed since the stored lock start.
     */
    long waitingTime = 30 * 1000;

    @Override
    protected void attachBaseContext(Context base) {
        Logger.i(TAG,"ATTACH_BASE_CONTEXT");
        // Wraps the base context with the stored language before the activity builds its
        // resources, so layout strings come out in that language.
        Context newContext = ContextWrapper.wrap(base, new Locale(DeviceDataPreferences.getLang()));
        super.attachBaseContext(LocaleHelper.onAttach(newContext));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG,"onConfigurationChanged");
        // Reapplies the stored language to the new configuration, so a configuration change does
        // not bring back the device locale.
        Configuration config = ContextWrapper.setConfiguration(newConfig,new Locale(DeviceDataPreferences.getLang()));
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorization_layout);

        // A lock time of 0 means no lock is running. The start is stamped only when none is
        // stored, so reopening the screen keeps the first lock moment and counts down what is
        // left of the lock.
        if (DeviceDataPreferences.getLockedTime() == 0){
            DeviceDataPreferences.setLockedTime(Calendar.getInstance().getTimeInMillis());
        }
        // Example: a lock stamped 12 seconds ago leaves 30000 − 12000 = 18000 ms. If 30 seconds or
        // more have passed, the result is zero or negative, and CountDownTimer calls onFinish
        // straight away, clearing the lock.
        waitingTime -= Calendar.getInstance().getTimeInMillis() - DeviceDataPreferences.getLockedTime();

        backImageView = findViewById(R.id.enter_number_src);
        backBtn = findViewById(R.id.back_btn);

        chronometer = findViewById(R.id.chronometer);
        // Shows the remaining lock time as 0M:SS and unlocks when it runs out
        countDownTimer = new CountDownTimer(waitingTime,1000) {
            @Override
            public void onTick(long l) {
                // Example: l = 18000 gives sec 18, minute 0 and seconds 18, shown as 00:18, and l
                // = 5000 gives seconds 5, padded to 05. The fixed leading 0 before the minute fits
                // one-digit minutes, which a 30-second lock stays within.
                long sec = l / 1000;
                long minute = sec / 60 >= 0 ? sec / 60 : 0;
                long seconds = sec % 60;
                chronometer.setText("0"+String.valueOf(minute)+":"+ (String.valueOf(seconds).length() > 1 ? String.valueOf(seconds) : "0" + String.valueOf(seconds)));
            }
            @Override
            public void onFinish() {
                chronometer.setText("00:00");
                // Resetting to 0 marks the lock as over, so the next onCreate stamps a fresh start
                // instead of reusing this one.
                DeviceDataPreferences.setLockedTime(0);
                finish();
            }
        }.start();

        getBackgroundObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks to the views of a destroyed activity and keeps onFinish from
        // clearing the lock, so a screen closed early resumes the same countdown when it is
        // reopened.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                // Closes without resetting the stored lock time, so the lock keeps running against
                // its first start.
                finish();
                break;
        }
    }

    void getBackgroundObserver(){
        DataViewModel.Factory factoryValue = new DataViewModel.Factory(getApplication());
        backgroundViewModel = ViewModelProviders.of(LockScreenActivity.this,factoryValue).get(DataViewModel.class);
        // Observing with this activity as lifecycle owner delivers lists only while the screen is
        // active and drops the observer when the activity is destroyed.
        backgroundViewModel.getData().observe(this, new Observer<List<DataEntity>>() {
            @Override
            public void onChanged(@Nullable List<DataEntity> dataEntities) {
                if (dataEntities != null){
                    for (int i = 0; i < dataEntities.size();i++){
                        DataEntity dataEntity = dataEntities.get(i);
                        if (dataEntity.getName().equals("enterNumberScreen")){
                            // Sizes the image to the full x of AppController.getPoint() and nine
                            // tenths of its y. The multiplication comes before the integer
                            // division, so y = 1920 gives 1728. The image is then loaded from the
                            // URL held in the entity's value.
                            backImageView.setPoint(AppController.getPoint().x,AppController.getPoint().y * 9/10);
                            backImageView.setImageUrl(dataEntity.getValue());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {}
}
