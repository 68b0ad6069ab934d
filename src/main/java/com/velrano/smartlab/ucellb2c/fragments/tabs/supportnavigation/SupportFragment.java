/*
 * Shows a support menu of six rows. Five rows forward to other screens by numeric code through the
 * host activity, two of them only when AppController reports a login, and one row dials the
 * support number. On view creation, a background request loads that number into
 * DeviceDataPreferences, and the call row stays disabled while the request runs. Tapping call with
 * no stored number starts the request again instead of dialing.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportFragment extends Fragment implements View.OnClickListener {
    ForwardToActivity forwardToActivity;
    /**
     * Holds rows item_1 to item_6 at indexes 0 to 5.
     */
    LinearLayout item[];
    BottomNavigationVisibility bottomNavigationVisibility;
    /**
     * The last number request started; onDetach cancels it through Utilities.cancelTask.
     */
    NetAsyncTask netAsyncTask;

    /**
     * Sets an empty arguments Bundle, so getArguments in NetAsyncTask is non-null for fragments
     * made here, and the "id" lookup returns its "null" default.
     */
    public static SupportFragment newInstance() {
        SupportFragment fragment = new SupportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts are required. A host activity missing either interface fails at attach with a
        // message naming that interface.
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.support_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        item = new LinearLayout[6];
        item[0] = view.findViewById(R.id.item_1);
        item[1] = view.findViewById(R.id.item_2);
        item[2] = view.findViewById(R.id.item_3);
        item[3] = view.findViewById(R.id.item_4);
        item[4] = view.findViewById(R.id.item_5);
        item[5] = view.findViewById(R.id.item_6);
        for (int i = 0; i < item.length; i++)
            item[i].setOnClickListener(this);
        // The number is fetched again on every view creation, even if one is already stored.
        getSupportPhoneNumber();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_1:
                // The numeric codes are passed unchanged to the host activity's forwardTo.
                forwardToActivity.forwardTo(31);
                break;
            case R.id.item_2:
                // Rows 2 and 3 need a login; without one, only a toast appears.
                if (AppController.isLogIn())
                    forwardToActivity.forwardTo(32);
                else
                    Toast.makeText(getContext(), getResources().getString(R.string.auth_need), Toast.LENGTH_SHORT).show();
                break;
            case R.id.item_3:
                if (AppController.isLogIn())
                    forwardToActivity.forwardTo(33);
                else
                    Toast.makeText(getContext(), getResources().getString(R.string.auth_need), Toast.LENGTH_SHORT).show();
                break;
            case R.id.item_4:
                forwardToActivity.forwardTo(34);
                break;
            case R.id.item_5:
                // With no stored number, this tap only starts a fetch, so dialing needs another
                // tap after the fetch succeeds.
                if (DeviceDataPreferences.getSupportPhone() != null)
                    dialPhone();
                else
                    getSupportPhoneNumber();
                break;
            case R.id.item_6:
                forwardToActivity.forwardTo(36);
                break;
        }
    }


    /**
     * Builds the tel URI by putting "tel: +" before the stored number. ACTION_DIAL opens the
     * dialer filled in but does not place the call.
     */
    void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: +" + DeviceDataPreferences.getSupportPhone()));
        startActivity(intent);
    }

    /**
     * Each call replaces netAsyncTask, so only the latest task is cancelled on detach.
     */
    void getSupportPhoneNumber() {
        netAsyncTask = new NetAsyncTask(getActivity());
        netAsyncTask.execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Utilities.cancelTask(netAsyncTask);
    }

    private class NetAsyncTask extends AsyncTask<String, Void, JSONObject> {
        Context context;

        /**
         * The context is captured from getActivity when the task is created and used for the
         * request.
         */
        public NetAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // item[4] (item_5, the call row) stays unclickable until the task finishes without being cancelled.
            item[4].setClickable(false);
        }

        @Override
        protected JSONObject doInBackground(String[] strings) {
            JSONObject object;
            Logger.i("VELRANO CHANGE PLAN", "ID=" + getArguments().getString("id", "null"));
            try {
                object = new NetworkRequest(context, "https://mobile-api.example/v2/faq/info/").connect();
            } catch (JSONException e) {
                e.printStackTrace();
                object = new JSONObject();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject objectt) {
            super.onPostExecute(objectt);
            if (!isCancelled()) {
                item[4].setClickable(true);
                try {
                    // A code of 0 stores data.callCenterNumber in DeviceDataPreferences; any other
                    // result keeps the previously stored number.
                    if (objectt.has("code") && objectt.getInt("code") == 0) {
                        DeviceDataPreferences.setSupportPhone(objectt.getJSONObject("data").getString("callCenterNumber"));
                        Logger.i("PHONE_NUMBER", DeviceDataPreferences.getSupportPhone());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
