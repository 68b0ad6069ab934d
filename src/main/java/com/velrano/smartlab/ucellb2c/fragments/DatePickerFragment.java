/*
 * Dialog fragment that wraps a DatePickerDialog. When the user sets a date, it passes a Calendar
 * for that day, together with the view id given to newInstance, to the parent fragment through
 * SetDataInterfaceListener.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker opened for one view. The picked date goes, with that view's id, to the parent
 * fragment that shows this dialog through its child fragment manager.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface SetDataInterfaceListener {
        void setDataInterface(Calendar date, Integer id);
    }

    SetDataInterfaceListener setDataInterfaceListener;

    /**
     * The view id is kept in the arguments Bundle under "id", so it survives recreation of the
     * fragment and is read back in onDateSet.
     */
    public static DatePickerFragment newInstance(int viewId) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("id", viewId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            setDataInterfaceListener = (SetDataInterfaceListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getParentFragment() + " must implement SetDataInterfaceListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Opens on today's date.
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        // Only year, month and day are set, so the hour, minute and second stay those of the
        // moment the date was picked. month is zero-based in both DatePicker and Calendar, so it
        // passes through unchanged.
        date.set(year, month, dayOfMonth);
        setDataInterfaceListener.setDataInterface(date, getArguments().getInt("id"));
    }
}
