/*
 * Screen with two buttons, use fingerprint and skip, that stores the choice in UserDataPreferences
 * and then forwards through the host activity. Both buttons end in the same forwardTo call, whose
 * target comes from the "state" argument. The bottom navigation is hidden on every resume. The
 * host activity must implement ForwardToActivity and BottomNavigationVisibility.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;

/**
 * Offered after a PIN is set on a device with a fingerprint reader. The answer is stored as the
 * fingerprint state that the PIN screen reads, then the screen leaves for "state" (0 = home,
 * 40 = settings). Without arguments "state" is 0.
 */
public class UseFingerPrintFragment extends Fragment implements View.OnClickListener {

    Button useFingerPrint, skipBtn;

    ForwardToActivity forwardToActivity;
    BottomNavigationVisibility bottomNavigationVisibility;

    /**
     * The empty public constructor lets the framework recreate the fragment. Values go through
     * newInstance's arguments Bundle, so they survive that recreation.
     */
    public UseFingerPrintFragment() {
    }

    public static UseFingerPrintFragment newInstance(int state) {
        UseFingerPrintFragment fragment = new UseFingerPrintFragment();
        Bundle args = new Bundle();
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts are made at attach time, so a host missing either interface fails at once
            // with a message naming the activity, not later on a click.
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so coming back to this screen hides the bar again.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.use_finger_print_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        useFingerPrint = view.findViewById(R.id.use_finger_print);
        useFingerPrint.setOnClickListener(this);
        skipBtn = view.findViewById(R.id.skip_btn);
        skipBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either button overwrites any earlier stored choice: use_finger_print stores true and
        // skip_btn stores false.
        switch (v.getId()) {
            case R.id.use_finger_print:
                UserDataPreferences.setFingerPrintState(true);
                break;
            case R.id.skip_btn:
                UserDataPreferences.setFingerPrintState(false);
                break;
        }
        // Reached after either button. A fragment made with the no-argument constructor has null
        // arguments and goes to 0. Example: newInstance(40) forwards to 40 once the choice is
        // stored.
        forwardToActivity.forwardTo(getArguments() == null ? 0 : getArguments().getInt("state"));
    }
}
