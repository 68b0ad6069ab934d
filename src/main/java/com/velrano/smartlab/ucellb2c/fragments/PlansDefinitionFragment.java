/*
 * Page fragment for one plan property tab. It reads its page number from the arguments and shows,
 * in a vertical list, the adapter at that index of the static
 * PlanDefinitionFragment.plansPropertiesAdapter array.
 */
package com.velrano.smartlab.ucellb2c.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlanDefinitionFragment;

/**
 * One property tab of a plan. The page number indexes PlanDefinitionFragment.plansPropertiesAdapter
 * (and PlansFragment.PlansTypes), whose lists the plan screen fills.
 */
public class PlansDefinitionFragment extends Fragment {

    private RecyclerView mRecyclerView;

    /**
     * page must be a valid index into plansPropertiesAdapter by the time the view is created, or
     * the array lookup in onViewCreated throws ArrayIndexOutOfBoundsException.
     */
    public static PlansDefinitionFragment newInstance(int page) {
        PlansDefinitionFragment fragment = new PlansDefinitionFragment();
        Bundle args = new Bundle();
        args.putInt("id", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.plans_definition_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.properties_recycler_view);
        // Nested scrolling is off, so the list does not take scroll gestures from a scrolling
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // The adapter is shared, not created here; this page only attaches it. Whatever the plan
        // screen puts in that adapter's list shows in this tab.
        mRecyclerView.setAdapter(PlanDefinitionFragment.plansPropertiesAdapter[getArguments().getInt("id")]);
    }
}
