/*
 * Shows service offers in an expandable list with one group per system name and a title per group,
 * and forwards taps on a child to the host activity. A view-model LiveData list feeds an observer
 * that regroups the entities by system name into servicesHashMap and overwrites group titles with
 * category names. It then orders each group so entries with a sub category come first and notifies
 * the adapter, which was built over the same maps. For users who are not logged in, a background
 * task fetches the guest catalogue and writes it through the application's repository; creation or
 * pull-to-refresh starts it, and onPause cancels it. The host activity must implement four
 * listener interfaces, checked in onAttach, and init must run before the observer and adapter use
 * the maps.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.ExpandableListAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.customviewpager.NonScrollExpandableListView;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.SearchDialogFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithDataTitle;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.FieldEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.ServicesListViewModel;
import com.velrano.smartlab.ucellb2c.model.ItemModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the back and search buttons and its own
 * pull-to-refresh listener; onClick and onRefresh are those callbacks.
 */
public class VelranoServicesFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    SwipeRefreshLayout swipeRefreshLayout;
    NonScrollExpandableListView expListView;
    /**
     * Fixed group keys whose index order lets a child click turn a group position back into a key,
     * so group 0 is looked up as INT and group 4 as OTHER.
     */
    static final String[] systemNames = {"INT", "SMS", "BASE", "VOICE", "OTHER"};
    /**
     * System name to group title, seeded with string resources in init and overwritten with server
     * category names whenever the observer receives entities.
     */
    HashMap<String, String> titleExpandableHashMap;
    /**
     * System name to that group's services, rebuilt in place by the observer and reordered by
     * reverseHashMap; the child click handler reads it by group and child position.
     */
    public HashMap<String, List<ServiceEntity>> servicesHashMap;
    ArrayList<ServiceEntity> serviceEntitiesList;
    ArrayList<FieldEntity> fieldEntitiesList;
    ExpandableListAdapter listAdapter;
    /**
     * Copy of the last non-empty list delivered by the view model; it stays null until then, which
     * keeps the search button inert, and getCurrentList hands it out.
     */
    List<ServiceEntity> serviceEntitiesListForSearch;
    ServicesListViewModel viewModel;
    /**
     * Held so onPause can cancel the guest fetch that RefreshData last started.
     */
    GetGuestServicesAsyncTask getGuestServicesAsyncTask;
    List<ItemModel> itemModels;
    ImageButton backBtn, search;
    ProgressBarListener progressBarListener;
    BottomNavigationVisibility bottomNavigationVisibility;
    ForwardToActivityWithData dataListener;
    ForwardToActivityWithDataTitle forwardToActivityWithDataTitle;

    /**
     * Casts the host activity to each listener interface in turn; a host missing any of them fails
     * here with a ClassCastException naming the interface, rather than later when a callback is
     * used.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try {
            progressBarListener = (ProgressBarListener) getActivity();
        }catch (ClassCastException e){
            throw new ClassCastException(getActivity().toString()
                    + " must implement ProgressBarListener");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        }catch (ClassCastException e){
            throw new ClassCastException(getActivity().toString()
                    + " must implement BottomNavigationVisibility");
        }
        try {
            dataListener = (ForwardToActivityWithData) getActivity();
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement ForwardToActivity");
        }
        try {
            forwardToActivityWithDataTitle = (ForwardToActivityWithDataTitle) getActivity();
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement ForwardToActivityWithDataTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.services, container, false);
    }

    /**
     * Wires the buttons and refresh layout and creates the maps; it must run before GetServices
     * and the adapter, since both use titleExpandableHashMap and servicesHashMap, which are null
     * until now.
     */
    void init(View view){
        // With no stored phone number, the connect-services hint is hidden.
        if(UserDataPreferences.getPhoneNumber() == null){
            view.findViewById(R.id.connect_services_text).setVisibility(View.GONE);
        }
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        search = view.findViewById(R.id.search);
        search.setOnClickListener(this);
        // Default titles keyed by system name, shown until server data supplies category names.
        titleExpandableHashMap = new HashMap<>();
        titleExpandableHashMap.put(systemNames[0],getResources().getString(R.string.net));
        titleExpandableHashMap.put(systemNames[1],getResources().getString(R.string.sms));
        titleExpandableHashMap.put(systemNames[2],getResources().getString(R.string.base));
        titleExpandableHashMap.put(systemNames[3],getResources().getString(R.string.voice));
        titleExpandableHashMap.put(systemNames[4],getResources().getString(R.string.other));
        servicesHashMap = new HashMap<>();
        itemModels = new ArrayList<>();

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i("VELRANO_SERVICES_FRAGMENT","ON_CREATE");
        init(view);
        // The observer is tied to the view's lifecycle, so LiveData delivers nothing until
        // the fragment is started. By then expListView and listAdapter below are assigned, even
        // though the observer is registered first.
        GetServices();
        expListView = view.findViewById(R.id.lvExp);
        expListView.setDividerHeight(1);
        // The adapter receives the same map instances that the observer later clears and refills
        // before calling notifyDataSetChanged.
        listAdapter = new ExpandableListAdapter(getContext(), titleExpandableHashMap, servicesHashMap);
        expListView.setAdapter(listAdapter);
        // Drawing cache settings for the list
        expListView.setAlwaysDrawnWithCacheEnabled(false);
        expListView.setWillNotCacheDrawing(true);
        expListView.setDrawingCacheEnabled(false);
        expListView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        expListView.setPersistentDrawingCache(0);
        expListView.setWillNotDraw(true);
        expListView.setItemsCanFocus(false);
        expListView.setScrollingCacheEnabled(false);
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The group position becomes a key through systemNames, so tapping the second
                // child of group 1 reads servicesHashMap.get("SMS").get(1); if that group has no
                // entry, the tap does nothing.
                if(servicesHashMap.get(systemNames[groupPosition]) != null) {
                    if (servicesHashMap.get(systemNames[groupPosition]).get(childPosition) != null) {
                        ServiceEntity serviceEntity = servicesHashMap.get(systemNames[groupPosition]).get(childPosition);
                        // Entries without a sub category open the offer directly
                        if(serviceEntity.getSubCategoryName().equals("null")) {
                            dataListener.sendData(25,
                                    servicesHashMap.get(systemNames[groupPosition])
                                            .get(childPosition).getOfferId());
                        }else{
                            // Entries with a sub category pass code 10 with the category and sub
                            // category names instead of an offer id.
                            forwardToActivityWithDataTitle.sendData(10,
                                    serviceEntity.getCategoryName(),
                                    serviceEntity.getSubCategoryName());
                        }
                    }
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        // Only guests get an automatic fetch on creation; for logged-in users the list comes
        // solely from the observed view model data.
        if (!AppController.isLogIn())
            refreshOnCreate();
    }

    /**
     * Sets the spinner colour, then starts a new guest fetch against the guest categories URL; for
     * logged-in users it starts nothing, so callers must stop the spinner themselves, as onRefresh
     * does.
     */
    public void RefreshData(){
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.navigation));
        if (!AppController.isLogIn()){
            getGuestServicesAsyncTask = new GetGuestServicesAsyncTask();
            getGuestServicesAsyncTask.execute("https://services.example/v2/service/guest/categories/");
        }
    }

    /**
     * Posting lets task callbacks stop the spinner through the view's message queue instead of
     * touching it where they are called.
     */
    void closeSwipeRefresh(){
        //Must be always on main thread
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Posting runs the spinner start and the fetch from the view's message queue after
     * onViewCreated returns, not inside it.
     */
    void refreshOnCreate(){
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                RefreshData();
            }
        });
    }

    /**
     * Shows the host's bottom navigation each time this fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
        Logger.i("VELRANO_SERVICES_FRAGMENT","onResume:");
    }

    /**
     * ViewModelProviders.of(this) keeps one view model per fragment instance across view
     * recreation, while the observer is bound to the view lifecycle, so each new view registers
     * its own observer on the same LiveData.
     */
    private void GetServices(){
        ServicesListViewModel.Factory factory = new ServicesListViewModel.Factory(
                getActivity().getApplication(), "");

        viewModel = ViewModelProviders.of(this, factory).get(
                ServicesListViewModel.class);

        viewModel.getServices().observe(getViewLifecycleOwner(), new Observer<List<ServiceEntity>>() {
            @Override
            public void onChanged(@Nullable List<ServiceEntity> serviceEntities) {
                Logger.i("SERVICE_SIZE",":"+serviceEntities.size());
                // An empty delivery changes nothing: the previous groups, titles and search list
                // stay as they were.
                if (serviceEntities.size() > 0) {
                    expListView.setVisibility(View.VISIBLE);
                    // Keeps a copy for search, then rebuilds the maps from scratch.
                    serviceEntitiesListForSearch = new ArrayList<>(serviceEntities);
                    itemModels.clear();
                    servicesHashMap.clear();
                    for (int i = 0; i < serviceEntities.size(); i++) {
                        ServiceEntity serviceEntity = serviceEntities.get(i);
                        Logger.i("SUB_CATEGORIES",serviceEntity.getOfferId()+">>"+serviceEntity.getDesc());
                        Logger.i("SERVICE_ENTITY_ALL", serviceEntity.getSystemName()+" "+serviceEntity.getCategoryName()+">> "+titleExpandableHashMap.toString());
                        // Each entity writes its category name as the title for its system name
                        // and adds system names not yet seen, so the last entity of a system name
                        // sets that group's title.
                        if (titleExpandableHashMap.containsKey(serviceEntity.getSystemName())) {
                            titleExpandableHashMap.put(serviceEntity.getSystemName(), serviceEntity.getCategoryName());
                            Logger.i("SERVICE_ENTITY_PUT", serviceEntity.getSystemName()+" "+serviceEntity.getCategoryName()+">> "+titleExpandableHashMap.toString());
                        }else{
                            titleExpandableHashMap.put(serviceEntity.getSystemName(), serviceEntity.getCategoryName());
                            Logger.i("SERVICE_ENTITY_PUT", serviceEntity.getSystemName()+" "+serviceEntity.getCategoryName()+">> "+titleExpandableHashMap.toString());
                        }
                        // Groups by system name in arrival order; for example, INT a, SMS b, INT c
                        // gives INT: [a, c] and SMS: [b].
                        if (servicesHashMap.containsKey(serviceEntity.getSystemName())) {
                            servicesHashMap.get(serviceEntity.getSystemName()).add(serviceEntity);
                        } else {
                            servicesHashMap.put(serviceEntity.getSystemName(), new ArrayList<ServiceEntity>());
                            servicesHashMap.get(serviceEntity.getSystemName()).add(serviceEntity);
                        }
                    }
                    // Reordering happens after grouping and before the adapter is told to redraw,
                    // so the list never shows the unsorted order.
                    reverseHashMap(servicesHashMap);
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("VELRANO_SERVICES_FRAGMENT","onPause");
        // When cancelled, AsyncTask calls onCancelled instead of onPostExecute, which also
        // closes the swipe refresh. The isCancelled check in doInBackground skips the insert
        // only if cancellation lands before it.
        if (getGuestServicesAsyncTask != null && !getGuestServicesAsyncTask.isCancelled()){
            getGuestServicesAsyncTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("VELRANO_SERVICES_FRAGMENT","VelranoServicesFragment ON_DESTROY_PACK");
    }

    /**
     * Posts the stored phone number with language and auth token to the categories endpoint and
     * stores the parsed services and fields through the repository when the response code is 0.
     */
    private class GetServicesAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                JSONObject requestMap = new JSONObject();
                requestMap.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                JSONObject jsonObject = new NetworkRequest(getActivity(), "https://services.example/v2/service/categories/", "POST",
                        DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(), requestMap).connect();
                if (jsonObject.getInt("code") == 0) {
                    if (!isCancelled()) {
                        ((AppController) getActivity().getApplication()).getRepository().InsertServices(DataTransfer.getServiceEntities(jsonObject));
                        ((AppController) getActivity().getApplication()).getRepository().InsertServicesFieldsList(DataTransfer.getServiceEntitiesFields(jsonObject));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The returned object is not read; onPostExecute only stops the spinner, and it does
            // so directly because it runs on the main thread.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private class GetGuestServicesAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                // strings[0] is the URL passed by RefreshData; unlike the other task, this request
                // carries no phone number or token.
                JSONObject jsonObject = new NetworkRequest(getActivity(), strings[0]).connect();
                // Only a response code of 0 is stored; any other code, or a JSONException while
                // reading it, leaves stored services untouched.
                if (jsonObject.getInt("code") == 0) {
                    if (!isCancelled()) {
                        ((AppController) getActivity().getApplication()).getRepository().InsertServices(DataTransfer.getServiceEntities(jsonObject));
                        ((AppController) getActivity().getApplication()).getRepository().InsertServicesFieldsList(DataTransfer.getServiceEntitiesFields(jsonObject));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Null is returned because the callbacks below only stop the spinner.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            // Stops the spinner; the list itself is updated only through the LiveData observer,
            // not here.
            closeSwipeRefresh();
        }

        @Override
        protected void onCancelled(JSONObject s) {
            super.onCancelled(s);
            closeSwipeRefresh();
        }
    }

    // Moves entries with a sub category ahead of those without one, keeping their order
    void reverseHashMap(HashMap<String, List<ServiceEntity>> servicesHashMap){
        // For example, a group [x(no sub), y(sub), z(no sub), w(sub)] becomes [y, w, x, z]. A
        // missing sub category is detected by the literal string "null" from getSubCategoryName.
        List<ServiceEntity> subCategoriesList;
        // Keys are copied to a list so they can be indexed by position.
        ArrayList<String> key = new ArrayList<>(servicesHashMap.keySet());
        for (int a = 0; a < servicesHashMap.size(); a++){
            subCategoriesList = servicesHashMap.get(key.get(a));
                // Two passes build the new order; counter always equals the list's size, so
                // add(counter, ...) appends.
                List<ServiceEntity> swapServiceEntity = new ArrayList<>();
                int counter = 0;
                for (int j = 0; j < subCategoriesList.size(); j++){
                    if(!subCategoriesList.get(j).getSubCategoryName().equals("null")){
                        swapServiceEntity.add(counter, subCategoriesList.get(j));
                        counter++;
                    }
                }
                for (int j = 0; j < subCategoriesList.size(); j++){
                    if(subCategoriesList.get(j).getSubCategoryName().equals("null")){
                        swapServiceEntity.add(counter, subCategoriesList.get(j));
                        counter++;
                    }
                }
                // The existing list is cleared and refilled rather than replaced, so the map keeps
                // the same list object.
                servicesHashMap.get(key.get(a)).clear();
                servicesHashMap.get(key.get(a)).addAll(swapServiceEntity);
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.search:
                // Search opens only after a non-empty delivery has set the search list; the dialog
                // is shown on the child fragment manager, which nests it under this fragment.
                if(serviceEntitiesListForSearch != null && serviceEntitiesListForSearch.size() > 0) {
                    SearchDialogFragment dialogFragment = new SearchDialogFragment();
                    dialogFragment.show(getChildFragmentManager(), "search");
                }
                break;
        }
    }

    /**
     * Logged-in users have no refresh task here, so the spinner started by the swipe gesture is
     * stopped at once.
     */
    @Override
    public void onRefresh() {
        if (!AppController.isLogIn()) {
            swipeRefreshLayout.setRefreshing(true);
            RefreshData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Returns the stored search list itself, or null before any non-empty delivery.
     */
    public List<ServiceEntity> getCurrentList(){
        return serviceEntitiesListForSearch;
    }
}
