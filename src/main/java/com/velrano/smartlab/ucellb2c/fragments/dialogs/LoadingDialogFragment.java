/*
 * Loading dialog that inflates loading_dialog as its content, removes the title bar and makes the
 * window background transparent, so only the layout's own drawing shows. It also marks itself
 * non-cancelable.
 */
package com.velrano.smartlab.ucellb2c.fragments.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velrano.smartlab.ucellb2c.R;

/**
 * Progress spinner in a transparent window, shown and dismissed by the host's
 * ProgressBarListener.setVisibility. Back presses and outside touches do not close it.
 */
public class LoadingDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.loading_dialog, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set on the fragment, so the DialogFragment applies it to the dialog it manages.
        setCancelable(false);
    }
}
