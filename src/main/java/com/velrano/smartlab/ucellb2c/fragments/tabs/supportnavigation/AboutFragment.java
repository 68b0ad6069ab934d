/*
 * Shows the about screen: the app version, two rows that open legal documents through the host
 * activity, and a back button. onAttach casts the host activity to three callback interfaces.
 * onViewCreated wires the click handlers and formats the version name into the about text. onClick
 * sends code 21 with the string form of a TermsFragment constant for either document, or hands a
 * back press to the activity.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.BuildConfig;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.TermsFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;

public class AboutFragment extends Fragment implements View.OnClickListener {

    Button termsOfUse;
    ImageButton backBtn;

    ForwardToActivity forwardToActivity;
    ForwardToActivityWithData forwardToActivityWithData;

    BottomNavigationVisibility bottomNavigationVisibility;

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom navigation again each time this screen resumes.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast turns a host that lacks the interface into a ClassCastException at attach time
        // instead of a failure on the first click.
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }

        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }

        try {
            forwardToActivityWithData = (ForwardToActivityWithData) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The two terms rows are not kept in fields; onClick tells them apart by id.
        view.findViewById(R.id.terms_1).setOnClickListener(this);
        view.findViewById(R.id.terms_2).setOnClickListener(this);

        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        TextView appVersionText = view.findViewById(R.id.about);
        // The R.string.about format must contain one string placeholder, which receives the
        // version name.
        String newAboutVersion = String.format(getResources().getString(R.string.about), BuildConfig.VERSION_NAME);
        appVersionText.setText(newAboutVersion);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.terms_1:
                // Both documents use code 21 and differ only in the string value of the
                // TermsFragment constant passed as data.
                forwardToActivityWithData.sendData(21, String.valueOf(TermsFragment.publicOffer));
                break;
            case R.id.terms_2:
                forwardToActivityWithData.sendData(21, String.valueOf(TermsFragment.privacyPolicy));
                break;

            case R.id.back_btn:
                // Hands the tap to the activity's own back handling, the same path as the system
                // back key.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }
}
