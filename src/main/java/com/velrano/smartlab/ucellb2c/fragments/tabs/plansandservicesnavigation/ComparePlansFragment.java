/*
 * Shows the plans whose ids arrive in the arguments side by side. Title, swap cost and
 * subscription fee rows are grids with one column per id, followed by an expandable extra-info
 * list and a five-tab pager whose pages each show one category for the same ids. init must run
 * before selectedOffersListObserver, because it reads the ids and creates the shared offerEntities
 * list and the adapters the observer refreshes. Each non-empty emission of selected offers is put
 * into id order, copied into offerEntities and announced to all four adapters built over that one
 * list.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.ExpandableRecylerAdapter;
import com.velrano.smartlab.ucellb2c.adapters.PaymentListAdapter;
import com.velrano.smartlab.ucellb2c.adapters.ServicesExpandableRecylerAdapter;
import com.velrano.smartlab.ucellb2c.adapters.SwapListAdapter;
import com.velrano.smartlab.ucellb2c.adapters.TitleListAdapter;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.customviewpager.CustomPager;
import com.velrano.smartlab.ucellb2c.fragments.ComparePlansDefinitionFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToFragment;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.SelectedOfferListViewModel;
import com.velrano.smartlab.ucellb2c.model.ItemModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/*
* Shows the selected plans (passed as a list of ids) side by side for comparison
* */
public class ComparePlansFragment extends Fragment implements View.OnClickListener, ForwardToFragment {

    NetworkRelativeLayout networkImageView;

    TextView title, description;
    ImageView expandIcon;
    RelativeLayout buttonLayout;


    Button changePlan;
    ImageButton backBtn;
    ExpandableLinearLayout expandableLayout;
    TextView expTitle;
    RecyclerView expandableRecyclerView;
    TabLayout tabLayout;

    BottomNavigationVisibility bottomNavigationVisibility;
    ProgressBarListener progressBarListener;

    /**
     * Ids from the arguments; their order sets the column order and their count sets the grid
     * span.
     */
    ArrayList<Integer> idsList;
    private CustomPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * One list shared by the title, swap, payment and expandable adapters. It is only changed in
     * place, so all four see each refill.
     */
    List<OfferEntity> offerEntities;
    SelectedOfferListViewModel selectedOfferListViewModel;

    RecyclerView titlesRecyclerView, swapCostRecyclerView, subscriptionFeeRecyclerView;
    PaymentListAdapter paymentListAdapter;
    TitleListAdapter titlesListAdapter;
    SwapListAdapter swapListAdapter;

    LinearLayout changePlanLayout;
    TextView changePlanTitle, changePlanPrice;
    TextView paymentTitle, paymentPrice;

    RecyclerView mRecyclerView;
    OfferEntity currentOfferEntity;
    ExpandableRecylerAdapter expandableRecylerAdapter;
    List<ItemModel> data;
    List<ItemModel> dataExapandable;
    RecyclerView descriptionRecyclerView;

