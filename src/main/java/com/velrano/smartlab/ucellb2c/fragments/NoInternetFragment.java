/*
 * Screen shown when there is no connection. Both of its buttons leave through the activity's back
 * handling: back_btn always does, and update does only when checkNetworkConnection finds an
 * active, connected network. Otherwise update does nothing and the screen stays.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrano.smartlab.ucellb2c.R;

/**
 * In-app twin of NoNetActivity. Update leaves the screen only once a network is connected, and
 * Back always leaves it.
 */
public class NoInternetFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.no_internet_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.update).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Leaves through the activity's onBackPressed, so the host's back handling decides
                // where the user lands.
                getActivity().onBackPressed();
                break;
            case R.id.update:
                if (checkNetworkConnection()) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    /**
     * Returns false when there is no active network at all, in which case getActiveNetworkInfo
     * returns null. It also returns false when a network exists but is not yet connected, for
     * example while it is still connecting.
     */
    private Boolean checkNetworkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }
}
