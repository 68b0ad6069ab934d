/*
 * Shows the sms_notification_fragment layout with a back button sent through the activity's back
 * handling. It makes the host show the bottom navigation bar whenever the screen resumes.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;

/**
 * Settings row 4, SMS notifications: a titled sub-screen with a back button. The host must
 * implement BottomNavigationVisibility.
 */
public class SmsNotificationFragment extends Fragment {

    /**
     * The host activity, cast once in onAttach and then used on each resume.
     */
    BottomNavigationVisibility bottomNavigationVisibility;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Failing at attach with the host's name is clearer than a later NullPointerException
            // or ClassCastException in onResume.
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement BottomNavigationVisibility");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the bar is shown again when the user comes back here from a
        // deeper screen.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.sms_notification_fragment, container, false);
        // Back is handed to the activity's onBackPressed, matching the system back key.
        v.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        return v;
    }
}
