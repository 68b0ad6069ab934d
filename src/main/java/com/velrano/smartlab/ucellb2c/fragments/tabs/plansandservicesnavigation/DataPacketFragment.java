/*
 * Shows the packets of one service category and subcategory as a horizontal list sorted by amount,
 * plus an expandable list of extra fields. newInstance stores both names in the arguments, and
 * onViewCreated reads them, builds the views through init and gets a PacketListViewModel scoped to
 * this fragment. Two LiveData observers then refill lists the fragment keeps. Service entities
 * become Packet rows and set the banner image and description. Field entities become dropdown rows
 * or the bottom description. Tapping a packet's connect control opens a connect dialog built from
 * that packet, and the host activity must implement BottomNavigationVisibility.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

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
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.aakira.expandablelayout.Utils;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.DataPacketAdapter;
import com.velrano.smartlab.ucellb2c.adapters.ExpandableRecylerAdapter;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.ConnectToServiceDialogFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToFragment;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.FieldEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.PacketListViewModel;
import com.velrano.smartlab.ucellb2c.model.ItemModel;
import com.velrano.smartlab.ucellb2c.model.Packet;
import com.velrano.smartlab.ucellb2c.model.Plans;
import com.velrano.smartlab.ucellb2c.utils.FontUtil;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataPacketFragment extends Fragment implements
        View.OnClickListener,
        DataPacketAdapter.ClickListener,
        ForwardToFragment {

    /**
     * header shows the subcategory name, description the HTML text of a service, and bottomDesc
     * the HTML value of a "desc" field.
     */
    TextView header,
            description,
            bottomDesc;

    private RecyclerView packetRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;

    ImageButton backBtn;

    /**
     * Both adapters get lists created in init; the observers change those lists in place and then
     * call notifyDataSetChanged.
     */
    DataPacketAdapter dataPacketAdapter;

    ExpandableRecylerAdapter expandableRecylerAdapter;

    String categoryName,
            subCategoryName;

    PacketListViewModel viewModel;

    NetworkRelativeLayout networkImageView;

    /**
     * Set in onAttach from the host activity and used in onResume, which the lifecycle always
     * calls later.
     */
    BottomNavigationVisibility bottomNavigationVisibility;
    List<ItemModel> data;
    RecyclerView expandableRecyclerView;
    /**
     * Packets in ascending amount order; ItemClicked indexes into this list by adapter position.
     */
    List<Packet> packetsList;
    List<Plans> plans;
    Integer position;

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the bottom navigation is made visible each time this fragment
        // returns to the foreground, not only on first display.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws ClassCastException if the activity does not implement the listener,
            // and the catch rethrows it with a message naming the activity.
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        }
        catch (ClassCastException e)
        { throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");}
    }

    /**
     * The keys "category" and "subcategory" must match those read in onViewCreated; a missing key
     * reads back as null.
     */
    public static DataPacketFragment newInstance(String category, String subCategory) {
        DataPacketFragment fragment = new DataPacketFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("subcategory",subCategory);
        fragment.setArguments(args);
        return fragment;
    }

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_packet_layout, container, false);
    }

    /**
     * Must run before the adapters and observers are set up, because it creates packetsList, data
     * and plans, and the expandable adapter is given the data list made here.
     */
    public void init(View view)
    {
      networkImageView=view.findViewById(R.id.network_image_view);
      header=view.findViewById(R.id.header);
      description=view.findViewById(R.id.description);
      bottomDesc=view.findViewById(R.id.bottom_desc);
      backBtn=view.findViewById(R.id.back_btn);
      backBtn.setOnClickListener(this);
      expandableRecyclerView=view.findViewById(R.id.expandable_recycler_view);
      expandableRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      data=new ArrayList<>();
      expandableRecylerAdapter=new ExpandableRecylerAdapter(data);
      expandableRecyclerView.setAdapter(expandableRecylerAdapter);
      plans=new ArrayList<>();
      packetsList=new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //initialize views
        init(view);
        // Both names are passed to the view model factory, so they decide which services and
        // fields are loaded.
        categoryName=getArguments().getString("category",null);
        subCategoryName=getArguments().getString("subcategory",null);
        Logger.i("DATA_PACKET_FRAGMENT",categoryName+" "+subCategoryName);
        header.setText(subCategoryName);
        // Created after init because packetsList does not exist before it.
        dataPacketAdapter=new DataPacketAdapter(getContext(), packetsList);
        dataPacketAdapter.setClickListener(this);
        packetRecyclerView = view.findViewById(R.id.packet_recycler_view);
        // Horizontal and not reversed, so the packets scroll sideways with the lowest amount
        // first.
        mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        packetRecyclerView.setLayoutManager(mLayoutManager);
        packetRecyclerView.setAdapter(dataPacketAdapter);

         PacketListViewModel.Factory factory = new PacketListViewModel.Factory(getActivity().getApplication(),categoryName,subCategoryName);

        // ViewModelProviders.of(this, factory) scopes the view model to this fragment, so it
        // survives configuration changes and the factory is only used when it is first created.
        viewModel = ViewModelProviders.of(this, factory).get(PacketListViewModel.class);

        // Observing with the view lifecycle owner stops delivery when the view is destroyed and
        // avoids duplicate observers when the view is recreated.
        viewModel.getPacketList().observe(getViewLifecycleOwner(), new Observer<List<ServiceEntity>>() {
            @Override
            public void onChanged(@Nullable List<ServiceEntity> serviceEntities) {
                int itemCount=serviceEntities.size();
                // An empty list leaves packetsList and the screen unchanged, so the packets shown
                // before stay visible.
                if(itemCount>0)
                {
                    packetsList.clear();
                    // ascending by amount
                    Collections.sort(serviceEntities, new Comparator<ServiceEntity>() {
                        @Override
                        public int compare(ServiceEntity i1, ServiceEntity i2) {
                            // Example: amounts 5 and 2 return 1, so the entity with amount 2 comes
                            // first; equal amounts return 0.
                            return i1.getAmount()>i2.getAmount() ? 1 : (i1.getAmount()<i2.getAmount() ? -1 : 0);

                        }
                    });
                    for (int index = 0; index < itemCount; index++) {
                          ServiceEntity entity=serviceEntities.get(index);
                          Logger.i("DATA_PACKET_FRAGMENT",entity.getTitle()+" "+entity.getCategoryName()+" "+entity.getSubCategoryName());
                          // The image and description are set on every pass, so after the loop
                          // they show the last entity, the one with the highest amount. For the
                          // description, it is the last entity with a usable desc.
                          networkImageView.setPoint(networkImageView.getHeight(),networkImageView.getWidth());
                          networkImageView.setImageUrl(entity.getImg());
                          // Skips an empty description and the literal text "null", keeping
                          // whatever text was shown before.
                          if(!entity.getDesc().isEmpty() && !entity.getDesc().equalsIgnoreCase("null")) {
                              description.setText(FontUtil.fromHtml(entity.getDesc()));
                          }
                          // The title is passed twice, and the campaign id, bundle id and amount
                          // are turned into strings for the Packet constructor.
                          packetsList.add(new Packet(entity.getTitle(),
                                    entity.getOfferId(),
                                    String.valueOf(entity.getCampaignId()),
                                    String.valueOf(entity.getBundleId()),
                                    entity.getTitle(),
                                    entity.getCost(),
                                    entity.getSubscriptionFeeTitle(),
                                    entity.getSubscriptionFeeValue(),
                                    entity.getDesc(),
                                    entity.getUnit(),
                                    String.valueOf(entity.getAmount()),
                                    entity.getAmountTitle(),
                                    entity.getCurrency(),
                                    entity.getPacketLimit(),
                                    entity.getPacketLimitTime()
                                    ));
                    }
                    // One refresh after the loop shows the whole sorted list through the adapter
                    // that was built over packetsList.
                    dataPacketAdapter.notifyDataSetChanged();
                }
            }
        });

        //init packet fields
        viewModel.getPacketFields().observe(getViewLifecycleOwner(), new Observer<List<FieldEntity>>() {
            @Override
            public void onChanged(@Nullable List<FieldEntity> fieldEntities) {
                // Unlike the packet observer, this one clears first, so an empty field list
                // empties the expandable list.
                data.clear();
                int itemCount=fieldEntities.size();
                if(itemCount>0) {
                    for (int index = 0; index < itemCount; index++) {
                        FieldEntity field=fieldEntities.get(index);
                        // Only the "dropdown", "switcher" and "desc" types are matched; any other
                        // type is skipped.
                        if(field.getType().equals("dropdown"))
                        {     Logger.i("DROPDOWN_ITEM",field.getTitle());
                            // Each dropdown becomes an expandable row with its title, its value
                            // and an accelerate-decelerate interpolator for its expand and
                            // collapse animation.
                            data.add(new ItemModel(field.getTitle(),field.getValue(),Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR)));
                        }
                        else if(field.getType().equals("switcher"))
                        {
                            // switcher fields are not shown here
                        }
                        else if(field.getType().equals("desc"))
                        {
                            if(field.getValue()!=null)
                            {
                                // A later desc field overwrites an earlier one; a null value keeps
                                // the current text.
                                bottomDesc.setText(FontUtil.fromHtml(field.getValue()));
                            }
                        }
                    }
                }
                // Runs even when no fields arrived, so a cleared list is redrawn as empty.
                expandableRecylerAdapter.notifyDataSetChanged();
            }
        });

        packetRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The item height stays 0 until the adapter reports one. After that, each scroll
                // state change raises the list's minimum height to that value and redraws every
                // item.
                if(dataPacketAdapter.getItemHeight()!=0 ) {
                    packetRecyclerView.setMinimumHeight(dataPacketAdapter.getItemHeight());
                    Logger.i("VIEW_SCROLL",dataPacketAdapter.getItemHeight()+" >"+packetRecyclerView.getHeight());
                    packetRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                    Logger.i("VIEW_SCROLL",recyclerView.getId()+" >"+"x:" + dx + " y:" + dy);
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back_btn:
                // Leaves this screen the same way the system back button does.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void ItemClicked(View view, int position) {
        switch (view.getId())
        {
            case R.id.connect:
                // The position is looked up in packetsList, so it refers to the amount-sorted
                // order built by the packet observer.
                Packet entity=packetsList.get(position);
                // The dialog gets the fixed value 3, followed by this packet's bundle id, campaign
                // id and cost.
                ConnectToServiceDialogFragment connectToServiceDialogFragment = ConnectToServiceDialogFragment
                        .newInstance( 3,
                                entity.getBundleId(),
                                entity.getCompaignId(),
                                entity.getCost());
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                connectToServiceDialogFragment.show(getChildFragmentManager(), "connect");
                break;
        }
    }

    @Override
    public void forwardTo(Integer value) {
        //this method not implemented
    }



}
