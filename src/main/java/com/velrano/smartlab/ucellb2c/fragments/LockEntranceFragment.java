/*
 * Shows a lock screen that counts down before routing on. On its first view it records the lock
 * start time if none is stored. It takes the wait from the "time" argument, or 30 seconds by
 * default, and runs a one-second CountDownTimer that displays the remaining time. When the timer
 * finishes, it clears the stored lock time and forwards route 100 to the host. The background
 * image comes from DataViewModel, and the back button hands off to the activity's back handling.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.DataViewModel;

import java.util.Calendar;
import java.util.List;

public class LockEntranceFragment extends Fragment implements View.OnClickListener {

    DataViewModel backgroundViewModel;

    NetworkRelativeLayout backImageView;

    ImageButton backBtn;
    TextView chronometer;
    CountDownTimer countDownTimer;

    ForwardToActivity forwardToActivity;

    /**
     * 30000 ms by default. A non-zero "time" argument replaces it.
     */
    long waitingTime = 30 * 1000;

    BottomNavigationVisibility bottomNavigationVisibility;

    public LockEntranceFragment() {
    }

    /**
     * param1 is in milliseconds. Passing 0 keeps the 30 second default.
     */
    public static LockEntranceFragment newInstance(long param1) {
        LockEntranceFragment fragment = new LockEntranceFragment();
        Bundle args = new Bundle();
        args.putLong("time", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The two casts are checked separately, so the message names the interface the host lacks.
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar stays hidden whenever this screen resumes.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.authorization_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Zero means no lock is recorded. A start time that is already stored is kept, and
        // onFinish resets it to zero.
        if (DeviceDataPreferences.getLockedTime() == 0) {
            DeviceDataPreferences.setLockedTime(Calendar.getInstance().getTimeInMillis());
        }

        // getLong's default of 0 means a missing or zero value keeps waitingTime unchanged.
        if(getArguments().getLong("time", 0) != 0){
            waitingTime = getArguments().getLong("time", 0);
        }

        backImageView = view.findViewById(R.id.enter_number_src);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        chronometer = view.findViewById(R.id.chronometer);

        // Ticks every 1000 ms. The timer's own remaining time drives the display, not the stored
        // lock time. A timer left from an earlier view of this fragment is cancelled first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(waitingTime, 1000) {
            @Override
            public void onTick(long l) {
                // Example: l = 95000 gives m = 95, minut = 1 and sec = 35, which displays "01:35".
                // With l = 65400, sec = 5 is padded to "05", which displays "01:05".
                long m = l / 1000;
                long minut = 0;
                if (m / 60 >= 0) {
                    minut = m / 60;
                }
                long sec = m % 60;
                chronometer.setText("0" +String.valueOf(minut) + ":" + (String.valueOf(sec).length() > 1 ? String.valueOf(sec) : "0" + String.valueOf(sec)));
            }

            @Override
            public void onFinish() {
                // The display is set to zero first. Clearing the stored time makes the next lock
                // start fresh, and then route 100 is forwarded.
                chronometer.setText("00:00");
                DeviceDataPreferences.setLockedTime(0L);
                forwardToActivity.forwardTo(100);
            }
        }.start();

        // Called once the timer is running, so the countdown does not wait for the image data.
        getBackgroundObserver();
    }

    /**
     * Scans every entry and uses the one named "enterNumberScreen" as the background. The height
     * is set to nine tenths of the point's y, in integer arithmetic: y = 1920 gives 1728.
     */
    void getBackgroundObserver() {
        DataViewModel.Factory factory = new DataViewModel.Factory(
                getActivity().getApplication());

        backgroundViewModel = ViewModelProviders.of(this, factory)
                .get(DataViewModel.class);

        backgroundViewModel.getData().observe(this, new Observer<List<DataEntity>>() {
            @Override
            public void onChanged(@Nullable List<DataEntity> dataEntities) {
                if (dataEntities != null) {
                    for (int i = 0; i < dataEntities.size(); i++) {
                        DataEntity dataEntity = dataEntities.get(i);
                        if (dataEntity.getName().equals("enterNumberScreen")) {
                            backImageView.setPoint(AppController.getPoint().x, AppController.getPoint().y * 9 / 10);
                            backImageView.setImageUrl(dataEntity.getValue());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from writing preferences or forwarding after the fragment
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // Only back_btn has this listener.
        switch (view.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
        }
    }
}
