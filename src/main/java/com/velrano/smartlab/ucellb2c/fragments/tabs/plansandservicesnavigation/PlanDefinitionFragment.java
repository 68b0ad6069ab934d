/*
 * Shows the details of one offer. On each resume a background task fetches the offer JSON and
 * writes an OfferEntity and per-tab TabsEntity lists to the app repository; the screen never reads
 * the task's result and is filled only by the OfferViewModel LiveData observers. Five lists in
 * plansPropertiesMap back the five PlansPropertiesAdapter instances in the static array, one per
 * pager tab, and are refilled in place. init must run before the observers are attached, and
 * offerId must be read from the arguments first, because the ViewModel factory is built with it.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.Utils;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.ExpandableRecylerAdapter;
import com.velrano.smartlab.ucellb2c.adapters.PlansPropertiesAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.customviewpager.CustomPager;
import com.velrano.smartlab.ucellb2c.fragments.PlansDefinitionFragment;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.ConnectToServiceDialogFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithDataTitle;
import com.velrano.smartlab.ucellb2c.listener.ForwardToFragment;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.OfferViewModel;
import com.velrano.smartlab.ucellb2c.model.ItemModel;
import com.velrano.smartlab.ucellb2c.model.PlansProperties;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement ForwardToActivityWithDataTitle, BottomNavigationVisibility and
 * ProgressBarListener, or onAttach throws ClassCastException.
 */
public class PlanDefinitionFragment extends Fragment implements View.OnClickListener, ForwardToFragment {

    private CustomPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    TabLayout tabLayout;
    RecyclerView expandableRecyclerView;
    TextView title, description, changePlanTitle, changePlanPrice, paymentTitle, paymentPrice;
    Button changePlan;
    ImageButton backBtn;
    NetworkRelativeLayout networkImageView;
    LinearLayout changePlanLayout;

    /**
     * Index i serves the tab at pager position i and the type PlansFragment.PlansTypes[i]. Every
     * init call replaces the whole array, so it always holds the adapters of the most recently
     * created view.
     */
    public static PlansPropertiesAdapter[] plansPropertiesAdapter;
    ExpandableRecylerAdapter expandableRecylerAdapter;
    List<ItemModel> dataExapandable;
    /**
     * Each list is the backing list of the adapter at the same index; the lists are cleared and
     * refilled in place so the adapters keep valid references.
     */
    ArrayList<PlansProperties>[] plansPropertiesMap;

    RelativeLayout comparePlanItem;

    GetOfferDataAsyncTask getOfferDataAsyncTask;

