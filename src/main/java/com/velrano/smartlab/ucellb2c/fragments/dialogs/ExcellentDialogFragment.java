/*
 * A success dialog with a single button that closes it and tells the host activity to move on with
 * forwardTo(0). The host activity must implement ForwardToActivity, checked by cast in onAttach.
 * showAllowingStateLoss refuses to show it once state has been saved, using the fragment manager's
 * flag on newer API levels and a flag this fragment sets in onSaveInstanceState.
 */
package com.velrano.smartlab.ucellb2c.fragments.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.utils.Logger;

public class ExcellentDialogFragment extends DialogFragment {

    ForwardToActivity forwardToActivity;
    TextView title;
    Button ready;
    private boolean mStateSaved = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws ClassCastException in onAttach when the host activity lacks
            // ForwardToActivity, so the button click later can rely on this field.
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
    }

    public static ExcellentDialogFragment newInstance(Integer type) {
        ExcellentDialogFragment dialogFragment = new ExcellentDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Skips showing when the manager has saved its state on API 26 and above, where show would
        // throw IllegalStateException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isStateSaved()) {
            return;
        }

        Logger.i("EXCELLENT_DIALOG" , "BEFORE SHIT:" + mStateSaved);
        // Applies on every API level: once this instance has saved its state it refuses to be
        // shown, and nothing in this class resets the flag.
        if (mStateSaved) {
            return;
        }
        Logger.i("EXCELLENT_DIALOG" , "AFTER SHIT:" + mStateSaved);
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.excellent_dialog, container);
    }

    private void init(View view){
        getDialog().setTitle("Выберите период");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background so only the layout's own shape is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        title = view.findViewById(R.id.title);
        ready = view.findViewById(R.id.ready);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        title.setText(getResources().getString(R.string.request_send));
        ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying the activity.
                getDialog().dismiss();
                forwardToActivity.forwardTo(0);
            }
        });
    }

    /**
     * Maps type codes 1, 2 and 3 to service, tariff and package activated, and any other value to
     * service deactivated.
     */
    String getTitle(int type) {
        String temp = type == 1 ? getResources().getString(R.string.service_activated) :
                type == 2 ? getResources().getString(R.string.tariff_activated) :
                        type == 3 ? getResources().getString(R.string.package_activated) :
                                getResources().getString(R.string.service_deactivated);
        return temp;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before calling super so showAllowingStateLoss sees it from this point on.
        mStateSaved = true;
        super.onSaveInstanceState(outState);
    }

}
