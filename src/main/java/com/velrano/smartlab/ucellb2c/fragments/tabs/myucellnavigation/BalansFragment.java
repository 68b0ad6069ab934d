/*
 * Shows the balance lines of one category and refreshes them from the server when the user asks.
 * The state argument picks a category name, and that name keys a BalancesItemListViewModel. The
 * view model's LiveData observer rebuilds the shared balances list that BalanceAdapter draws.
 * Tapping update runs UpdateBalancesAsyncTask, which posts the stored tokens and phone number,
 * parses a successful reply into balance and item entities, and writes them through the
 * application repository. The task never touches the list; only the observer changes what is
 * shown. The host activity must implement ProgressBarListener, ForwardToActivity and
 * BottomNavigationVisibility.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.BalanceAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalancesItemEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.BalancesItemListViewModel;
import com.velrano.smartlab.ucellb2c.model.Balance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BalansFragment extends Fragment implements View.OnClickListener {

    BottomNavigationVisibility bottomNavigationVisibility;
    ForwardToActivity forwardToActivity;
    ProgressBarListener progressBarListener;
    // Balance categories, indexed by state - 1
    private final String[] names = {"core", "data", "voice", "sms"};
    TextView title;
    ImageButton backBtn;
    ImageButton update;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    List<Balance> balances;
    /**
     * Category number from the arguments, 1 to 4. names[state - 1] turns it into the view model
     * key, so a missing argument (default 0) would index -1 and throw.
     */
    Integer state;

    BalancesItemListViewModel balancesItemListViewModel;
    /**
     * Holds the latest task so onDetach can cancel it.
     */
    UpdateBalancesAsyncTask updateBalancesAsyncTask;
    SwipeRefreshLayout swipeRefreshLayout;


    public BalansFragment() {
    }

    /**
     * The category travels in the arguments bundle, so it survives re-creation of the fragment;
     * onViewCreated reads it back.
     */
    public static BalansFragment newInstance(Integer state) {
        BalansFragment balansFragment = new BalansFragment();
        Bundle args = new Bundle();
        args.putInt("state", state);
        balansFragment.setArguments(args);
        return balansFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The three casts fail with a ClassCastException as soon as the view is created if the
        // host activity lacks an interface. Later code uses all three listeners without null
        // checks.
        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ForwardToActivity");
        }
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
                    + " must implement BottomNavigationVisibility");
        }
        return inflater.inflate(R.layout.balans_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume, so coming back to this screen shows the bottom
        // navigation again.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.findViewById(R.id.title);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(BalansFragment.this);
        update = view.findViewById(R.id.update);
        update.setOnClickListener(BalansFragment.this);
        // The observer clears and refills this same object and then notifies the adapter, which is
        // given this object below.
        balances = new ArrayList<>();
        state = getArguments().getInt("state", 0);
        mRecyclerView = (RecyclerView) view
                .findViewById(R.id.balance_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The third adapter argument is true only for states 3 and 4, which are the "voice" and
        // "sms" entries of names.
        mAdapter = new BalanceAdapter(getContext(), balances, state == 3 || state == 4);
        mRecyclerView.setAdapter(mAdapter);
        getBalancesItemsObserver();
    }

    /**
     * Builds the view model through a factory that carries the application and the category name;
     * for example, state 2 gives names[1] = "data". ViewModelProviders returns the existing
     * instance for this fragment if there is one. The observer is bound to the fragment itself, so
     * it gets updates only while the fragment is at least started.
     */
    void getBalancesItemsObserver() {
        BalancesItemListViewModel.Factory factory = new BalancesItemListViewModel.Factory(getActivity().getApplication(), names[state - 1]);
        balancesItemListViewModel = ViewModelProviders.of(this, factory).get(BalancesItemListViewModel.class);
        balancesItemListViewModel.getBalancesItems().observe(this, new Observer<List<BalancesItemEntity>>() {
            @Override
            public void onChanged(@Nullable List<BalancesItemEntity> balancesItemEntities) {
                // Each emission is the full item list, so the old rows are dropped before
                // rebuilding; an empty emission leaves the screen empty.
                balances.clear();
                if (balancesItemEntities.size() > 0) {
                    for (int i = 0; i < balancesItemEntities.size(); i++) {
                        BalancesItemEntity balancesItemEntity = balancesItemEntities.get(i);
                        // Each entity becomes a Balance built from its title, expiry, value passed
                        // through Float.valueOf, and unit, in the order the view model delivers
                        // them.
                        balances.add(new Balance(balancesItemEntity.getTitle(), balancesItemEntity.getExpiresIn(), Float.valueOf(balancesItemEntity.getValue()), balancesItemEntity.getUnit()));
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.update: {
                // Creates a new task on every tap, because an AsyncTask can execute only once.
                // Taps cannot overlap, because onPreExecute makes the button unclickable.
                updateBalancesAsyncTask = new UpdateBalancesAsyncTask();
                updateBalancesAsyncTask.execute();
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling makes doInBackground skip the repository writes. onPostExecute is then not
        // called for this task; onCancelled hides the progress instead.
        if (updateBalancesAsyncTask != null && !updateBalancesAsyncTask.isCancelled()) {
            updateBalancesAsyncTask.cancel(true);
        }
    }

    /**
     * onPreExecute, onPostExecute and onCancelled run on the main thread around doInBackground.
     * doInBackground makes the network call and the repository writes off the main thread. The
     * result object carries no data.
     */
    private class UpdateBalancesAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks further taps until onPostExecute makes the button clickable again.
            update.setClickable(false);
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String... voids) {
            JSONObject response = null;
            try {
                JSONObject jsonObject = new JSONObject();
                // The request body holds the stored refresh token and phone number. The auth token
                // and device language are passed to NetworkRequest separately.
                jsonObject.put("refreshToken", UserDataPreferences.getRefreshToken());
                jsonObject.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                NetworkRequest request = new NetworkRequest(getActivity(), "https://app.operator.example/v2/balance/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), jsonObject);
                response = request.connect();
                // A code of 0 counts as success. Any other code skips parsing and writing, so the
                // screen keeps its current rows.
                if (response.getInt("code") == 0) {
                    List<BalanceEntity> balanceEntities = new ArrayList<>();
                    List<BalancesItemEntity> balancesItemEntities = new ArrayList<>();
                    // DataTransfer fills both empty lists from the response. They are written in
                    // this order: balances first, then their items.
                    DataTransfer.setBalancesList(response, balanceEntities, balancesItemEntities);
                    if (!this.isCancelled()) {
                        ((AppController) getActivity().getApplication()).getRepository().InsertBalancesData(balanceEntities);
                        ((AppController) getActivity().getApplication()).getRepository().InsertBalancesItemData(balancesItemEntities);
                    }
                }
            } catch (JSONException e) {
                // A malformed reply ends the task without writing anything, and the task still
                // finishes normally.
                e.printStackTrace();
            }
            // Always returns an empty object whatever the response held, so onPostExecute receives
            // nothing useful.
            return new JSONObject();
        }


        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            // Undoes both steps of onPreExecute, whether or not the response was code 0.
            progressBarListener.setVisibility(false);
            update.setClickable(true);

        }

        @Override
        protected void onCancelled(JSONObject s) {
            super.onCancelled(s);
            // Only the progress indicator is reset here. The update button keeps the unclickable
            // state set in onPreExecute.
            progressBarListener.setVisibility(false);
        }
    }

}