    @Override
    public void onResume() {
        super.onResume();

        // A new task is started on every resume, so returning to the screen fetches the offer
        // again. It runs on the AppController network IO executor, and doInBackground appends
        // offerId to the URL prefix.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                getOfferDataAsyncTask = new GetOfferDataAsyncTask();
                getOfferDataAsyncTask.executeOnExecutor(AppController.getAppExecutors().networkIO(), "https://mobile-app.example/v2/offer/");

            }
        }, 1);

        // Passes state 0 to the host on every resume.
        bottomNavigationVisibility.BottomNavigationVisibilityState(0);

    }

    ForwardToActivityWithDataTitle forwardToActivity;
    BottomNavigationVisibility bottomNavigationVisibility;
    ProgressBarListener progressBarListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each cast is checked separately so that the rethrown exception names the interface that
        // failed.
        try {
            forwardToActivity = (ForwardToActivityWithDataTitle) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }

        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }

        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }
    }

    /**
     * The "current" flag is not set, so later reads get its default, false.
     */
    public static PlanDefinitionFragment newInstance(String data) {
        PlanDefinitionFragment fragment = new PlanDefinitionFragment();
        Bundle args = new Bundle();
        args.putString("id", data);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isCurrentPlan = true hides the change-plan button, stores the category name as the my_plan
     * string and marks the stored offer as active (isActive 1).
     */
    public static PlanDefinitionFragment newInstance(String data, Boolean isCurrentPlan) {
        PlanDefinitionFragment fragment = new PlanDefinitionFragment();
        Bundle args = new Bundle();
        args.putString("id", data);
        args.putBoolean("current", isCurrentPlan);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.plans_definition, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task checks isCancelled before each repository write, so cancelling here stops any
        // later inserts.
        Utilities.cancelTask(getOfferDataAsyncTask);
    }

    String offerId;
    String offerTitle;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);

        // Read before offerDataObserver below, because the ViewModel factory needs the id. Both
        // newInstance methods set arguments, so getArguments is non-null when the fragment is
        // created through them.
        offerId = getArguments().getString("id", null);

        // The button can also be hidden later by the offer observer when the stored type is 0.
        if(getArguments().getBoolean("current", false) || !AppController.isLogIn())
            changePlan.setVisibility(View.GONE);

        // Create the adapter that will return a fragment for each of the five tabs.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Titles are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter, which supplies no page titles. getTabAt(0..4) relies on getCount returning 5.
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.getTabAt(0).setText(getResources().getString(R.string.call_type));
        tabLayout.getTabAt(1).setText(getResources().getString(R.string.sms_type));
        tabLayout.getTabAt(2).setText(getResources().getString(R.string.mms_type));
        tabLayout.getTabAt(3).setText(getResources().getString(R.string.net_type));
        tabLayout.getTabAt(4).setText(getResources().getString(R.string.bonus_type));

        // The list starts empty; the offer observer adds its single additional-info item.
        expandableRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataExapandable = new ArrayList<>();
        expandableRecylerAdapter = new ExpandableRecylerAdapter(dataExapandable);
        expandableRecyclerView.setAdapter(expandableRecylerAdapter);

        offerDataObserver();
    }

    void init(View view){
        networkImageView = view.findViewById(R.id.network_image_view);
        changePlanLayout = view.findViewById(R.id.change_plan_layout);

        currentOfferEntity = new OfferEntity();

        title = view.findViewById(R.id.title);
        description = view.findViewById(R.id.description);

        changePlanTitle = view.findViewById(R.id.change_plan_title);
        changePlanPrice = view.findViewById(R.id.change_plan_price);

        paymentTitle = view.findViewById(R.id.payment_title);
        paymentPrice = view.findViewById(R.id.payment_price);

        paymentTitle.setText(getResources().getString(R.string.subscription_fee));

        changePlan = view.findViewById(R.id.change_plan_btn);
        changePlan.setOnClickListener(this);
        comparePlanItem = view.findViewById(R.id.compare_plan_item);
        comparePlanItem.setOnClickListener(this);

        mViewPager = view.findViewById(R.id.container);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        expandableRecyclerView = view.findViewById(R.id.expandable_recycler_view);

        // Five lists, one per tab, created here so they exist before any observer callback refills
        // them.
        plansPropertiesMap = new ArrayList[]{new ArrayList<PlansProperties>(), new ArrayList<PlansProperties>(), new ArrayList<PlansProperties>(), new ArrayList<PlansProperties>(),
                new ArrayList<PlansProperties>()};
        plansPropertiesAdapter = new PlansPropertiesAdapter[] { new PlansPropertiesAdapter(plansPropertiesMap[0]), new PlansPropertiesAdapter(plansPropertiesMap[1]), new PlansPropertiesAdapter(plansPropertiesMap[2]), new PlansPropertiesAdapter(plansPropertiesMap[3]),
                new PlansPropertiesAdapter(plansPropertiesMap[4]) };
    }

    @Override
    public void onClick(View v) {
        // The compare action passes code 26 with the offer id and the displayed title. The
        // change-plan dialog gets the price text as displayed, including the currency suffix: for
        // example, value 12 and currency eur give "12 eur".
        switch (v.getId()){
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.compare_plan_item:
                Logger.i("COMPARE_CLICKED", title.getText().toString());
                forwardToActivity.sendData(26, offerId, title.getText().toString());
                break;
            case R.id.change_plan_btn:
                ConnectToServiceDialogFragment.newInstance(2, offerId, changePlanPrice.getText().toString()).show(getChildFragmentManager(), "connect");
                break;
        }
    }

    /**
     * Needed by ForwardToFragment; this fragment takes no action on it.
     */
    @Override
    public void forwardTo(Integer data) {

    }

    /*
    ******************************************************************
    *                        ASYNC TASK
     */

    private class GetOfferDataAsyncTask extends AsyncTask<String, Void, JSONObject>{
        // Read on the main thread: the fragment may be detached by the time the request returns.
        String myPlan;

        /**
         * Runs on the main thread, so resources are read here while the fragment is still
         * attached, and the progress indicator is shown before the request starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myPlan = getResources().getString(R.string.my_plan);
            progressBarListener.setVisibility(true);
        }

        /**
         * Sends the request with the saved language and auth token. Only a response with code 0 is
         * stored; any other code writes nothing. A JSONException aborts parsing, but the offer row
         * and any tab lists already inserted stay in the repository. The returned empty object is
         * ignored.
         */
        @Override
        protected JSONObject doInBackground(String... strings) {

            try{

                JSONObject offerJSONObject = new NetworkRequest(getActivity(), strings[0] + offerId, DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(), false, true).connect();

                if(offerJSONObject.getInt("code") == 0){
                    JSONObject data = offerJSONObject.getJSONObject("data");

                    OfferEntity offerEntity = new OfferEntity();
                    // A current plan is filed under the my_plan category instead of the server's
                    // type_title.
                    if(getArguments().getBoolean("current", false)){
                        offerEntity.setCategoryName(myPlan);
                    } else {
                        offerEntity.setCategoryName(data.getString("type_title"));
                    }
                    offerEntity.setOfferId(data.optString("id"));
                    offerEntity.setTitle(data.optString("title"));
                    offerEntity.setDesc(data.optString("description"));
                    offerEntity.setImg(data.optString("thumbnail"));
                    // getString throws JSONException when a key is missing, which skips the rest
                    // of the parse, including the offer insert. A JSON null value comes back as
                    // the string "null", which the observer checks for.
                    offerEntity.setChangeOfferValue(data.optJSONObject("changeCost").getString("value"));
                    offerEntity.setChangeOfferTitle(data.optJSONObject("changeCost").optString("title"));
                    offerEntity.setPaymentOfferTitle(data.optJSONObject("payment").getString("title"));
                    offerEntity.setPaymentOfferValue(data.optJSONObject("payment").getString("value"));
                    offerEntity.setPaymentOfferType(data.optJSONObject("payment").getInt("type"));
                    // Lowercased once here, so the observer shows the currency exactly as stored.
                    offerEntity.setCurrency(data.getString("currency").toLowerCase());
                    offerEntity.setAdditionalInfo(data.getString("additionalInfo"));
                    offerEntity.setIsActive(getArguments().getBoolean("current", false) ? 1 : 0);
                    // Only the string "active" maps to 1. The observer hides the change-plan
                    // button for 0.
                    offerEntity.setType(data.getString("type").equals("active") ? 1 : 0);

                    // These guards are repeated before each write, so cancelling or detaching
                    // partway stops the remaining inserts.
                    if(!isCancelled() && isAdded() && getActivity() != null)
                        ((AppController)getActivity().getApplication()).getRepository().InsertOffer(offerEntity);

                    JSONArray tabs = data.getJSONArray("tabs");

                    // One list per plan type: each type collects the entries of every tab whose
                    // title equals it. For example, a tab titled like PlansTypes[1] with values
                    // 100 and null adds one TabsEntity to list 1.
                    for(int i=0;i<PlansFragment.PlansTypes.length;i++) {
                        ArrayList<TabsEntity> plansPropertiesTabList = new ArrayList<>();
                        for (int k = 0; k < tabs.length(); k++) {
                            if (tabs.optJSONObject(k).getString("title").equals(PlansFragment.PlansTypes[i])) {
                                JSONArray type = tabs.optJSONObject(k).getJSONArray("data");

                                for (int j = 0; j < type.length(); j++) {

                                    JSONObject plansData = type.getJSONObject(j);

                                    // A JSON null value and the string "null" both print as
                                    // "null", so either one drops the entry.
                                    if (!plansData.get("value").toString().equals("null")) {
                                        Logger.i("VELRANO ACCEPTED", plansData.toString());

                                        plansPropertiesTabList.add(new TabsEntity(tabs.optJSONObject(k).getString("title"), plansData.getString("title"),
                                                plansData.get("value").toString(), plansData.getString("unit"), offerId, plansData.getString("desc")));

                                    }else
                                        Logger.i("VELRANO NOT ACCEPTED", plansData.toString());

                                }
                            }
                        }

                        // Inserted for every type even when the list is empty, so InsertTabsList
                        // runs PlansTypes.length times per successful response.
                        if(!isCancelled() && isAdded() && getActivity() != null)
                            ((AppController)getActivity().getApplication()).getRepository().InsertTabsList(plansPropertiesTabList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);

            // Hides the progress indicator whether or not parsing succeeded; the tab observer may
            // already have hidden it.
            progressBarListener.setVisibility(false);
        }
    }

    OfferViewModel offerViewModel;
    OfferEntity currentOfferEntity;

    /**
     * The ViewModel is scoped to this fragment and built for offerId. Both observers are tied to
     * the view lifecycle, so they stop when the view is destroyed and are re-registered when
     * onViewCreated runs again.
     */
    void offerDataObserver(){

        OfferViewModel.Factory factory = new OfferViewModel.Factory(getActivity().getApplication(), offerId);

        offerViewModel = ViewModelProviders.of(this, factory).get(OfferViewModel.class);

        offerViewModel.getOffer().observe(getViewLifecycleOwner(), new Observer<OfferEntity>() {
            @Override
            public void onChanged(@Nullable OfferEntity offerEntity) {
                if(offerEntity != null){
                    // Replaces the argument id with the stored one; the compare and change-plan
                    // actions use this value.
                    offerId = offerEntity.getOfferId();
                    title.setText(offerEntity.getTitle());
                    description.setText(offerEntity.getDesc());

                    if(offerEntity.getImg() != null){
                        Logger.i("OFFER_IMG", offerEntity.getImg());
                        // Passes the view's current height and width before the image URL is set.
                        networkImageView.setPoint(networkImageView.getHeight(), networkImageView.getWidth());
                        networkImageView.setImageUrl(offerEntity.getImg());
                    }

                    // The price block runs only when a payment value is stored. A change cost that
                    // was JSON null is stored as "null", which hides the whole change-plan row.
                    if(offerEntity.getPaymentOfferValue() != null){
                        if(offerEntity.getChangeOfferValue().equals("null")){
                            changePlanLayout.setVisibility(View.GONE);
                        }
                        if(offerEntity.getType() == 0){
                            changePlan.setVisibility(View.GONE);
                        }
                        changePlanTitle.setText(offerEntity.getChangeOfferTitle());
                        changePlanPrice.setText(offerEntity.getChangeOfferValue() + " " + offerEntity.getCurrency());
                        paymentTitle.setText(offerEntity.getPaymentOfferTitle());
                        paymentPrice.setText(offerEntity.getPaymentOfferValue() + " " + offerEntity.getCurrency());

                        // Cleared first so the list always holds exactly one additional-info item,
                        // however many times the offer changes.
                        dataExapandable.clear();
                        dataExapandable.add(new ItemModel(getResources().getString(R.string.additional_info), offerEntity.getAdditionalInfo(),
                                Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR)));
                        expandableRecylerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        offerViewModel.getOffersTabList().observe(getViewLifecycleOwner(), new Observer<List<TabsEntity>>() {
            @Override
            public void onChanged(@Nullable List<TabsEntity> tabsEntities) {
                // Every emission replaces the previous contents, so removed entries do not remain.
                // The progress indicator is hidden only when at least one entity arrives.
                clearListAndAdapter();

                if(tabsEntities.size() > 0){
                    Logger.i("TABS_ENTITY", "NOT_NULL");
                    progressBarListener.setVisibility(false);

                    PlansProperties plansProperties;
                    for (TabsEntity tabsEntity : tabsEntities){
                        for(int i=0;i< PlansFragment.PlansTypes.length; i++){
                            // An entity goes into the list whose PlansTypes index matches its tab
                            // title; an entity whose title matches no type is dropped.
                            if(PlansFragment.PlansTypes[i].equals(tabsEntity.getTabsTitle())){
                                plansProperties = new PlansProperties(tabsEntity.getTitle(), tabsEntity.getDesc(),
                                        tabsEntity.getValue(), tabsEntity.getUnit());
                                plansPropertiesMap[i].add(plansProperties);
                            }
                        }
                    }
                }

                for(int i=0;i<plansPropertiesAdapter.length;i++){
                    plansPropertiesAdapter[i].notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Clears all five lists and notifies their adapters before the lists are refilled.
     */
    void clearListAndAdapter(){
        plansPropertiesMap[0].clear();
        plansPropertiesMap[1].clear();
        plansPropertiesMap[2].clear();
        plansPropertiesMap[3].clear();
        plansPropertiesMap[4].clear();

        plansPropertiesAdapter[0].notifyDataSetChanged();
        plansPropertiesAdapter[1].notifyDataSetChanged();
        plansPropertiesAdapter[2].notifyDataSetChanged();
        plansPropertiesAdapter[3].notifyDataSetChanged();
        plansPropertiesAdapter[4].notifyDataSetChanged();
    }

    /**
     * Supplies the five tab pages and asks the CustomPager to measure the visible page whenever
     * the selection changes.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Starts at -1 so that the first real position always triggers a measurement.
         */
        private int mCurrentPosition = -1;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            //save the current position
            if (position != mCurrentPosition) {
                Fragment fragment = (Fragment) object;
                CustomPager pager = (CustomPager) container;
                if (fragment != null && fragment.getView() != null) {
                    mCurrentPosition = position;
                    pager.measureCurrentView(fragment.getView());
                }
            }
        }

        @Override
        public Fragment getItem(int position) {

            Logger.i("TAB_POSITION", Integer.toString(position));

            Fragment fragment;

            switch (position){
                case 0:
                    fragment = PlansDefinitionFragment.newInstance(0);
                    break;
                case 1:
                    fragment = PlansDefinitionFragment.newInstance(1);
                    break;
                case 2:
                    fragment = PlansDefinitionFragment.newInstance(2);
                    break;
                case 3:
                    fragment = PlansDefinitionFragment.newInstance(3);
                    break;
                case 4:
                    fragment = PlansDefinitionFragment.newInstance(4);
                    break;
                default:
                    fragment = PlansDefinitionFragment.newInstance(0);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay equal to the five adapters, the five lists and the five tab titles set in
            // onViewCreated.
            return 5;
        }
    }

}
