/*
 * Dialog that reuses the excellent_dialog layout, sets its title to request_send and offers a
 * single ready button. The title bar is removed and the window background made transparent, so
 * only the layout shows.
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
import android.widget.Button;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;

/**
 * Confirmation that a support ticket was sent. "Ready" dismisses it and leaves the ticket form,
 * as saving a draft does.
 */
public class SupportConfirmDialogFragment extends DialogFragment {

    TextView title;
    Button ready;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.excellent_dialog, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        title = view.findViewById(R.id.title);
        ready = view.findViewById(R.id.ready);
        // The title text is set in code rather than taken from the layout.
        title.setText(getResources().getString(R.string.request_send));
        ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the back press, so onBackPressed acts on the
                // activity screen beneath it rather than on the dialog.
                getDialog().dismiss();
                getActivity().onBackPressed();
            }
        });
    }
}
