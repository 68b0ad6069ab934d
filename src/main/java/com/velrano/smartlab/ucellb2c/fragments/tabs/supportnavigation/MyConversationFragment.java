/*
 * Hosts a five-tab pager of support conversations and refreshes the locally stored tickets from
 * the server each time it resumes. init builds the shared static map from tab index to
 * ticket-state filters, wires the back and search buttons, and attaches a pager adapter that makes
 * one ConversationsFragment per position, then labels the tabs through the same index constants.
 * onResume starts a new TicketsAsyncTask, which posts the user's phone number, turns each returned
 * ticket into a TicketEntity and inserts them into the app repository, and onStop cancels it. The
 * host activity must implement ForwardToActivity and BottomNavigationVisibility, which onAttach
 * checks.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.RequestState;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.SearchTicketDialogFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConversationFragment extends Fragment implements View.OnClickListener {
    View view;
    /**
     * Tab indexes, used both as keys of requestListHashMap and as getTabAt positions in init, so
     * any constant passed to getTabAt must be below getCount (5), or getTabAt returns null and
     * setText throws.
     */
    public static int REQUEST_ALL = 0;
    public static int REQUEST_CLOSED = 1;

    public static int REQUEST_HAS_ANSWER = 2;

    public static int REQUEST_WAITING = 3;
    public static int REQUEST_UNREAD = 4;
    public static int REQUEST_DRAFT = 1;

    public static int REQUEST_DELETED = 6;
    /**
     * Static, so every init call replaces the map for all readers; each value lists the (group,
     * state) pairs for a tab.
     */
    public static HashMap<Integer, ArrayList<RequestState>> requestListHashMap;

    ForwardToActivity forwardToActivity;


    BottomNavigationVisibility bottomNavigationVisibility;
    ImageButton backBtn;

    /**
     * Kept so onStop can cancel the fetch; onResume replaces it with a new task each time.
     */
    TicketsAsyncTask ticketsAsyncTask;

    private DynamicFragmentStatePager dynamicFragmentStatePager;


    private ViewPager mViewPager;






    /**
     * Casts the host activity to both listener interfaces and rethrows with a message, so a host
     * lacking either interface fails here at attach rather than at first use.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ForwardToActivity");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ProgressBarListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Stored in a field because init, run later from onViewCreated, looks up every child view
        // through it.
        view = inflater.inflate(R.layout.my_conversations, container, false);

        return view;
    }





    TabLayout tabLayout;

    /**
     * setupWithViewPager rebuilds the tabs from the adapter, and the adapter gives no page titles,
     * so the labels must be set after that call or they would be lost.
     */
    void init() {
        // Ticket state filters for each tab; the "all" tab has none
        requestListHashMap = new HashMap<>();
        requestListHashMap.put(REQUEST_ALL, null);
        ArrayList<RequestState> closed = new ArrayList<>();
        // The closed tab groups three tstate values, so a filter list can hold several states.
        closed.add(new RequestState("tstate", 4));
        closed.add(new RequestState("tstate", 7));
        closed.add(new RequestState("tstate", 8));
        requestListHashMap.put(REQUEST_CLOSED, closed);

        ArrayList<RequestState> hasAnswer = new ArrayList<>();
        hasAnswer.add(new RequestState("tgroup", 2));

        requestListHashMap.put(REQUEST_HAS_ANSWER, hasAnswer);
        ArrayList<RequestState> waiting = new ArrayList<>();
        waiting.add(new RequestState("tstate", 1));
        waiting.add(new RequestState("tstate", 3));
        waiting.add(new RequestState("tstate", 6));

        requestListHashMap.put(REQUEST_WAITING, waiting);
        ArrayList<RequestState> unread = new ArrayList<>();
        unread.add(new RequestState("tstate", 2));

        requestListHashMap.put(REQUEST_UNREAD, unread);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        view.findViewById(R.id.search_btn).setOnClickListener(this);
        // Uses the child fragment manager so the tab pages are nested in this fragment and go away
        // with it.
        dynamicFragmentStatePager = new DynamicFragmentStatePager(getChildFragmentManager());
        mViewPager = view.findViewById(R.id.container);
        mViewPager.setAdapter(dynamicFragmentStatePager);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        // Tab positions follow adapter positions, so REQUEST_WAITING (3) labels the fourth tab,
        // the page built by ConversationsFragment.newInstance(3).
        tabLayout.getTabAt(REQUEST_ALL).setText(getResources().getString(R.string.request_all));
        tabLayout.getTabAt(REQUEST_CLOSED).setText(getResources().getString(R.string.request_closed));
        tabLayout.getTabAt(REQUEST_HAS_ANSWER).setText(getResources().getString(R.string.request_has_answer));
        tabLayout.getTabAt(REQUEST_WAITING).setText(getResources().getString(R.string.request_waiting));
        tabLayout.getTabAt(REQUEST_UNREAD).setText(getResources().getString(R.string.request_unread));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }





    @Override
    public void onResume() {
        super.onResume();

        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
        // A new task on every resume, because an AsyncTask instance can be executed only once;
        // execute() uses the default serial executor.
        ticketsAsyncTask = new TicketsAsyncTask();
        ticketsAsyncTask.execute();

    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) may interrupt the running request; doInBackground checks isCancelled before
        // writing, so a fetch cancelled before that point inserts nothing.
        if (ticketsAsyncTask != null && !ticketsAsyncTask.isCancelled()) {
            ticketsAsyncTask.cancel(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                SearchTicketDialogFragment dialogFragment = new SearchTicketDialogFragment();
                dialogFragment.show(getChildFragmentManager(), "");
                break;
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
        }

    }

    public class DynamicFragmentStatePager extends FragmentStatePagerAdapter {
        public DynamicFragmentStatePager(FragmentManager fm) {
            super(fm);



        }

        @Override
        public int getCount() {
            // Fixed at five pages, matching the five tab labels set in init.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            // A FragmentStatePagerAdapter may destroy off-screen pages and ask again, so each call
            // builds a new page from its position alone.
            return ConversationsFragment.newInstance(position);
        }
    }


    private class TicketsAsyncTask extends AsyncTask<String, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                List<TicketEntity> tickets = new ArrayList<>();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                NetworkRequest tickets_request = new NetworkRequest(getActivity(), "https://app.example/v2/ticket/onccgettckts/", "POST", DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(), jsonObject);
                JSONObject object = tickets_request.connect();

                if (object.has("code") && object.getInt("code") == 0 && object.getJSONObject("data").getInt("res") == 0) {
                    JSONArray data = object.getJSONObject("data").getJSONArray("tickets");

                    for (int i = 0; i < data.length(); i++) {
                        tickets.add(DataTransfer.getTicket(data.getJSONObject(i)));
                    }
                    // Skips the repository write if onStop cancelled the task while the request or
                    // parsing was running.
                    if (!isCancelled())
                        ((AppController) getActivity().getApplication()).getRepository().InsertTicketsData(tickets);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        protected void onPostExecute(JSONObject c) {
            super.onPostExecute(c);

        }
    }
}
