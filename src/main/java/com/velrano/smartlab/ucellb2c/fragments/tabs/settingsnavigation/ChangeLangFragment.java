/*
 * Lets the user pick one of three languages and apply it. The three radio buttons are kept
 * mutually exclusive by their own listeners, each of which unchecks the other two and records its
 * index in activeRadio, which the apply button reads. Applying stores the language code, sets the
 * locale, resets the bottom navigation, clears the database tables and recreates the activity. The
 * host must implement three listener interfaces, checked in onAttach.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.LocaleHelper;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationResetState;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;

public class ChangeLangFragment extends Fragment implements View.OnClickListener {

    ImageButton backBtn;
    Button setLang;
    RadioButton[] langRadioButtons;
    LinearLayout[] linearLayout;
    /**
     * Index-aligned with the radio and row arrays: lang[i] is the code for radio i and row i.
     */
    final String[] lang = new String[]{"ru", "uz", "en"};
    /**
     * Index into lang of the checked radio; -1 until onViewCreated finds the saved language or a
     * radio gets checked.
     */
    Integer activeRadio = -1;

    BottomNavigationVisibility bottomNavigationVisibility;
    BottomNavigationResetState bottomNavigationResetState;
    ForwardToActivity forwardToActivity;
    @Override
    public void onResume() {
        super.onResume();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }
    /**
     * Fails at attach with a ClassCastException if the activity lacks any of the three interfaces.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ForwardToActivity");
        }
        try {
            bottomNavigationResetState = (BottomNavigationResetState) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ForwardToActivity");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement BottomNavigationVisibility");
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.lang, container, false);
        // Rows, radios and lang share indices 0 to 2, so the view ids must list the languages in
        // the same order as lang.
        linearLayout = new LinearLayout[]{v.findViewById(R.id.line_1),
                v.findViewById(R.id.line_2),
                v.findViewById(R.id.line_3)};

        langRadioButtons = new RadioButton[]{v.findViewById(R.id.radio_1),
                v.findViewById(R.id.radio_2),
                v.findViewById(R.id.radio_3)};
        setLang = v.findViewById(R.id.set_lang);
        setLang.setOnClickListener(this);
        backBtn = v.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        return v;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes a tap anywhere on a row check that row's radio through onClick.
        for (int i=0; i < 3; i++){
            linearLayout[i].setOnClickListener(this);
        }
        // Runs before the listeners below are attached, so checking the saved language here does
        // not trigger them; if nothing matches, no radio is checked.
        for(int i = 0; i < lang.length; i++){
            if(lang[i].equals(DeviceDataPreferences.getLang())){
                activeRadio = i;
                langRadioButtons[i].setChecked(true);
            }
        }
        // Checking a radio fires its listener, which unchecks the others; their listeners then get
        // isChecked false and do nothing, so the chain stops after one step.
        langRadioButtons[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    activeRadio = 0;
                    langRadioButtons[1].setChecked(false);
                    langRadioButtons[2].setChecked(false);
                }
            }
        });
        langRadioButtons[1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    activeRadio = 1;
                    langRadioButtons[0].setChecked(false);
                    langRadioButtons[2].setChecked(false);
                }
            }
        });
        langRadioButtons[2].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    activeRadio = 2;
                    langRadioButtons[0].setChecked(false);
                    langRadioButtons[1].setChecked(false);
                }

            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            // Row taps only check a radio; that radio's listener unchecks the rest and updates
            // activeRadio.
            case R.id.line_1:
                langRadioButtons[0].setChecked(true);
                break;
            case R.id.line_2:
                langRadioButtons[1].setChecked(true);
                break;
            case R.id.line_3:
                langRadioButtons[2].setChecked(true);
                break;
            case R.id.set_lang:
                // Saves the code before setting the locale, then resets navigation, clears the
                // tables, and recreates the activity last so its screens are rebuilt in the new
                // language.
                DeviceDataPreferences.setLang(lang[activeRadio]);
                LocaleHelper.setLocale(getActivity().getBaseContext(), lang[activeRadio]);
                bottomNavigationResetState.ResetState(Boolean.TRUE);
                AppController.clearDatabaseTables(getActivity().getApplication().getApplicationContext());
                getActivity().recreate();
                break;
        }
    }
}
