/*
 * Shows the sub-categories of one packet group and forwards a tapped one to the activity. The type
 * argument selects a system name from VelranoServicesFragment.systemNames, and that name keys
 * ListPacketServicesViewModel. Each non-empty emission is kept in serviceEntityForPlan and turned
 * into one Plans row per entity for PacketAdapter. A RecyclerTouchListener maps a tapped position
 * back into serviceEntityForPlan and sends code 10 with that entity's category and sub-category
 * names. The host activity must implement BottomNavigationVisibility and
 * ForwardToActivityWithDataTitle.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.PacketAdapter;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ClickListener;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithDataTitle;
import com.velrano.smartlab.ucellb2c.listener.RecyclerTouchListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.ListPacketServicesViewModel;
import com.velrano.smartlab.ucellb2c.model.Plans;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ServiceCategoriesFragment extends Fragment implements View.OnClickListener {
    BottomNavigationVisibility bottomNavigationVisibility;
    ForwardToActivityWithDataTitle forwardToActivity;

    Toolbar toolbar;


    /**
     * Group number from the arguments. It starts at 1, because getSystemName subtracts 1; the
     * default 0 would index -1 and throw.
     */
    Integer type;
    TextView title;
    ImageButton backBtn;

    private RecyclerView mRecyclerView;
    private PacketAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    List<Plans> plans;
    /**
     * The entity list last drawn. The rows in plans are built from it in the same order, so a
     * row's position is also its index here. It is null until the first non-empty emission, but no
     * row exists before then.
     */
    List<ServiceEntity> serviceEntityForPlan;
    ListPacketServicesViewModel viewModel;

    public ServiceCategoriesFragment() {
    }

    /**
     * Both values travel in the arguments bundle, so they survive re-creation; onViewCreated reads
     * them back.
     */
    public static ServiceCategoriesFragment newInstance(Integer type, String title) {
        ServiceCategoriesFragment serviceCategoriesFragment = new ServiceCategoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", title);
        serviceCategoriesFragment.setArguments(bundle);
        return serviceCategoriesFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The casts fail with a ClassCastException at attach time, before onResume or a row
            // tap uses the listeners.
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement BottomNavigationVisibility");
        }
        try {
            forwardToActivity = (ForwardToActivityWithDataTitle) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ForwardToActivity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.service_categories_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = getArguments().getInt("type", 0);
        title = view.findViewById(R.id.title);
        title.setText(getArguments().getString("title", ""));
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(ServiceCategoriesFragment.this);
        plans = new ArrayList<>();
        mRecyclerView = (RecyclerView) view
                .findViewById(R.id.services_categories_recycler_view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PacketAdapter(plans, type);
        mRecyclerView.setAdapter(mAdapter);
        // Row taps are caught by a touch listener on the RecyclerView, not by the adapter. Long
        // presses are ignored.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Sends code 10 with the category and sub-category names of the entity at the
                // tapped position.
                forwardToActivity.sendData(10, serviceEntityForPlan.get(position).getCategoryName(), serviceEntityForPlan.get(position).getSubCategoryName());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // The factory carries the application and the system name; for example, type 1 gives
        // systemNames[0].
        ListPacketServicesViewModel.Factory factory = new ListPacketServicesViewModel.Factory(getActivity().getApplication(), getSystemName(type));


        // Scoped to this fragment, so a re-created view gets the same view model back. The
        // observer below is tied to the view's lifecycle and is removed with it.
        viewModel = ViewModelProviders.of(ServiceCategoriesFragment.this, factory).get(ListPacketServicesViewModel.class);

        viewModel.getPacketList().observe(getViewLifecycleOwner(), new Observer<List<ServiceEntity>>() {
            @Override
            public void onChanged(@Nullable List<ServiceEntity> serviceEntities) {
                // An empty emission is ignored, so the previous rows and serviceEntityForPlan stay
                // as they were.
                if (serviceEntities.size() > 0) {
                    Logger.i("PROGRESS_DIALOG", "ON_CLOSE");
                    serviceEntityForPlan = serviceEntities;
                    plans.clear();
                    for (int i = 0; i < serviceEntities.size(); i++) {
                        // Each row carries only the sub-category name, drawn in black with a light
                        // sans-serif font. The two empty strings fill the other constructor
                        // values.
                        Plans plan = new Plans(serviceEntities.get(i).getSubCategoryName(), "", "", Color.BLACK);
                        plan.setFont("sans-serif-light");
                        plans.add(plan);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                getActivity().onBackPressed();
                break;
            }
        }
    }

    /**
     * Maps a 1-based type to a name in VelranoServicesFragment.systemNames; for example, type 3
     * gives systemNames[2].
     */
    String getSystemName(Integer type) {
        return VelranoServicesFragment.systemNames[type - 1];
    }
}
