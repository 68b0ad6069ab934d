/*
 * Shows the plan list from the offer LiveData, rebuilt on each change as the current plan first,
 * then active plans, then archived ones. Guests with no stored token or phone number first fetch
 * the public offers in the background and insert them into the repository, which then feeds the
 * observer. A compare mode keeps its state in the static choiceMode and comparePlans fields. When
 * confirmed, it fetches each chosen offer's details, stores the offer and its tab properties, then
 * forwards the IDs to the compare screen. The host activity must implement all four listener
 * interfaces checked in onAttach, and both background tasks are cancelled on pause.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.PlansAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithDataTitle;
import com.velrano.smartlab.ucellb2c.listener.ForwardToCompareFragment;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.OfferListViewModel;
import com.velrano.smartlab.ucellb2c.model.ComparePlans;
import com.velrano.smartlab.ucellb2c.model.Plans;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlansFragment extends Fragment implements PlansAdapter.ClickListener, View.OnClickListener {

    /**
     * Cast from the host activity in onAttach and used from the UI thread and the task callbacks.
     */
    ProgressBarListener progressBarListener;
    ForwardToActivityWithDataTitle forwardToActivityWithData;
    ForwardToCompareFragment toCompareFragment;
    BottomNavigationVisibility bottomNavigationVisibility;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static and public, so its value outlives any single fragment instance and can be read
     * outside it; clearSelected resets it to false on every onResume.
     */
    public static Boolean choiceMode = false;
    RelativeLayout compareLayout;
    TextView compareSelected;
    TextView clearSelected;
    LinearLayout compareSwitchLayout;
    TextView compareCount;
    /**
     * Static and reused between compare sessions; getComparePlans empties its list instead of
     * replacing the object.
     */
    public static ComparePlans comparePlans;
    ImageButton backBtn;
    ImageView compareIcon;

    private PlansAdapter mAdapter;
    List<Plans> plans;

    OfferListViewModel offerListViewModel;
    GetSelectedPlansAsyncTask getSelectedPlansAsyncTask;
    GetAvailableGuestPlansAsyncTask getAvailableGuestPlansAsyncTask;

    /**
     * Tab titles matched in this order when storing an offer's properties; each title produces one
     * insert list.
     */
    public static final String PlansTypes[] = new String[]{"CallType", "SmsType", "MmsType", "InternetType", "BonusType"};

    public PlansFragment() {
    }

    /**
     * Arguments go into the fragment's Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static PlansFragment newInstance(Boolean visibility, int id) {
        PlansFragment fragment = new PlansFragment();
        Bundle args = new Bundle();
        args.putBoolean("visibility_state", visibility);
        args.putInt("id", id);
        fragment.setArguments(args);

        return fragment;
    }

    public static PlansFragment newInstance(Boolean visibility) {
        PlansFragment fragment = new PlansFragment();
        Bundle args = new Bundle();
        args.putBoolean("visibility_state", visibility);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Compare mode is dropped whenever the fragment resumes, so a half-made selection does not
        // survive leaving and returning; the views used by clearSelected already exist because
        // onViewCreated runs before onResume.
        clearSelected();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each cast throws a ClassCastException naming an interface, so the fragment cannot attach
        // to an activity that lacks any of the four.
        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }

        try {
            toCompareFragment = (ForwardToCompareFragment) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }

        try {
            forwardToActivityWithData = (ForwardToActivityWithDataTitle) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivityWithData");
        }

        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.all_plans_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling lets both tasks skip their repository writes through isCancelled(); a
        // cancelled task gets onCancelled instead of onPostExecute.
        Utilities.cancelTask(getAvailableGuestPlansAsyncTask);
        Utilities.cancelTask(getSelectedPlansAsyncTask);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        compareLayout = view.findViewById(R.id.compare_layout);
        compareLayout.setOnClickListener(this);
        compareCount = view.findViewById(R.id.item_count);
        compareCount.setOnClickListener(this);
        compareIcon = view.findViewById(R.id.compare_icon);
        clearSelected = view.findViewById(R.id.clear_selected);
        clearSelected.setOnClickListener(this);
        compareSelected = view.findViewById(R.id.compare_selected);
        compareSelected.setOnClickListener(this);
        compareSwitchLayout = view.findViewById(R.id.compare_offers_item);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        // The adapter and the observer share this one list object, so the observer mutates it in
        // place and then only has to notify the adapter.
        plans = new ArrayList<Plans>();
        mRecyclerView = view.findViewById(R.id.plans_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Guest users (not logged in) load the publicly available plans
        if (UserDataPreferences.getRefreshToken() == null && UserDataPreferences.getPhoneNumber() == null) {
            // Logged-in users start no fetch here; their list shows whatever offers the repository
            // already holds.
            getAvailableGuestPlansAsyncTask = new GetAvailableGuestPlansAsyncTask();
            getAvailableGuestPlansAsyncTask.execute();
        }

        mAdapter = new PlansAdapter(plans);
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Registered after the adapter is set, because onChanged calls
        // mAdapter.notifyDataSetChanged.
        offerListObserver();
    }

    void offerListObserver() {
        OfferListViewModel.Factory factory = new OfferListViewModel.Factory(getActivity().getApplication());

        // Scoped to this fragment and observed with its view as lifecycle owner, so updates
        // stop when the view is destroyed.
        offerListViewModel = ViewModelProviders.of(this, factory).get(OfferListViewModel.class);
        offerListViewModel.getOffers().observe(getViewLifecycleOwner(), new Observer<List<OfferEntity>>() {
            @Override
            public void onChanged(@Nullable final List<OfferEntity> offerEntities) {
                Logger.i("PLANS_LIST", "HAS CHANGED");
                // The list is rebuilt from scratch on every change; an empty result leaves it
                // empty and still refreshes the adapter.
                plans.clear();

                if (offerEntities.size() > 0) {
                    List<Plans> oActive = new ArrayList<Plans>();
                    List<Plans> oNotActive = new ArrayList<Plans>();

                    OfferEntity oModel;
                    Plans oPlans;

                    // Current plan goes first, then active plans, then archived ones
                    for (int i = 0; i < offerEntities.size(); i++) {
                        oModel = offerEntities.get(i);

                        // Example: entities [X type 0, Y active, Z type 1] give [Y, Z, X]. Every
                        // active entity is inserted at index 0, so of two active ones the later
                        // ends up first. An inactive entity whose type is neither 0 nor 1 is
                        // dropped.
                        if (oModel.getIsActive() == 1) {
                            oPlans = new Plans(true, oModel.getOfferId(), oModel.getTitle(), oModel.getDesc(), getResources().getString(R.string.my_plan));
                            // Always true in this branch; in the two branches below the same call
                            // always sets false.
                            oPlans.setCurrentPlan(oModel.getIsActive() == 1);
                            plans.add(0, oPlans);
                        } else if (oModel.getType() == 1) {
                            oPlans = new Plans(true, oModel.getOfferId(), oModel.getTitle(), oModel.getDesc(), getResources().getString(R.string.all_plans));
                            oPlans.setCurrentPlan(oModel.getIsActive() == 1);
                            oActive.add(oPlans);
                        } else if (oModel.getType() == 0) {
                            oPlans = new Plans(true, oModel.getOfferId(), oModel.getTitle(), oModel.getDesc(), getResources().getString(R.string.archive_plans));
                            oPlans.setCurrentPlan(oModel.getIsActive() == 1);
                            oNotActive.add(oPlans);
                        }
                    }

                    plans.addAll(oActive);
                    plans.addAll(oNotActive);

                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void ItemClicked(View v, int id, int position) {
        switch (v.getId()) {
            case R.id.item:
                if (choiceMode) {
                    // With three selections the limit toast is shown, but the counter and switch
                    // below are still updated.
                    if (comparePlans.getCompareEntities().size() == 3) {
                        Toast.makeText(getContext(), getResources().getString(R.string.compare_tariff_limits), Toast.LENGTH_SHORT).show();
                    }

                    // The compare button appears only once at least two plans are selected.
                    if (comparePlans != null && comparePlans.getCompareEntities().size() > 1) {
                        compareSwitchLayout.setVisibility(View.VISIBLE);
                    } else {
                        compareSwitchLayout.setVisibility(View.GONE);
                    }

                    // The counter shows the size of the shared selection list, so it matches what
                    // the compare task will fetch.
                    compareCount.setText(String.valueOf(comparePlans.getCompareEntities().size()));
                    Logger.i("COMPARE_SIZE_", String.valueOf(comparePlans.getCompareEntities().size()));
                } else {
                    // Outside compare mode a tap opens the plan, passing its id and "1" or "0" for
                    // whether it is the current plan; position indexes the same list the adapter
                    // shows.
                    forwardToActivityWithData.sendData(6, plans.get(position).getId(), plans.get(position).getCurrentPlan() ? "1" : "0");
                }
                break;
        }
    }

    /**
     * Hides the counter and compare button, leaves choice mode, redraws the rows and tints the
     * icon white. The selected IDs stay in comparePlans until the next compare session empties
     * them.
     */
    void clearSelected() {
        compareCount.setVisibility(View.GONE);
        compareSwitchLayout.setVisibility(View.GONE);
        choiceMode = false;
        mAdapter.notifyDataSetChanged();
        compareIcon.setColorFilter(Color.argb(0xff, 0xff, 0xff, 0xff));
    }

    /**
     * Returns the existing object emptied, or a new one the first time.
     */
    static ComparePlans getComparePlans() {
        if (comparePlans != null) {
            comparePlans.getCompareEntities().clear();
            return comparePlans;
        }

        return new ComparePlans();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.compare_layout:
                // A visible counter is what marks compare mode as on, so the same tap toggles it
                // off.
                if (compareCount.getVisibility() == View.VISIBLE) {
                    clearSelected();
                } else {
                    compareCount.setVisibility(View.VISIBLE);
                    compareCount.setText("0");
                    choiceMode = true;
                    // Starts each session with an empty selection and the counter at "0".
                    comparePlans = getComparePlans();

                    mAdapter.notifyDataSetChanged();
                    compareIcon.setColorFilter(Color.argb(0xff, 0x00, 0x00, 0x00));
                }
                break;
            case R.id.clear_selected:
                clearSelected();
                break;
            case R.id.compare_selected:
                // Each tap starts a new task and overwrites the field, so onPause cancels only the
                // latest one.
                getSelectedPlansAsyncTask = new GetSelectedPlansAsyncTask();
                getSelectedPlansAsyncTask.execute();
                break;
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
        }
    }

    private class GetSelectedPlansAsyncTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * Set when JSON parsing fails; because the loop sits inside the try, the remaining
         * selected offers are then not processed.
         */
        Boolean isErrorOccured = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                Integer offerId;

                // One blocking request per selected offer, run in order on the background thread.
                for (int j = 0; j < comparePlans.getCompareEntities().size(); j++) {
                    offerId = comparePlans.getCompareEntities().get(j);

                    JSONObject offerJSONObject = new NetworkRequest(getActivity(), "https://mobileapp.example/v2/offer/" + offerId, DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), false, true).connect();

                    // Only code 0 is handled; any other code skips that offer without setting the
                    // error flag.
                    if (offerJSONObject.getInt("code") == 0) {
                        JSONObject data = offerJSONObject.getJSONObject("data");

                        OfferEntity offerEntity = new OfferEntity();

                        // With the "current" argument true the category is the "my plan" label,
                        // otherwise the server's type title; the same flag sets isActive below.
                        if (getArguments().getBoolean("current", false)) {
                            offerEntity.setCategoryName(getResources().getString(R.string.my_plan));
                        } else {
                            offerEntity.setCategoryName(data.getString("type_title"));
                        }

                        offerEntity.setOfferId(data.optString("id"));
                        offerEntity.setTitle(data.optString("title"));
                        offerEntity.setDesc(data.optString("description"));
                        offerEntity.setImg(data.optString("thumbnail"));
                        offerEntity.setChangeOfferValue(data.optJSONObject("changeCost").getString("value"));
                        offerEntity.setChangeOfferTitle(data.optJSONObject("changeCost").optString("title"));
                        offerEntity.setPaymentOfferTitle(data.optJSONObject("payment").getString("title"));
                        offerEntity.setPaymentOfferValue(data.optJSONObject("payment").getString("value"));
                        offerEntity.setPaymentOfferType(data.optJSONObject("payment").getInt("type"));
                        offerEntity.setCurrency(data.getString("currency").toLowerCase());
                        offerEntity.setAdditionalInfo(data.getString("additionalInfo"));
                        offerEntity.setIsActive(getArguments().getBoolean("current", false) ? 1 : 0);
                        // "active" maps to 1 and anything else to 0, the same values the observer
                        // uses to split active and archived plans.
                        offerEntity.setType(data.getString("type").equals("active") ? 1 : 0);

                        // Skips the write if the task was cancelled or the fragment left its
                        // activity, since getActivity() is needed to reach the repository.
                        if (!isCancelled() && isAdded() && getActivity() != null) {
                            ((AppController) getActivity().getApplication()).getRepository().InsertOffer(offerEntity);
                        }

                        JSONArray tabs = data.getJSONArray("tabs");

                        JSONObject tabsJSONObject;

                        // For each type, collects the entries of every tab whose title equals it.
                        // A type with no matching tab still inserts an empty list.
                        for (int i = 0; i < PlansTypes.length; i++) {
                            ArrayList<TabsEntity> plansProperties = new ArrayList<>();

                            for (int k = 0; k < tabs.length(); k++) {
                                if (tabs.optJSONObject(k).getString("title").equals(PlansTypes[i])) {
                                    tabsJSONObject = tabs.optJSONObject(k);

                                    JSONArray type = tabsJSONObject.getJSONArray("data");

                                    for (int j2 = 0; j2 < type.length(); j2++) {
                                        JSONObject plansData = type.getJSONObject(j2);

                                        // Entries whose value prints as "null" (JSON null or the
                                        // literal string) are logged and not stored.
                                        if (!plansData.get("value").toString().equals("null")) {
                                            Logger.i("VELRANO ACCEPTED", plansData.toString());
                                            // Stores tab title, entry title, value as text, unit,
                                            // the offer id and description, so the compare screen
                                            // can look up properties by offer id.
                                            plansProperties.add(new TabsEntity(tabs.optJSONObject(k).getString("title"), plansData.getString("title"), plansData.get("value").toString(), plansData.getString("unit"), String.valueOf(offerId), plansData.getString("desc")));
                                        } else {
                                            Logger.i("VELRANO NOT ACCEPTED", plansData.toString());
                                        }
                                    }
                                }
                            }

                            if (!isCancelled() && isAdded() && getActivity() != null) {
                                ((AppController) getActivity().getApplication()).getRepository().InsertTabsList(plansProperties);
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                isErrorOccured = true;
            }

            // The returned object is unused; success or failure reaches onPostExecute only through
            // isErrorOccured.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            progressBarListener.setVisibility(false);
            // Moves to the compare screen only when no parsing error occurred, passing the same ID
            // list that was fetched.
            if (!isErrorOccured)
                toCompareFragment.sendData(1, PlansFragment.comparePlans.getCompareEntities());
        }

        @Override
        protected void onCancelled(JSONObject s) {
            super.onCancelled(s);
            progressBarListener.setVisibility(false);
        }
    }

    /**
     * Runs without a progress bar; the list updates on its own when the insert reaches the
     * observed LiveData.
     */
    private class GetAvailableGuestPlansAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                // Unlike the compare request, this call passes no language or auth token.
                JSONObject offerEntitiesJSONObject = new NetworkRequest(getActivity(), "https://mobileapp.example/v2/offer/guest/all/").connect();

                if (offerEntitiesJSONObject.getInt("code") == 0) {
                    ArrayList<OfferEntity> offerEntityList = new ArrayList<>();
                    OfferEntity oOfferEntity;

                    JSONArray data = offerEntitiesJSONObject.getJSONArray("data");

                    JSONObject offerJSONObject;

                    for (int i = 0; i < data.length(); i++) {
                        offerJSONObject = data.getJSONObject(i);

                        // DataTransfer builds each entity as not active; null results are left
                        // out.
                        oOfferEntity = DataTransfer.getOfferEntity(offerJSONObject, DataTransfer.NOT_ACTIVE_OFFER);

                        if (oOfferEntity != null) {
                            offerEntityList.add(oOfferEntity);
                        }
                    }

                    // A single batch insert, made only while the fragment is still attached and
                    // the task is not cancelled.
                    if (isAdded() && getActivity() != null && !isCancelled()) {
                        ((AppController) getActivity().getApplication()).getRepository().InsertOffersList(offerEntityList);
                    }

                }
            } catch (JSONException e) {
                // On a parsing error nothing is inserted and the list keeps its current contents.
                e.printStackTrace();
            }

            return new JSONObject();
        }

        /**
         * No UI work is needed here, since the observer refreshes the list from the repository.
         */
        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
        }
    }
}
