/*
 * Shows one of two static text pages, picked by the "state" integer that newInstance stores in the
 * arguments. Each resume starts a GetData task that fetches the page in the stored device
 * language. The host's progress bar is shown from task creation until the result or a cancel
 * arrives. The result fills the title and an HTML body whose links stay clickable, and onDestroy
 * cancels the last started task. The host activity must implement BottomNavigationVisibility and
 * ProgressBarListener, which onAttach checks.
 */
package com.velrano.smartlab.ucellb2c.fragments.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.utils.FontUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsFragment extends Fragment {

    BottomNavigationVisibility bottomNavigationVisibility;
    ProgressBarListener progressBarListener;
    TextView termsTitle, termsDesc;
    GetData getData;

    /**
     * Values for the "state" argument; onResume compares only against publicOffer, so 14 and any
     * other value load the privacy policy page.
     */
    public final static Integer publicOffer = 12;
    public final static Integer privacyPolicy = 14;

    /**
     * Keeps the state in the arguments Bundle, where onResume reads it back with getInt("state").
     */
    public static TermsFragment newInstance(Integer state) {
        TermsFragment fragment = new TermsFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("state",state);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so the state must
     * travel in the Bundle set by newInstance.
     */
    public TermsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listeners are cast from getActivity(), so a host lacking either interface fails at
        // attach time instead of at the first callback.
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom navigation again every time this screen returns to the front.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
        Handler handler = new Handler();
        // The fetch is posted with a 1 ms delay on a Handler bound to the main looper, so it runs
        // after onResume finishes. A new GetData is built each time because an AsyncTask can
        // execute only once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData = new GetData(getContext());
                if (getArguments().getInt("state") == publicOffer) {
                    getData.execute("https://myucellapp.velrano.uz/v2/additional/static-pages/public_offer");
                } else {
                    getData.execute("https://myucellapp.velrano.uz/v2/additional/static-pages/privacy_policy");
                }
            }
        }, 1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.terms_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        termsTitle = view.findViewById(R.id.terms_title);
        termsDesc = view.findViewById(R.id.terms_definition);

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with true may interrupt the running request; onCancelled then hides the
        // progress bar in place of onPostExecute.
        if (getData != null)
            if (!getData.isCancelled())
                getData.cancel(true);
    }

    private class GetData extends AsyncTask<String, Void, JSONObject> {
        Context context;

        public GetData(Context context) {
            this.context = context;
            // The progress bar goes up as soon as the task is built, before execute, and comes
            // down in onPostExecute or onCancelled.
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject;
            try {
                jsonObject = new NetworkRequest(context, strings[0],
                        DeviceDataPreferences.getLang(), false, true).connect();
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = new JSONObject();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressBarListener.setVisibility(false);
            // Only a response with "code" 0 fills the views, and it must hold data.page.title and
            // data.page.body. A missing key throws and skips the remaining setText calls.
            if (jsonObject.has("code")) {
                if (jsonObject.optInt("code") == 0) {
                    try {
                        termsTitle.setText(jsonObject.getJSONObject("data").getJSONObject("page").getString("title"));
                        termsDesc.setText(FontUtil.fromHtml(jsonObject.getJSONObject("data").getJSONObject("page").getString("body")));
                        // LinkMovementMethod makes links inside the HTML body respond to taps.
                        termsDesc.setMovementMethod(LinkMovementMethod.getInstance());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onCancelled(JSONObject jsonObject) {
            super.onCancelled(jsonObject);
            progressBarListener.setVisibility(false);
        }
    }
}
