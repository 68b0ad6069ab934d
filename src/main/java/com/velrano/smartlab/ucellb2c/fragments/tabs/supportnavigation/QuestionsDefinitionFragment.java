/*
 * Shows the questions of one FAQ theme and forwards the chosen question to the host activity.
 * newInstance stores the theme id and title as arguments; onViewCreated shows the title, attaches
 * an empty list to a PlansAdapter and starts FAQThemesQuestionAsyncTask on the app's network
 * executor. The task substitutes the theme id into the request path, and onPostExecute appends one
 * row per returned question and refreshes the adapter. Tapping a row sends code 33, that
 * question's id and the theme title to the host, and onDestroy cancels the task.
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
import android.widget.TextView;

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

public class QuestionsDefinitionFragment extends Fragment implements View.OnClickListener, PlansAdapter.ClickListener {

    ForwardToActivityWithDataTitle forwardToActivity;

    ImageButton backBtn;
    TextView appbarTitle;
    private RecyclerView mRecyclerView;
    BottomNavigationVisibility bottomNavigationVisibility;
    /**
     * Filled by onPostExecute and read by ItemClicked through the adapter position, so list index
     * and row position must refer to the same item.
     */
    List<Plans> plans;
    private RecyclerView.LayoutManager mLayoutManager;
    private PlansAdapter mAdapter;

    private final String TAG = QuestionsDefinitionFragment.class.getSimpleName().toUpperCase();
    FAQThemesQuestionAsyncTask faqThemesQuestionAsyncTask;

    @Override
    public void onResume() {
        super.onResume();

        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    /**
     * The "id" argument picks the theme in the request path; "title" is shown in the app bar and
     * passed on with each tapped question.
     */
    public static QuestionsDefinitionFragment newInstance(String data,String title){
        QuestionsDefinitionFragment questionFragment = new QuestionsDefinitionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",data);
        bundle.putString("title",title);
        questionFragment.setArguments(bundle);
        return questionFragment;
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
        return inflater.inflate(R.layout.question_definition_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appbarTitle=view.findViewById(R.id.title);
        // Falls back to an empty title when no "title" argument was given.
        appbarTitle.setText(getArguments().getString("title", ""));
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        mRecyclerView = view.findViewById(R.id.questions_recycler_view);
        plans = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PlansAdapter(plans);
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Started from onViewCreated, so each time the view is recreated the list starts empty and
        // is fetched again.
        faqThemesQuestionAsyncTask = new FAQThemesQuestionAsyncTask();
        // Runs on the app's networkIO executor instead of the default serial one.
        faqThemesQuestionAsyncTask.executeOnExecutor(AppController.getAppExecutors().networkIO());
    }

    @Override
    public void onStart() {
        super.onStart();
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
                // Forwards the theme title, not the question text, together with the question id
                // of the tapped row.
                forwardToActivity.sendData(33, plans.get(position).getId(),getArguments().getString("title",""));

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task is cancelled only at destroy, so a request still running while the fragment is
        // stopped completes and may fill the list.
        Utilities.cancelTask(faqThemesQuestionAsyncTask);
    }

    private class FAQThemesQuestionAsyncTask extends AsyncTask<String, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // An id of "12" turns the path placeholder into "12"; with no "id" argument the
                // placeholder becomes empty.
                String id=getArguments().getString("id","");
                if (!isCancelled()) {

                    NetworkRequest faq_request = new NetworkRequest(getActivity(), "https://app.example/v2/faq/theme/<id>/questions/".replace("<id>",id)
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
                // Rows are appended, never replaced. Each entry needs string fields "value" and
                // "id"; if the second of three entries lacks "id", setId throws before it is
                // added, so only the first row is in the list and notifyDataSetChanged is skipped.
                if (!isCancelled() && c.has("code") && c.getInt("code") == 0) {
                    JSONArray data = c.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        Plans plan = new Plans(data.getJSONObject(i).getString("value"), "", "", Color.BLACK);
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
