/*
 * Shows one service, loaded through ServiceViewModel for the offer id given to newInstance, and
 * lets the user turn it on or off with a switch. onViewCreated runs init to bind the views and an
 * empty adapter list, then setData to observe the service and its field list; each delivery
 * refills the texts, the image and the expandable list. When the switch flips, the service's act
 * or deact flag decides the result: if the flag is 1, ConnectToServiceDialogFragment opens with 1
 * to connect or 0 to disconnect; otherwise a toast appears and the switch flips back. forwardTo(0)
 * reverts the switch, and skipStateChanges keeps that revert from opening a dialog.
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
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.aakira.expandablelayout.Utils;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.ExpandableRecylerAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.ConnectToServiceDialogFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ForwardToFragment;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.FieldEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.ServiceViewModel;
import com.velrano.smartlab.ucellb2c.model.ItemModel;
import com.velrano.smartlab.ucellb2c.utils.FontUtil;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ServicesDefinition extends Fragment implements ForwardToFragment,View.OnClickListener {

    ImageButton backBtn;
    TextView                        title,description,cost,subscriptionFeeDesc,subscriptionFeeValue;
    ForwardToActivity               forwardToActivity;
    BottomNavigationVisibility      bottomNavigationVisibility;
    RecyclerView                    expandableRecyclerView;
    ExpandableRecylerAdapter        expandableRecylerAdapter;
    List<ItemModel>                 data;
    /**
     * Stores offerId under "offer_id", the key setData reads when it builds the view model
     * factory.
     */
    public static ServicesDefinition newInstance(String offerId){
        ServicesDefinition servicesDefinition = new ServicesDefinition();
        Bundle bundle=new Bundle();
        bundle.putString("offer_id",offerId);
        servicesDefinition.setArguments(bundle);
        return servicesDefinition;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom navigation each time this screen resumes, through the host activity
        // cast in onAttach.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both ForwardToActivity and BottomNavigationVisibility;
        // a failed cast is rethrown with a message that names the missing interface.
        try {
            forwardToActivity = (ForwardToActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ForwardToActivity");
        }
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement BottomNavigationVisibility");
        }
    }

    NetworkRelativeLayout networkImageView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.services_definition,container,false);
    }
    ServiceEntity                   services;
    /**
     * Must run before setData, because both observers write into the views and the list bound
     * here; data is the same list the field observer later clears and refills.
     */
    public void init(View view) {
        networkImageView = view.findViewById(R.id.network_image_view);
        // Starting false lets the first user toggle reach the dialog logic in the switch listener.
        skipStateChanges = false;
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        title = view.findViewById(R.id.title);
        cost = view.findViewById(R.id.cost);
        subscriptionFeeValue=view.findViewById(R.id.subscription_fee);
        subscriptionFeeDesc=view.findViewById(R.id.subscriptionFeeDesc);
        description = view.findViewById(R.id.description);
        connectService =view.findViewById(R.id.connect_service);

        expandableRecyclerView=view.findViewById(R.id.expandable_recycler_view);
        expandableRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        data=new ArrayList<>();
        expandableRecylerAdapter=new ExpandableRecylerAdapter(data);
        expandableRecyclerView.setAdapter(expandableRecylerAdapter);

        // Without a login the switch ignores taps, so none of the connect or disconnect branches
        // can start from a tap.
        if (!AppController.isLogIn()) connectService.setClickable(false);
    }
    ServiceViewModel  viewModel;
    SwitchCompat                   connectService;
    void setData() {
        // The view model is scoped to this fragment and built for the "offer_id" argument, so the
        // fragment must be created through newInstance.
        ServiceViewModel.Factory factory = new ServiceViewModel.Factory(getActivity().getApplication(), getArguments().getString("offer_id"));
        viewModel = ViewModelProviders.of(this, factory).get(ServiceViewModel.class);
        viewModel.getService().observe(getViewLifecycleOwner(), new Observer<ServiceEntity>() {
            @Override
            public void onChanged(@Nullable ServiceEntity serviceEntity) {
                title.setText("\""+serviceEntity.getTitle()+"\"");
                // Cost and fee show the number followed by the lowercased currency, e.g. cost 5
                // with currency "ABC" gives "5 abc".
                cost.setText(serviceEntity.getCost()+" "+serviceEntity.getCurrency().toLowerCase());
                subscriptionFeeValue.setText(serviceEntity.getSubscriptionFeeValue()+" "+serviceEntity.getCurrency().toLowerCase());
                // The fee description is shown only when its text is not the literal string
                // "null"; otherwise the view keeps its layout visibility.
                if (!serviceEntity.getSubscriptionFeeDesc().equals("null")&&subscriptionFeeDesc!=null){
                    subscriptionFeeDesc.setVisibility(View.VISIBLE);
                    subscriptionFeeDesc.setText(serviceEntity.getSubscriptionFeeDesc());
                }
                // The stored state is set before this delivery's listener is attached, so on the
                // first delivery setting it opens no dialog.
                connectService.setChecked(serviceEntity.getIsActivated()==1);
                connectService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.i("CHECKED_STATE",connectService.isChecked()+"->"+skipStateChanges);
                        // The branches read services, which is assigned at the end of onChanged,
                        // so they use the latest delivered entity rather than the one captured
                        // when the listener was made.
                        if (isChecked&&services.getAct()==1&&!skipStateChanges) {
                            // First argument 1 asks the dialog to connect; it also gets the bundle
                            // id, campaign id and a "cost currency" label.
                            ConnectToServiceDialogFragment.newInstance(  1,String.valueOf(services.getBundleId()), String.valueOf(services.getCampaignId()), services.getCost() + " " + services.getCurrency()).showAllowingStateLoss(getChildFragmentManager(),"connect");
                        }else if (isChecked&&services.getAct()!=1&&!skipStateChanges){
                            Toast.makeText(getActivity(), getResources().getString(R.string.service_cant_be_enabled), Toast.LENGTH_SHORT).show();
                            // Reverting the switch from inside this listener does not call it
                            // again.
                            connectService.setChecked(false);
                        }else if (!isChecked&&services.getDeact()==1&&!skipStateChanges) {
                            // First argument 0 asks the dialog to disconnect, with the same other
                            // arguments as the connect case.
                            ConnectToServiceDialogFragment.newInstance(    0,String.valueOf(services.getBundleId()), String.valueOf(services.getCampaignId()), services.getCost() + " " + services.getCurrency()).show(getChildFragmentManager(),"connect");
                        }else if (!isChecked&&services.getDeact()!=1&&!skipStateChanges){
                            Toast.makeText(getActivity(), getResources().getString(R.string.service_cant_be_disabled), Toast.LENGTH_SHORT).show();
                            connectService.setChecked(true);
                        }else{
                            // Reached when skipStateChanges is true, which is the revert made by
                            // forwardTo; clearing the flag lets the next user toggle reach the
                            // dialogs again.
                            skipStateChanges=false;
                        }
                    }
                });
                // Hands the view its current height and width before the image URL is set.
                networkImageView.setPoint(networkImageView.getHeight(), networkImageView.getWidth());
                networkImageView.setImageUrl(serviceEntity.getImg());
                services = serviceEntity;
            }
        });
        viewModel.getServicesFields().observe(getViewLifecycleOwner(), new Observer<List<FieldEntity>>() {
            @Override
            public void onChanged(@Nullable List<FieldEntity> fieldEntities) {
                // Each delivery rebuilds the list from scratch, so fields missing from a new
                // delivery vanish from the screen.
                data.clear();
                Logger.i("FIELD_SIZE",fieldEntities.size()+"=="+fieldEntities.toString());
                for (int i = 0; i <fieldEntities.size() ; i++) {
                    FieldEntity fieldEntity=fieldEntities.get(i);
                    // The field type decides the target: "dropdown" becomes an expandable row with
                    // title and value, "switcher" gives the switch its label, "desc" fills the
                    // description as HTML; any other type is skipped.
                    if (fieldEntity.getType().equals("dropdown"))
                    data.add(new ItemModel(fieldEntity.getTitle(),fieldEntity.getValue(), Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR)));
                    else if (fieldEntity.getType().equals("switcher"))connectService.setText(fieldEntity.getTitle());
                    else if (fieldEntity.getType().equals("desc"))description.setText(FontUtil.fromHtml(fieldEntity.getValue()));
                    expandableRecylerAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first so the observers started by setData find them ready.
        init(view);
        setData();
    }
    Boolean isChangedByObserver=false,skipStateChanges;
    @Override
    public void forwardTo(Integer smsResult) {
        // Result 0 reverts the switch without opening the dialog again
        if (smsResult==0){
            // The flag is set before the flip so the listener falls through to its final branch,
            // which opens nothing and resets the flag.
            skipStateChanges=true;
            connectService.setChecked(!connectService.isChecked());
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                // The back button behaves like the system back action of the host activity.
                getActivity().onBackPressed();
                break;
        }
    }
}
