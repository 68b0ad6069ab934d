/*
 * Lists sessions fetched from the server in a RecyclerView and lets the user end one session or
 * all of them. Each resume starts a background task that POSTs the refresh token, and its reply
 * rebuilds sessionList, the list the adapter shows. The delete and terminate-all tasks send DELETE
 * requests and, on a valid reply, prune that same list and notify the adapter. All task callbacks
 * use the list, adapter and views that onViewCreated sets up. The host activity supplies the
 * progress bar and bottom navigation through the interfaces cast in onAttach.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.SessionAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.model.Session;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveSessionFragment extends Fragment implements View.OnClickListener, SessionAdapter.ClickListener {

    ImageButton backBtn;
    Button terminateAll;
    RecyclerView mRecyclerView;

    SessionAdapter sessionAdapter;
    /**
     * Rows shown by sessionAdapter; the tasks change it only in onPostExecute, on the main thread,
     * and then call notifyDataSetChanged.
     */
    List<Session> sessionList;
    /**
     * Kept so onStop can cancel the load; the delete and terminate-all tasks are not stored, so
     * they are never cancelled.
     */
    GetActiveSessionsAsyncTask getActiveSessionsAsyncTask;

    TextView activeSessionTitle;

    ProgressBarListener progressBarListener;

    BottomNavigationVisibility bottomNavigationVisibility;
    /**
     * Casts the host activity to both listener interfaces, so an activity lacking either fails
     * here with a ClassCastException rather than later with a null listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ForwardToActivity");
        }

        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ProgressBarListener");
        }
    }

    /**
     * Loads the list on every resume, so coming back to this screen refreshes it; the load is
     * posted 100 ms later on this thread's looper and then runs on the app's network executor.
     */
    @Override
    public void onResume() {
        super.onResume();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each resume replaces the stored task, so onStop only cancels the most recent
                // load.
                getActiveSessionsAsyncTask = new GetActiveSessionsAsyncTask();
                getActiveSessionsAsyncTask.executeOnExecutor(AppController.getAppExecutors().networkIO());
            }
        }, 100);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.active_session, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.i("DEVICE_DATA", AppController.getDeviceData());
        ((TextView)view.findViewById(R.id.device)).setText(AppController.getDeviceData());

        activeSessionTitle = view.findViewById(R.id.active_sessions_title);

        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        terminateAll = view.findViewById(R.id.terminate_all);
        terminateAll.setOnClickListener(this);

        mRecyclerView = view.findViewById(R.id.numbers_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The tasks add to and clear this list and then notify the adapter built on it.
        sessionList = new ArrayList<Session>();
        sessionAdapter = new SessionAdapter(sessionList);
        sessionAdapter.setClickListener(this);
        mRecyclerView.setAdapter(sessionAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.terminate_all:
                // A new task is made per tap; its onPreExecute makes the button unclickable until
                // the reply arrives.
                TerminateAllSessionsAsyncTask terminateAllSessionsAsyncTask = new TerminateAllSessionsAsyncTask();
                // Runs on AsyncTask's default executor, unlike the load, which uses the app's
                // network executor.
                terminateAllSessionsAsyncTask.execute();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * cancel(true) interrupts the request thread, and a cancelled task gets onCancelled instead of
     * onPostExecute, so a stopped screen's list is not rebuilt.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(getActiveSessionsAsyncTask != null && !getActiveSessionsAsyncTask.isCancelled()){
            getActiveSessionsAsyncTask.cancel(true);
        }
    }

    /**
     * Receives the clicked view, the row's session id and its position; only the delete button is
     * handled here.
     */
    @Override
    public void ItemClicked(View v, int id, int position) {
        switch (v.getId()){
            case R.id.delete_item:
                // The task is given the session id, not the row position, as the rows can shift
                // before its reply.
                if((sessionList.size() >= 0) && (position < sessionList.size())){
                    Log.i("ITEM_CLICKED", id+"");
                    DeleteSessionsAsyncTask deleteSessionsAsyncTask = new DeleteSessionsAsyncTask();
                    deleteSessionsAsyncTask.execute(id);
                }
                break;
        }
    }
    /**
     * Ends all sessions with a DELETE carrying the refresh token; a valid reply empties the list,
     * and the server's message is shown either way.
     */
    private class TerminateAllSessionsAsyncTask extends AsyncTask<Integer, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            terminateAll.setClickable(false);
            progressBarListener.setVisibility(Boolean.TRUE);
        }

        @Override
        protected JSONObject doInBackground(Integer... params) {
            // If building the body throws JSONException, an empty object is returned;
            // onPostExecute then checks it with isResponseValid, and its missing message gives
            // optString an empty string.
            JSONObject responseJSON;
            try {
                JSONObject data = new JSONObject();
                data.put("refreshToken", UserDataPreferences.getRefreshToken());

                NetworkRequest networkRequest = new NetworkRequest(getActivity(),
                        "https://api.example/v2/auth/all/",
                        "DELETE",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        data);
                responseJSON = networkRequest.connect();
            } catch (JSONException e) {
                e.printStackTrace();
                responseJSON = new JSONObject();
            }

            return responseJSON;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            // The button is made clickable again before the reply is checked, so it also works
            // after a failed request.
            terminateAll.setClickable(Boolean.TRUE);
            progressBarListener.setVisibility(Boolean.FALSE);
            if(Utilities.isResponseValid(s)){
                sessionList.clear();
                sessionAdapter.notifyDataSetChanged();
            }

            // The toast needs an attached activity; the list change above happens even when
            // detached.
            if(isAdded() && getActivity() != null){
                Toast.makeText(getActivity(), s.optString("message"), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Terminates a single session by id. The id is stored in a field so onPostExecute
     * removes the same row that was requested.
     */
    private class DeleteSessionsAsyncTask extends AsyncTask<Integer, Void, JSONObject> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main-thread callback.
         */
        int id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarListener.setVisibility(Boolean.TRUE);
        }

        @Override
        protected JSONObject doInBackground(Integer... params) {
            JSONObject responseJSON;
            try {
                id = params[0];
                JSONObject data = new JSONObject();
                data.put("refreshToken", UserDataPreferences.getRefreshToken());

                NetworkRequest networkRequest = new NetworkRequest(getActivity(),
                        "https://api.example/v2/auth/<id>/terminate/".replace("<id>", String.valueOf(id)),
                        "DELETE",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        data);
                responseJSON = networkRequest.connect();
            } catch (JSONException e) {
                e.printStackTrace();
                responseJSON = new JSONObject();
            }

            return responseJSON;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            progressBarListener.setVisibility(Boolean.FALSE);
            if(Utilities.isResponseValid(s)){
                Log.i("ACTIVE_SESSION_", "id: "+id+" size: "+ sessionList.size());
                // Removal is by id, so a reload or another removal since the click does not
                // change which row goes.
                for (int i = 0; i < sessionList.size(); i++)
                    if (sessionList.get(i).getId() == id) sessionList.remove(i);
                sessionAdapter.notifyDataSetChanged();

                Log.i("ACTIVE_SESSION_REM", "id: "+id+" size: "+ sessionList.size());
            }

            if(isAdded() && getActivity() != null){
                Toast.makeText(getActivity(), s.optString("message"), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Fetches the sessions by POSTing the refresh token; the data array of a valid reply becomes
     * the new contents of sessionList.
     */
    private class GetActiveSessionsAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... urls) {
            JSONObject responseJSON;
            try {
                JSONObject phoneData = new JSONObject();
                phoneData.put("refreshToken", UserDataPreferences.getRefreshToken());
                NetworkRequest networkRequest = new NetworkRequest(getActivity(),
                        "https://api.example/v2/auth/active-sessions/",
                        "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        phoneData);
                responseJSON = networkRequest.connect();

            } catch (JSONException e) {
                e.printStackTrace();
                responseJSON = new JSONObject();
            }

            return responseJSON;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            // The list is cleared on every response, whether it is valid or not, and the adapter
            // is told either way.
            sessionList.clear();
            try{
                if(Utilities.isResponseValid(s)){
                    // getJSONArray throws if data is missing or not an array, and the catch below
                    // then leaves any rows already added in the list.
                    JSONArray activeSessionsArray = s.getJSONArray("data");
                    // The title is only made visible here; an empty array leaves its visibility as
                    // it was.
                    if(activeSessionsArray.length() > 0){
                        activeSessionTitle.setVisibility(View.VISIBLE);
                    }
                    for (int i=0; i < activeSessionsArray.length(); i++){
                        JSONObject object = activeSessionsArray.getJSONObject(i);

                        // Each element needs id, device_name and created_at; slashes in the name
                        // become spaces, e.g. "a/b" shows as "a b", and the date is reformatted
                        // through Utilities.
                        Session session = new Session(object.getInt("id"),
                                object.getString("device_name").replace("/", " "),
                                Utilities.getFormattedDate(object.getString("created_at")));
                        sessionList.add(session);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            sessionAdapter.notifyDataSetChanged();
        }

    }
}
