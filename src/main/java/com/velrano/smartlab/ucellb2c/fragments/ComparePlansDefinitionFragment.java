/*
 * Shows a table comparing plan properties across a set of offers. newInstance stores an index into
 * PlansFragment.PlansTypes under "id" and the offer ids under "ids". onViewCreated reads both,
 * attaches an adapter over one shared list, and observes SelectedOfferTabListViewModel for those
 * offers and that plan type. On each emission the list is rebuilt in place. Each distinct title,
 * compared without regard to case, becomes a row holding one PlansProperties per offer id. Each
 * entry is filled with the value and unit of the tab row that matches it. The adapter is then told
 * that the whole data set changed.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.ComparePlansPropertiesAdapter;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlansFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.SelectedOfferTabListViewModel;
import com.velrano.smartlab.ucellb2c.model.CompareTabsData;
import com.velrano.smartlab.ucellb2c.model.PlansProperties;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ComparePlansDefinitionFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    BottomNavigationVisibility bottomNavigationVisibility;

    SelectedOfferTabListViewModel selectedOfferTabListViewModel;

    /**
     * Created once in onViewCreated and handed to the adapter. fillCompareData clears and refills
     * this same list rather than replacing it, so the adapter keeps seeing the current data.
     */
    List<CompareTabsData> compareTabsData;

    /**
     * The order of these ids sets the column order inside every row.
     */
    ArrayList<Integer> offerIds;

    /**
     * page indexes PlansFragment.PlansTypes. A value outside that array throws once the observer
     * is set up.
     */
    public static ComparePlansDefinitionFragment newInstance(int page, ArrayList<Integer> ids) {
        ComparePlansDefinitionFragment fragment = new ComparePlansDefinitionFragment();

        Bundle args = new Bundle();
        args.putInt("id", page);
        args.putIntegerArrayList("ids", ids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom bar each time this screen resumes. The introduction and lock screens
        // hide it.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.plans_definition_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must come from newInstance. Without them getArguments() returns null and
        // this line throws.
        offerIds = getArguments().getIntegerArrayList("ids");

        mRecyclerView = view.findViewById(R.id.properties_recycler_view);
        // With nested scrolling off, the list does not consume scrolls itself, and an enclosing
        // scrolling parent moves it as a whole.
        mRecyclerView.setNestedScrollingEnabled(false);

        // use a linear layout mLayoutManager
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        compareTabsData = new ArrayList<>();

        mRecyclerView.setAdapter(new ComparePlansPropertiesAdapter(getContext(), compareTabsData));

        getTabsObserver();
    }

    /**
     * Keeps the first spelling of each title in first-seen order. For example, "SMS", "sms",
     * "Internet" yields ["SMS", "Internet"]. Each new title is logged under a tag built from the
     * plan type.
     */
    List<String> getTitles(List<TabsEntity> tabsEntities){
        List<String> titles = new ArrayList<>();
        for (int i=0; i < tabsEntities.size(); i++){
            TabsEntity tabsEntity = tabsEntities.get(i);
            if(!containsTitle(titles, tabsEntity.getTitle())){
                titles.add(tabsEntity.getTitle());
                Logger.i("HEADER_" + PlansFragment.PlansTypes[getArguments().getInt("id")], tabsEntity.getTitle());
            }
        }
        return titles;
    }

    /**
     * Linear search that ignores case. An empty list gives false.
     */
    Boolean containsTitle(List<String> titles, String newTitle){
        if(titles.size() > 0){
            for (int i = 0; i < titles.size(); i++){
                if (titles.get(i).equalsIgnoreCase(newTitle)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each title, one entry is created per offer id, and then every tab row is scanned for
     * that title. For example, with ids [5, 7] and rows (Internet, offer 7, "10", "GB") and
     * (Internet, offer 5, "5", "GB"), the Internet row becomes [5: 5 GB, 7: 10 GB]. An offer with
     * no matching row keeps its default price and unit. The work grows as titles × rows × ids.
     */
    void fillCompareData(List<CompareTabsData> compareTabsData, List<TabsEntity> tabsEntities, List<String> titles) {
        compareTabsData.clear();
        for (int i = 0; i < titles.size(); i++) {
            List<PlansProperties> plansProperties = new ArrayList<>();
            for (int k = 0; k < offerIds.size(); k ++){
                // The offer id, as a string, becomes the entry's title. That title is the key
                // compared with getOfferId() below.
                PlansProperties p = new PlansProperties(String.valueOf(offerIds.get(k)));
                plansProperties.add(p);
            }
            for (int j = 0; j < tabsEntities.size(); j++) {
                TabsEntity tabsEntity = tabsEntities.get(j);
                if (tabsEntity.getTitle().equalsIgnoreCase(titles.get(i))) {
                    for (int k = 0; k < offerIds.size(); k++) {
                        if (tabsEntity.getOfferId().equalsIgnoreCase(plansProperties.get(k).getTitle())) {
                            plansProperties.get(k).setPrice(tabsEntity.getValue());
                            plansProperties.get(k).setUnit(tabsEntity.getUnit());
                            // Stops at the first matching id. If two rows share a title and an
                            // offer, the later row overwrites the earlier one.
                            break;
                        }
                    }
                }
            }
            compareTabsData.add(new CompareTabsData(titles.get(i), plansProperties));
        }
    }

    void getTabsObserver(){
        // The factory takes the offer ids and the plan type name. Scoping with
        // ViewModelProviders.of(this) keeps the same view model for this fragment across
        // configuration changes.
        SelectedOfferTabListViewModel.Factory factory = new SelectedOfferTabListViewModel.Factory(getActivity().getApplication(), offerIds, PlansFragment.PlansTypes[getArguments().getInt("id")]);

        selectedOfferTabListViewModel = ViewModelProviders.of(this, factory).get(SelectedOfferTabListViewModel.class);

        // With the view's lifecycle owner, the observer is removed when the view is destroyed, so
        // updates never reach a destroyed RecyclerView.
        selectedOfferTabListViewModel.getTabs().observe(getViewLifecycleOwner(), new Observer<List<TabsEntity>>() {
            @Override
            public void onChanged(@Nullable List<TabsEntity> tabsEntities) {

                List<String> titles = getTitles(tabsEntities);

                fillCompareData(compareTabsData, tabsEntities, titles);

                // A full refresh is used because every row was rebuilt.
                mRecyclerView.getAdapter().notifyDataSetChanged();


            }
        });
    }

}
