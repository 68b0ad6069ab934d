/*
 * Lists support tickets for one tab, chosen by the "index" argument. Tab 0 shows every stored
 * ticket; any other tab keeps only tickets that match the RequestState rules stored for that index
 * in MyConversationFragment.requestListHashMap, comparing group on tab 2 and state elsewhere. A
 * tap on a row sends request code 32 and that ticket's id to the host activity. The list handed to
 * ConversationAdapter is refilled in place on every change from TicketsViewModel.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation;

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
import com.velrano.smartlab.ucellb2c.adapters.ConversationAdapter;
import com.velrano.smartlab.ucellb2c.controller.RequestState;
import com.velrano.smartlab.ucellb2c.listener.ClickListener;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.RecyclerTouchListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.TicketsViewModel;

import java.util.ArrayList;
import java.util.List;

public class ConversationsFragment extends Fragment{
    ForwardToActivityWithData forwardToActivityWithData;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    TicketsViewModel ticketsViewModel;
    /**
     * Set in onViewCreated before the observer is registered and then unboxed by the switch, so it
     * must hold a value before the first delivery.
     */
    Integer index;
    List<TicketEntity> ticketEntities;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            forwardToActivityWithData = (ForwardToActivityWithData) getActivity();
        } catch (ClassCastException e) {
            // The host activity must implement ForwardToActivityWithData; if it does not,
            // attaching fails here with a ClassCastException naming the activity.
            throw new ClassCastException(getActivity().toString()+" must implement ForwardToActivity");
        }
    }

    public static ConversationsFragment newInstance(int index) {
        ConversationsFragment pageFragment = new ConversationsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.conversations_layout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        index = getArguments().getInt("index");
        ticketEntities = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.plans_recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the tab index and shares ticketEntities, which the observer refills in
        // place.
        mAdapter = new ConversationAdapter(getContext(), index, ticketEntities);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Ignores a tap whose position is past the end of the current list, for example
                // while the list has just been cleared.
                if(ticketEntities != null && ticketEntities.size() > 0) {
                    if (ticketEntities.size() > position) {
                        // The id is sent as a string together with the code 32.
                        forwardToActivityWithData.sendData(32, String.valueOf(ticketEntities.get(position).getTid()));
                    }
                }
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Registered last, once the list and adapter it writes to exist.
        getTicketsObserver();
    }

    void getTicketsObserver() {
        TicketsViewModel.Factory factory = new TicketsViewModel.Factory(
                getActivity().getApplication());

        ticketsViewModel = ViewModelProviders.of(this, factory).get(TicketsViewModel.class);

        // getViewLifecycleOwner ties the observer to the view, so it is removed when the view is
        // destroyed and a recreated view does not get a second copy.
        ticketsViewModel.getTickets().observe(getViewLifecycleOwner(), new Observer<List<TicketEntity>>() {
            @Override
            public void onChanged(@Nullable List<TicketEntity> tickets) {
                // Cleared before filtering, so an empty ticket list or a tab without rules shows
                // an empty list.
                ticketEntities.clear();
                if(tickets.size() > 0){
                    switch (index){
                        case 0:
                            ticketEntities.addAll(tickets);
                            break;
                        default:
                            // A tab index with no entry in the map gets null here and the tab
                            // stays empty.
                            ArrayList<RequestState> requestStates = MyConversationFragment.requestListHashMap.get(index);
                            if(requestStates != null){
                                // Every ticket is tested against every rule and added once for
                                // each rule it matches; on tab 2 a "tstate" rule still falls
                                // through to the state check below.
                                for(int i = 0; i < tickets.size(); i++){
                                    for(int j = 0; j < requestStates.size(); j++){
                                        // tab 2 filters by ticket group, the other tabs by ticket state
                                        if(index == 2 && requestStates.get(j).getName().equalsIgnoreCase("tgroup")){
                                            if(tickets.get(i).getTgroup() == requestStates.get(j).getValue()){
                                                ticketEntities.add(tickets.get(i));
                                            }
                                        }
                                        else{
                                            if(requestStates.get(j).getName().equalsIgnoreCase("tstate")){
                                                if(tickets.get(i).getTstate() == requestStates.get(j).getValue()){
                                                    ticketEntities.add(tickets.get(i));
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                    }
                }
                // Called even when nothing matched, so rows removed by the clear disappear from
                // the list.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
