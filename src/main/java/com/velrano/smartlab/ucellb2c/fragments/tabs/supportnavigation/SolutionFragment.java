/*
 * Shows one FAQ answer. newInstance stores the question id and theme title as arguments.
 * onViewCreated sets the title and starts FAQQuestionAsyncTask on the app's shared network
 * executor. The task shows the host's progress bar before the request and hides it afterwards,
 * then fills the question and the HTML answer with tappable links. onDestroy cancels the task.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.utils.FontUtil;
import com.velrano.smartlab.ucellb2c.utils.Urls;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one FAQ question: the theme title in the app bar, then the question
 * (data.value) and its HTML answer (data.answer) from GET /v2/faq/question/<id>.
 */
public class SolutionFragment extends Fragment implements View.OnClickListener {

    ImageButton backBtn;
    TextView appbarTitle, question, answer;
    BottomNavigationVisibility bottomNavigationVisibility;
    /**
     * The host's progress bar. It is turned on in onPreExecute and off in onPostExecute.
     */
    ProgressBarListener progressBarListener;
    /**
     * Started once per view creation and cancelled in onDestroy.
     */
    FAQQuestionAsyncTask faqQuestionAsyncTask;

    /**
     * Put the id and title in the arguments, since onViewCreated and doInBackground read them from
     * there. Fragment arguments are restored when the framework recreates the fragment.
     */
    public static SolutionFragment newInstance(String questionId, String title) {
        SolutionFragment fragment = new SolutionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", questionId);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The two host interfaces are cast separately, so the exception message names the one
            // that is missing.
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
        try {
            // Both casts must succeed before the task can use the progress bar.
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, keeping the bottom bar visible whenever this answer screen is
        // showing.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.solution_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appbarTitle = view.findViewById(R.id.title);
        // A missing title falls back to an empty string, leaving the app bar blank.
        appbarTitle.setText(getArguments().getString("title", ""));
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        question = view.findViewById(R.id.question);
        answer = view.findViewById(R.id.answer);
        faqQuestionAsyncTask = new FAQQuestionAsyncTask();
        // executeOnExecutor puts the request on AppExecutors' four-thread network pool instead of
        // AsyncTask's default serial executor.
        faqQuestionAsyncTask.executeOnExecutor(AppController.getAppExecutors().networkIO());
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
    public void onDestroy() {
        super.onDestroy();
        Utilities.cancelTask(faqQuestionAsyncTask);
    }

    private class FAQQuestionAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request, so the spinner appears at once.
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Skips the request if the task was cancelled before it began running.
                if (!isCancelled()) {
                    // The question id is appended to Urls.fasqQuestion. A missing id argument
                    // appends an empty string.
                    return new NetworkRequest(getActivity(), Urls.fasqQuestion + getArguments().getString("id", ""),
                            DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), false, true).connect();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A cancelled task or a JSONException returns an empty object rather than null, and
            // that object goes to isResponseValid in onPostExecute.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Hidden before the response is checked, so the spinner also goes away when the
            // request fails.
            progressBarListener.setVisibility(false);
            if (Utilities.isResponseValid(jsonObject)) {
                try {
                    // getJSONObject and getString throw if "data" or a key is missing. For
                    // example, data without "answer" sets the question, then jumps to the catch,
                    // leaving the answer blank.
                    question.setText(jsonObject.getJSONObject("data").getString("value"));
                    answer.setText(FontUtil.fromHtml(jsonObject.getJSONObject("data").getString("answer")));
                    // Links inside the HTML answer only respond to taps with LinkMovementMethod
                    // set on the TextView.
                    answer.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
