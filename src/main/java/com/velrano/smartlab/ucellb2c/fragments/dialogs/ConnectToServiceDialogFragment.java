/*
 * A confirmation dialog for connecting or disconnecting a service or packet, or switching to an
 * offer, that sends the choice to the server and reports the outcome. The numeric type from the
 * arguments picks the header, message text, button label and endpoint, while the presence of an
 * "id" argument decides the request body: offer requests carry the id, service requests carry
 * bundle and campaign ids. A background task sends a PUT request, records a successful change in
 * the app repository, and on completion notifies the parent fragment and, on success, the host
 * activity before closing. The activity-side and fragment-side listeners are obtained by cast in
 * onAttach.
 */
package com.velrano.smartlab.ucellb2c.fragments.dialogs;

import android.content.Context;
import android.os.AsyncTask;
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

import com.crashlytics.android.Crashlytics;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.ForwardToFragment;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.utils.FontUtil;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectToServiceDialogFragment extends DialogFragment implements View.OnClickListener {

    Button connect;
    Button cancel;
    ForwardToActivityWithData forwardToActivity;
    ProgressBarListener progressBarListener;
    ForwardToFragment forwardToFragment;
    TextView title;
    TextView header;
    Integer type;

    /**
     * Type codes read from the arguments; 0, which has no constant here, means disconnecting a
     * service.
     */
    public final int SERVICE = 1;
    public final int PLAN = 2;
    public final int PACKET = 3;

    /**
     * Builds the offer form: because "id" is set, the background task sends phoneNumber and id and
     * stores the offer as active on success.
     */
    public static ConnectToServiceDialogFragment newInstance(Integer type, String id, String price) {
        ConnectToServiceDialogFragment dialogFragment = new ConnectToServiceDialogFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("price", price);
        args.putInt("type", type);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Builds the service form: with no "id" argument the background task sends phoneNumber,
     * campaignId and bundleId, and on success updates the service's state in the repository.
     */
    public static ConnectToServiceDialogFragment newInstance(Integer type, String bundleId, String compaignId, String price) {
        ConnectToServiceDialogFragment dialogFragment = new ConnectToServiceDialogFragment();
        Bundle args = new Bundle();
        args.putString("bundle_id", bundleId);
        args.putString("compaign_id", compaignId);
        args.putString("price", price);
        args.putInt("type", type);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Each cast throws at attach time if the host does not implement the listener, so a
            // mismatched host fails when the dialog opens instead of when the request finishes.
            forwardToActivity = (ForwardToActivityWithData) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }

        try {
            forwardToFragment = (ForwardToFragment) getParentFragment();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToFragment");
        }

        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.connect:
                // Routing by type: 1 and 3 go to the activate endpoint, 0 to the deactivate
                // endpoint, and anything else, including 2 and the -1 default set in
                // onViewCreated, to the offer change endpoint.
                if (type == SERVICE || type == PACKET) {
                    NetAsyncTask activateService = new NetAsyncTask();
                    activateService.execute("https://api.carrier.example/v2/service/activate/");
                } else if (type == 0) {
                    NetAsyncTask deactivateService = new NetAsyncTask();
                    deactivateService.execute("https://api.carrier.example/v2/service/deactivate/");
                } else {
                    NetAsyncTask connectOffer = new NetAsyncTask();
                    connectOffer.execute("https://api.carrier.example/v2/offer/change/");
                }
                break;
            case R.id.cancel:
                // forwardTo(0) is the same signal the task sends on failure, so the parent sees a
                // cancel like an unsuccessful request.
                forwardToFragment.forwardTo(0);
                getDialog().dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.connect_service_fragment, container);
        // With cancel disabled, back presses and outside touches do not close the dialog; only the
        // cancel button or a finished request does.
        setCancelable(false);
        return rootView;
    }

    /**
     * Header by type: 1 connect service, 0 disconnect service, 3 connect package, anything else
     * join offer.
     */
    private String getHeader(int type) {
        String temp = type == SERVICE ? getResources().getString(R.string.connect_service) :
                type == 0 ? getResources().getString(R.string.disconnect_service) :
                        type == PACKET ? getResources().getString(R.string.connect_package) :
                                getResources().getString(R.string.join_offer);

        return temp;
    }

    /**
     * For service and offer types the price argument is lowercased and wrapped in red bold HTML,
     * so "10 000 SUM" shows as a red bold "10 000 sum" after FontUtil.fromHtml in onViewCreated; a
     * missing price leaves the highlight empty.
     */
    private String getTitle(int type) {
        String temp = new String();
        if (type == 0)
            temp = getResources().getString(R.string.accept_disabling_service);
        else if (type == SERVICE)
            temp = getResources().getString(R.string.accept_connect_service) + " <font color=red><b>"
                    + getArguments().getString("price", "").toLowerCase() + "</b></font>";
        else if (type == PACKET)
            temp = getResources().getString(R.string.accept_connect_packet);
        else temp = getResources().getString(R.string.accept_connect_offer) + "  <font color=red><b>"
                + getArguments().getString("price", "").toLowerCase() + "</b></font>";

        return temp;
    }

    private void init(View view) {
        header = view.findViewById(R.id.header);
        title = view.findViewById(R.id.title);
        getDialog().setTitle("Выберите период");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        connect = view.findViewById(R.id.connect);
        connect.setOnClickListener(this);
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // -1 is used when no type was passed, which onClick and both text helpers treat as an
        // offer.
        type = getArguments().getInt("type", -1);
        // Only disconnect changes the button label; the other types keep the layout's default
        // text.
        if (type == 0) {
            connect.setText(getResources().getString(R.string.disable));
        }
        title.setText(FontUtil.fromHtml(getTitle(type)));
        header.setText(getHeader(type));
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // On API 26 and above, show after the manager has saved its state would throw
        // IllegalStateException, so the dialog is not shown; on older versions no check is made
        // and show is always called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isStateSaved()) {
            return;
        }

        show(manager, tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private class NetAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks repeated taps while a request is in flight; onPostExecute turns it back on.
            connect.setClickable(false);
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String[] url) {
            Logger.i("APP CHANGE PLAN", "ID=" + getArguments().getString("id", "null"));
            JSONObject result = null;
            try {
                JSONObject body = new JSONObject();
                // The request shape is chosen by the arguments, not by the URL: without "id" this
                // is a service request.
                if (getArguments().getString("id", null) == null) {
                    body.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                    body.put("campaignId", getArguments().getString("compaign_id", ""));
                    body.put("bundleId", getArguments().getString("bundle_id", ""));
                    result = new NetworkRequest(getActivity(), url[0],
                            "PUT",
                            DeviceDataPreferences.getLang(),
                            UserDataPreferences.getAuthToken(),
                            body
                    ).connect();

                    // The repository is updated only while the fragment is attached, the task is
                    // not cancelled and Utilities.isResponseValid accepts the result; otherwise
                    // the response is logged to Crashlytics with the phone number and URL.
                    if (isAdded() &&
                            getActivity() != null
                            && !isCancelled()
                            && Utilities.isResponseValid(result)) {
                        // The repository gets 1 only when the activate endpoint was called; the
                        // deactivate call, or any other URL reaching this branch, records 0.
                        int isActivate = 0;
                        if (url[0].equalsIgnoreCase("https://api.carrier.example/v2/service/activate/"))
                            isActivate = 1;
                        ((AppController) getActivity().getApplication())
                                .getRepository()
                                .controllService(isActivate,
                                        getArguments().getString("bundle_id", ""), getArguments().getString("compaign_id", ""));
                    } else {
                        Crashlytics.log(UserDataPreferences.getPhoneNumber() + " SERVICE_CHANGE: " + url[0] + " " + result.toString());
                    }
                } else {
                    body.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                    body.put("id", getArguments().getString("id", ""));
                    result = new NetworkRequest(getActivity(), url[0],
                            "PUT",
                            DeviceDataPreferences.getLang(),
                            UserDataPreferences.getAuthToken(),
                            body
                    ).connect();

                    if (isAdded() &&
                            getActivity() != null
                            && !isCancelled()
                            && Utilities.isResponseValid(result)) {
                        ((AppController) getActivity().getApplication())
                                .getRepository()
                                .InsertActiveOffer(getArguments().getString("id", ""));
                    } else {
                        Logger.i("OFFER_CHANGE", "ERROR");
                        Crashlytics.log(UserDataPreferences.getPhoneNumber() + " OFFER_CHANGE: " + url[0] + " " + result.toString());
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                // An empty object has no "code", so onPostExecute treats a body-building failure
                // as an unsuccessful request.
                result = new JSONObject();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            progressBarListener.setVisibility(false);
            connect.setClickable(true);
            try {
                // Success here is judged by a "code" of 0 in the response, separately from the
                // isResponseValid check that gated the repository update.
                if (s.has("code") && (s.getInt("code") == 0)) {
                    forwardToFragment.forwardTo(1);
                    // Passes 8 and the type, as text, to the host activity.
                    forwardToActivity.sendData(8, String.valueOf(type));
                } else {
                    forwardToFragment.forwardTo(0);
                }
                // Dismisses only while visible, since the fragment may have been hidden or removed
                // while the request ran.
                if (isVisible())
                    getDialog().dismiss();
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }
}
