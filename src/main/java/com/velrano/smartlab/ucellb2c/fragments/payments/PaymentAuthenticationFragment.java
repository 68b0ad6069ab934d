/*
 * Screen with two buttons that only hand control back to the host activity. sign_in forwards code
 * 1 and sign_up forwards code 2, and the activity decides what each code opens.
 */
package com.velrano.smartlab.ucellb2c.fragments.payments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;

/**
 * First screen of PaymentActivity: sign in to an existing payment profile (1) or sign up for
 * card payments (2). The host must implement ForwardToActivity.
 */
public class PaymentAuthenticationFragment extends Fragment implements View.OnClickListener {

    ForwardToActivity forwardToActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is made on attach, so a host without ForwardToActivity fails immediately
            // with a message naming it, not on the first click.
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.payment_authentication, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        view.findViewById(R.id.sign_in).setOnClickListener(this);
        view.findViewById(R.id.sign_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in:
                forwardToActivity.forwardTo(1);
                break;
            case R.id.sign_up:
                forwardToActivity.forwardTo(2);
                break;
        }
    }
}
