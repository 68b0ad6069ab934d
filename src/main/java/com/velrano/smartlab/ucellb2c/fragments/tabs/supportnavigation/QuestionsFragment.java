/*
 * Lists the FAQ themes and forwards the chosen theme to the host activity. onViewCreated wires the
 * back button, attaches an empty list to a PlansAdapter and runs FAQThemesAsyncTask on the app's
 * network executor with the themes address as its single parameter. When Utilities.isResponseValid
 * accepts the response, onPostExecute appends one row per theme, each with the subj_of_req string
 * as its third field, and refreshes the adapter. Tapping a row sends code 32 with that theme's id
 * and name to the host; onDestroy cancels the task.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.PlansAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithDataTitle;
import com.velrano.smartlab.ucellb2c.model.Plans;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsFragment extends Fragment implements View.OnClickListener, PlansAdapter.ClickListener {

    ForwardToActivityWithDataTitle forwardToActivity;

    ImageButton backBtn;
    private RecyclerView mRecyclerView;
    BottomNavigationVisibility bottomNavigationVisibility;
    /**
     * Filled by onPostExecute; ItemClicked reads it by adapter position.
     */
    List<Plans> plans;
    private RecyclerView.LayoutManager mLayoutManager;
    private PlansAdapter mAdapter;

    private final String TAG = QuestionsFragment.class.getSimpleName().toUpperCase();
    FAQThemesAsyncTask faqThemesAsyncTask;

    @Override
    public void onResume() {
        super.onResume();

        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    /**
     * Both casts rethrow with a message so a host lacking either interface fails at attach.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.i(TAG, "onAttach");
        try {
            forwardToActivity = (ForwardToActivityWithDataTitle) getActivity();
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
        return inflater.inflate(R.layout.question_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created first but executed only at the end of this method, after mAdapter is set,
        // because onPostExecute calls notifyDataSetChanged on it.
        faqThemesAsyncTask = new FAQThemesAsyncTask();
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        mRecyclerView = view.findViewById(R.id.questions_recycler_view);
        plans = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PlansAdapter(plans);
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The address travels as params[0], the only parameter doInBackground reads.
        faqThemesAsyncTask.executeOnExecutor(AppController.getAppExecutors().networkIO(), "https://app.example/v2/faq/themes/");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void ItemClicked(View v, int id, int position) {
        switch (v.getId()) {
            case R.id.item:
                // Sends the tapped theme's own id and name, taken from the same list index as the
                // row.
                forwardToActivity.sendData(32, plans.get(position).getId(), plans.get(position).getName());

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled only at destroy, so a request still running while the fragment is stopped
        // completes and may fill the list.
        Utilities.cancelTask(faqThemesAsyncTask);
    }

    private class FAQThemesAsyncTask extends AsyncTask<String, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // A task cancelled before it starts makes no request and returns an empty object.
                if (!isCancelled()) {

                    NetworkRequest faq_request = new NetworkRequest(getActivity(), params[0]
                            , DeviceDataPreferences.getLang(),
                            UserDataPreferences.getAuthToken(), false, true);

                    return faq_request.connect();
                } else {
                    return new JSONObject();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        protected void onPostExecute(JSONObject c) {
            super.onPostExecute(c);
            try {
                // Rows are appended to whatever the list already holds. A missing "value" or "id"
                // in an entry throws JSONException, which stops the loop and skips
                // notifyDataSetChanged.
                if (Utilities.isResponseValid(c)) {
                    JSONArray data = c.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // getResources is called once per row and needs the fragment still
                        // attached when the result arrives.
                        Plans plan = new Plans(data.getJSONObject(i).getString("value"), "", getResources().getString(R.string.subj_of_req), Color.BLACK);
                        plan.setFont("sans-serif-light");
                        plan.setId(data.getJSONObject(i).getString("id"));
                        plans.add(plan);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