    /**
     * Stores the ids under the key "ids", which init reads back, so the fragment needs these
     * arguments to have any ids.
     */
    public static ComparePlansFragment newInstance(ArrayList<Integer> integers) {
        ComparePlansFragment fragment = new ComparePlansFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("ids", integers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes 0 to the host every time the fragment resumes.
        bottomNavigationVisibility.BottomNavigationVisibilityState(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.compare_plans_definition, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init comes first, because the observer uses idsList and the adapters created there.
        init(view);
        Logger.i("IDS_SIZE", ">>" + idsList.size());
        selectedOffersListObserver();
    }


    /**
     * Rotation animation for an expand/collapse indicator
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        // Animates the view's rotation property linearly from one angle to the other over 300
        // milliseconds; for example, 0 to 180 turns an arrow upside down.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }

    /* Initialize all ordered stuff*/
    void init(View view) {

        idsList = getArguments().getIntegerArrayList("ids");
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

        mViewPager = view.findViewById(R.id.container);

        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // The adapter is set before setupWithViewPager so the tab layout creates one tab per page,
        // five in all. The getTabAt calls below rely on those five tabs existing.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabLayout = view.findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(mViewPager);

        // Labels follow the page indexes of SectionsPagerAdapter: 0 to 4 get the call, sms, mms,
        // net and bonus strings in turn.
        tabLayout.getTabAt(0).setText(getResources().getString(R.string.call_type));
        tabLayout.getTabAt(1).setText(getResources().getString(R.string.sms_type));
        tabLayout.getTabAt(2).setText(getResources().getString(R.string.mms_type));
        tabLayout.getTabAt(3).setText(getResources().getString(R.string.net_type));
        tabLayout.getTabAt(4).setText(getResources().getString(R.string.bonus_type));

        titlesRecyclerView = view.findViewById(R.id.titles_recycler_view);
        swapCostRecyclerView = view.findViewById(R.id.swap_cost_recycler_view);
        subscriptionFeeRecyclerView = view.findViewById(R.id.subscription_fee_recycler_view);

        descriptionRecyclerView = view.findViewById(R.id.expandable_recycler_view);

        // The span equals the number of ids, so with three plans each row holds three cells side
        // by side. GridLayoutManager rejects a span below one, so at least one id is needed.
        titlesRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), idsList.size()));
        swapCostRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), idsList.size()));
        subscriptionFeeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), idsList.size()));

        DividerItemDecoration whiteItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        whiteItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_white_shape));


        // This grey divider instance is shared by the swap and fee lists; the titles use the white
        // one.
        DividerItemDecoration greyItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        greyItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_grey_shape));

        offerEntities = new ArrayList<>();

        // All three adapters receive the same offerEntities list, which stays empty until the
        // observer fills it.
        titlesListAdapter = new TitleListAdapter(offerEntities);
        swapListAdapter = new SwapListAdapter(offerEntities);
        paymentListAdapter = new PaymentListAdapter(getContext(), offerEntities);

        titlesRecyclerView.addItemDecoration(whiteItemDecoration);
        swapCostRecyclerView.addItemDecoration(greyItemDecoration);
        subscriptionFeeRecyclerView.addItemDecoration(greyItemDecoration);


        titlesRecyclerView.setAdapter(titlesListAdapter);
        swapCostRecyclerView.setAdapter(swapListAdapter);
        subscriptionFeeRecyclerView.setAdapter(paymentListAdapter);

        mRecyclerView = view.findViewById(R.id.lock_number_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        /*Expandable layout*/
        data = new ArrayList<>();
        // A single entry with up and down icons, the additional info title and an
        // accelerate-decelerate interpolator.
        data.add(
                new ItemModel(
                        R.drawable.up_expand,
                        R.drawable.down_expand,
                        getResources().getString(R.string.additional_info),
                        Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR)
                )
        );

        // The expandable adapter receives the one entry, the shared offer list and the id count.
        mRecyclerView.setAdapter(new ServicesExpandableRecylerAdapter(data, offerEntities, idsList.size()));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void forwardTo(Integer to) {

    }

    void selectedOffersListObserver() {
        // The ids are handed to the view model factory. The model is scoped to this fragment,
        // while the observation follows the view lifecycle.
        SelectedOfferListViewModel.Factory factory = new SelectedOfferListViewModel.Factory(getActivity().getApplication(), idsList);
        selectedOfferListViewModel = ViewModelProviders.of(this, factory).get(SelectedOfferListViewModel.class);
        /*
         * If we have changes, the offer list will change accordingly
         * */
        selectedOfferListViewModel.getSelectedOffers().observe(getViewLifecycleOwner(), new Observer<List<OfferEntity>>() {
            @Override
            public void onChanged(@Nullable List<OfferEntity> offers) {
                Logger.i("PLANS_LIST", "SIZE:" + offers.size());
                // An empty emission changes nothing, so offers already shown stay.
                if (offers.size() > 0) {
                    // Offers are first put into the order of the selected ids, then replace the
                    // shared list's entries, so each non-empty emission shows them once.
                    reOrderOfferList(idsList, offers);
                    offerEntities.clear();
                    offerEntities.addAll(offers);
                    titlesListAdapter.notifyDataSetChanged();
                    swapListAdapter.notifyDataSetChanged();
                    paymentListAdapter.notifyDataSetChanged();
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Rebuilds offers in place in the order of list. For each id in turn, it appends every copied
     * offer whose getOfferId equals the id's decimal text, ignoring case. With ids [7, 3] and
     * offers [O3, O7], the result is [O7, O3]. Offers whose id is absent are dropped, and an id
     * given twice adds its offer twice.
     */
    void reOrderOfferList(ArrayList<Integer> list, List<OfferEntity> offers) {
        List<OfferEntity> temp = new ArrayList<>(offers);
        offers.clear();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < temp.size(); j++) {
                if (String.valueOf(list.get(i)).equalsIgnoreCase(temp.get(j).getOfferId())) {
                    offers.add(temp.get(j));
                }
            }
        }
    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * -1 matches no page, so the first setPrimaryItem call always measures.
         */
        private int mCurrentPosition = -1;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Measures only when the page changed and its fragment already has a view. Otherwise
            // mCurrentPosition stays unchanged, so a later call for the same position tries again.
            if (position != mCurrentPosition) {
                Fragment fragment = (Fragment) object;
                // The container is cast to CustomPager, so this adapter only works inside that
                // pager.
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
            // Positions 0 to 4 pass the same index and the full id list; any other position falls
            // back to index 0.
            switch (position) {
                case 0:
                    return ComparePlansDefinitionFragment.newInstance(0, idsList);
                case 1:
                    return ComparePlansDefinitionFragment.newInstance(1, idsList);
                case 2:
                    return ComparePlansDefinitionFragment.newInstance(2, idsList);
                case 3:
                    return ComparePlansDefinitionFragment.newInstance(3, idsList);
                case 4:
                    return ComparePlansDefinitionFragment.newInstance(4, idsList);
                default:
                    return ComparePlansDefinitionFragment.newInstance(0, idsList);
            }
        }

        @Override
        public int getCount() {
            // Five pages, matching the five tab labels set in init.
            return 5;
        }
    }


}
