/*
 * Lists the subscriber's active services and lets the user act on a row. The LiveData of
 * ActiveServicesListViewModel is observed for the lifetime of the view and refills the shared
 * services list that VelranoServicesAdapter draws. The adapter reports taps back through
 * ItemClicked and ItemClickedView. A switch event with state false shows a
 * ConnectToServiceDialogFragment for that row as a child fragment. A tap on a title forwards the
 * row's offer id to the activity. forwardTo redraws the list only for code 0.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation;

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
import com.velrano.smartlab.ucellb2c.adapters.VelranoServicesAdapter;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.ConnectToServiceDialogFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.ForwardToFragment;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.ActiveServicesListViewModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MyServicesFragment extends Fragment implements VelranoServicesAdapter.ClickListener, ForwardToFragment {
    private RecyclerView mRecyclerView;
    private VelranoServicesAdapter mAdapter;
    BottomNavigationVisibility bottomNavigationVisibility;
    ForwardToActivityWithData dataListener;
    ActiveServicesListViewModel activeServicesListViewModel;
    List<ServiceEntity> services;
    private RecyclerView.LayoutManager mLayoutManager;
    List<ServiceEntity> serviceEntities;
    /**
     * Position of the row whose switch last opened the dialog. It is only written to the log.
     */
    Integer deleteItem;

    public MyServicesFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts fail with a ClassCastException at attach time, so both listeners are set
        // before any resume or click uses them.
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ForwardToActivity");
        }
        try {
            dataListener = (ForwardToActivityWithData) getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ForwardToActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        return inflater.inflate(R.layout.my_services_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view
                .findViewById(R.id.my_services_recycler_view);
        services = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new VelranoServicesAdapter(services);
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        ObserveActiveServices();
    }

    void ObserveActiveServices() {
        ActiveServicesListViewModel.Factory factory = new ActiveServicesListViewModel.Factory(getActivity().getApplication());
        activeServicesListViewModel = ViewModelProviders.of(this, factory).get(ActiveServicesListViewModel.class);
        // Bound to getViewLifecycleOwner, so the observer is removed with the view. A re-created
        // view therefore does not stack a second observer on the same view model.
        activeServicesListViewModel.getActiveServices().observe(getViewLifecycleOwner(), new Observer<List<ServiceEntity>>() {
                    @Override
                    public void onChanged(@Nullable List<ServiceEntity> serviceEntities) {
                        // The list is rebuilt from each emission in the order delivered; an empty
                        // emission leaves it empty.
                        services.clear();
                        if (serviceEntities.size() > 0) {
                            services.addAll(serviceEntities);
                        } else {
                            services.clear();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void ItemClicked(View v, int position, Boolean state) {
        switch (v.getId()) {
            case R.id.services_switch: {
                // Only a state of false opens the dialog; a state of true does nothing here.
                if (!state) {
                    deleteItem = position;
                    Logger.i("SERVICE_DATA", services.get(position).getBundleId() + ">>" + services.get(position).getCampaignId());
                    // The dialog gets type 0, the bundle and campaign ids as strings, and a price
                    // label made of amount, a space and currency. For example, amount 10 and
                    // currency X give "10 X".
                    ConnectToServiceDialogFragment.newInstance(0, String.valueOf(services.get(position).getBundleId()), String.valueOf(services.get(position).getCampaignId()), services.get(position).getAmount() + " " + services.get(position).getCurrency()).show(getChildFragmentManager(), "connect");
                }
                break;
            }
        }
    }

    @Override
    public void ItemClickedView(View v, int position) {
        switch (v.getId()) {
            case R.id.title: {
                // Sends code 25 with the row's offer id. position indexes services, so it relies
                // on the adapter drawing that same list.
                dataListener.sendData(25, services.get(position).getOfferId());
                break;
            }
        }
    }

    @Override
    public void forwardTo(Integer to) {
        Logger.i("UPDATE_SERVICES", "=>" + to + "=" + deleteItem);
        // Code 1 only logs, and code 0 redraws every row from the unchanged services list. Any
        // other code does nothing.
        if (to == 1) {
            Logger.i("UPDATE_SERVICES_REMOVE", "=>=" + deleteItem);
        } else if (to == 0) {
            Logger.i("UPDATE_SERVICES_NOTIFY", "=>=" + deleteItem);
            mAdapter.notifyDataSetChanged();
        }
    }
}
