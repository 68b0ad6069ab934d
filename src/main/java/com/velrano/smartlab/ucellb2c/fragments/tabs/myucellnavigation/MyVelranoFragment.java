/*
 * Builds the account home screen: current plan, rate, four balance totals, the active phone number
 * and a banner image, all fed by LiveData observers tied to the view lifecycle. onViewCreated
 * binds views in init, registers the four observers, may start a daily update check, and starts a
 * network refresh when the static MyVelranoActivity.firstUpdate flag is set. The refresh goes
 * through the application object, and the observers redraw the screen from the view models. Clicks
 * go to the host activity through the listener interfaces cast in onAttach, or open dialogs. Two
 * AsyncTask inner classes run network requests off the main thread: one for the replenish action,
 * one for the update check.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrano.smartlab.ucellb2c.BuildConfig;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.NetworkRelativeLayout;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.fragments.DatePickerFragment;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.ChooseNumberFragmentDialog;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.ForwardToFragment;
import com.velrano.smartlab.ucellb2c.listener.PaymentForwarded;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.BalanceViewModel;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.CardListViewModel;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.CurrentOfferViewModel;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.DataViewModel;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.NumberViewModel;
import com.velrano.smartlab.ucellb2c.model.PhoneNumber;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling clicks and pull-to-refresh, it receives picked dates through
 * DatePickerFragment.SetDataInterfaceListener, which writes them into the view whose id the picker
 * was created with.
 */
public class MyVelranoFragment extends Fragment implements DatePickerFragment.SetDataInterfaceListener,
                                                         View.OnClickListener,
                                                         ForwardToFragment,
                                                         SwipeRefreshLayout.OnRefreshListener
{
    View view;
    TextView currentRate;
    TextView currentPlan;
    /**
     * Indexed in the same order as TotalCountView: 0 balance, 1 traffic, 2 voice, 3 sms. The
     * balance observer writes to both arrays by these positions.
     */
    TextView[] unitView;
    /**
     * Filled in init from the same ids as balanceCount, trafficCount, minutCount and smsCount, so
     * both sets of fields point at the same TextViews.
     */
    TextView[] TotalCountView;
    TextView phoneNum;
    TextView smsCount;
    TextView trafficCount;
    TextView minutCount;
    TextView balanceCount;
    TextView voicePacket;
    TextView replenish;
    Button smsPacket;
    Button netPacket;
    LinearLayout startTime;
    LinearLayout finishTime;
    LinearLayout Balance;
    LinearLayout smsBalance;
    LinearLayout netBalance;
    LinearLayout minutBalance;
    LinearLayout changePlan;
    LinearLayout services;
    Button requestDetalization;
    LinearLayout phoneItem;
    LinearLayout balancesLayout;
    RelativeLayout balancesBack;
    NetworkRelativeLayout networkRelativeLayout;
    LinearLayout currencyItem;
    ImageButton currencyClear;
    /**
     * Static, so it is shared by every instance and survives view recreation for the life of the
     * process. Once the currency item is cleared, onResume hides it on every later instance too.
     */
    static Boolean currencyVisibility=true;
    /**
     * Banner height in pixels, computed in onViewCreated and passed to networkRelativeLayout when
     * a "myVelrano" data entry arrives.
     */
    int height;


    ArrayList<PhoneNumber> phoneNumbersList;
    ForwardToActivity forwardToActivity;
    ForwardToActivityWithData forwardToActivityWithData;
    BottomNavigationVisibility bottomNavigationVisibility;
    /**
     * Holds the latest replenish task so onDestroy can cancel it. Each replenish click replaces
     * the reference with a new task.
     */
    CheckPaymentProfile checkPaymentProfile;

    PaymentForwarded paymentForwarded;
    ProgressBarListener progressBarListener;
    SwipeRefreshLayout swipeRefreshLayout;
    BalanceViewModel balanceViewModel;
    DataViewModel currentRateViewModel;
    CurrentOfferViewModel currentOfferViewModel;
    NumberViewModel  numberViewModel;

    /**
     * Every listener field used later is taken from the host activity here. An activity that lacks
     * one of the interfaces fails attachment with a ClassCastException instead of failing later on
     * a click.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Logger.i("MY_VELRANO_FRAGMENT","ON_ATTACH");
        try
        {
            paymentForwarded = (PaymentForwarded)getActivity();
        }catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()+" must implement ForwardToActivityWithData");
        }
        try
        {
            forwardToActivityWithData = (ForwardToActivityWithData) getActivity();
        }catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()+" must implement ForwardToActivityWithData");
        }
        try
        {
            progressBarListener = (ProgressBarListener)getActivity();
        }catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()+" must implement ProgressBarListener");
        }
        try
        {
            forwardToActivity = (ForwardToActivity) getActivity();
        }catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()+" must implement ForwardToActivity");
        }
        try
        {
            bottomNavigationVisibility = (BottomNavigationVisibility)getActivity();
        }catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()+" must implement BottomNavigationVisibility");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.i("MY_VELRANO_FRAGMENT","ON_CREATE_VIEW");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.my_velrano_fragment_layout, container, false);
        return view;
    }

    /**
     * Must run before any observer is registered, because the observers write into the views and
     * arrays bound here. It also sets this fragment as the click listener for every interactive
     * view.
     */
    void init(View view)
    {
        phoneItem = view.findViewById(R.id.phone_item);


        balancesBack = view.findViewById(R.id.balances_background);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Uses the same id as balancesBack, so both fields refer to one view, and that view's
        // class has to be NetworkRelativeLayout for this assignment to work.
        networkRelativeLayout = view.findViewById(R.id.balances_background);


        smsPacket = view.findViewById(R.id.sms_packet);
        voicePacket = view.findViewById(R.id.voice_packet);
        netPacket = view.findViewById(R.id.net_packet);
        replenish = view.findViewById(R.id.replenish);

        smsPacket.setOnClickListener(this);
        voicePacket.setOnClickListener(this);
        netPacket.setOnClickListener(this);
        replenish.setOnClickListener(this);

        // Swaps in a fresh MyServicesFragment each time the view is created, replacing whatever
        // child was in the container before.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.child_fragment_container,new MyServicesFragment()).commit();

        currencyItem = view.findViewById(R.id.currency_item);
        currencyItem.setOnClickListener(this);
        currencyClear = view.findViewById(R.id.clear_currency);
        currencyClear.setOnClickListener(this);

        // Created anew on every init, so each recreated view gets arrays that point at its own
        // TextViews.
        TotalCountView  = new TextView[4];
        TotalCountView[0] = view.findViewById(R.id.balance_count);
        TotalCountView[1] = view.findViewById(R.id.traffic_count);
        TotalCountView[2] = view.findViewById(R.id.voice_count);
        TotalCountView[3] = view.findViewById(R.id.sms_count);

        currentPlan = view.findViewById(R.id.current_plan);
        currentRate = view.findViewById(R.id.current_rate);

        unitView = new TextView[4];
        unitView[0] = view.findViewById(R.id.balance_unit);
        unitView[1] = view.findViewById(R.id.traffic_unit);
        unitView[2] = view.findViewById(R.id.voice_unit);
        unitView[3] = view.findViewById(R.id.sms_unit);

        phoneNum = view.findViewById(R.id.phone);
        phoneItem.setOnClickListener(this);

        smsCount = view.findViewById(R.id.sms_count);
        trafficCount = view.findViewById(R.id.traffic_count);
        minutCount = view.findViewById(R.id.voice_count);
        balanceCount = view.findViewById(R.id.balance_count);


        startTime = view.findViewById(R.id.start_date);
        startTime.setOnClickListener(this);
        finishTime = view.findViewById(R.id.finish_date);
        finishTime.setOnClickListener(this);


        Balance = view.findViewById(R.id.balance);
        netBalance = view.findViewById(R.id.net_balance);
        minutBalance = view.findViewById(R.id.minut_balance);
        smsBalance = view.findViewById(R.id.sms_balance);
        changePlan = view.findViewById(R.id.change_plan);
        services = view.findViewById(R.id.all_services);
        services.setOnClickListener(this);

        Balance.setOnClickListener(this);
        netBalance.setOnClickListener(this);
        minutBalance.setOnClickListener(this);
        smsBalance.setOnClickListener(this);
        changePlan.setOnClickListener(this);

        requestDetalization = view.findViewById(R.id.request_detalization);
        requestDetalization.setOnClickListener(this);

        // Shows the number stored in preferences at once. The numbers observer overwrites it later
        // when it finds an active entry.
        if(UserDataPreferences.getPhoneNumber() != null)
        {
            phoneNum.setText(Utilities.FormatPhone(UserDataPreferences.getPhoneNumber()));
        }

        phoneNumbersList  = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        // Logs the current time in milliseconds and in seconds (milliseconds divided by 1000 with
        // integer division).
        Logger.i("CURRENT_TIME",Calendar.getInstance().toString()+"#"+Calendar.getInstance().getTimeInMillis()+"#/1000="+Calendar.getInstance().getTimeInMillis()/1000);


        // Multiplication comes before the integer division, so little precision is lost. For
        // example, a screen height of 1400 gives 1400*4 = 5600, and 5600/7 = 800 pixels.
        height = AppController.getPoint().y * 4/7;
        // Set before the observers are registered, since the myVelrano entry reads height when it
        // arrives.
        swipeRefreshLayout.setOnRefreshListener(this);

        // Each observer method gets its view model with this fragment as scope, so the same
        // instances are reused when the view is recreated. Registration order decides which
        // LiveData is hooked up first, not which one delivers first.
        getCurrencyRateAndBalanceBackgroungObserver();

        setCurrentPlan();
        getBalancesObserver();
        getActiveNumbersObserver();

        // Check for an application update at most once per day
        if(!DeviceDataPreferences.getPlayMarketState() && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != UserDataPreferences.getUpdateCheckDate())
        {
            // The day is stored before the task starts, so a failed request is not retried until
            // the day number changes.
            UserDataPreferences.setUpdateCheckDate(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            new CheckApplicationUpdate().execute();
        }

        // firstUpdate is static on the activity and is cleared inside refreshOnCreate, so only the
        // first view creation triggers this automatic refresh.
        if(MyVelranoActivity.firstUpdate)
        {
           refreshOnCreate();
        }

    }

    /**
     * Posting to the SwipeRefreshLayout queue delays the spinner and the refresh until the view
     * has been attached and laid out. Calling setRefreshing directly in onViewCreated might not
     * show the indicator.
     */
    void refreshOnCreate()
    {
        swipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                swipeRefreshLayout.setRefreshing(true);
                MyVelranoActivity.firstUpdate = false;
                RefreshData();
            }
        });
    }

    /**
     * Posted for the same reason as in refreshOnCreate, and also so it can be called from code
     * that is not on the main thread.
     */
    void closeSwipeRefresh()
    {
        swipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The title is wrapped in literal double quotes. Null entities or a null title leave the
     * previous text unchanged.
     */
    void setCurrentPlan()
    {
        CurrentOfferViewModel.Factory factory = new CurrentOfferViewModel.Factory(getActivity().getApplication());
        currentOfferViewModel = ViewModelProviders.of(this,factory).get(CurrentOfferViewModel.class);
        // Observed with the view as lifecycle owner, so updates arrive only while it is at
        // least started.
        currentOfferViewModel.getCurrentOffer().observe(getViewLifecycleOwner(), new Observer<OfferEntity>()
        {
            @Override
            public void onChanged(@Nullable OfferEntity offerEntity)
            {
                if(offerEntity!=null && offerEntity.getTitle() != null)
                {
                    currentPlan.setText("\""+offerEntity.getTitle()+"\"");
                }

            }
        });
    }

    /**
     * Looks through every DataEntity by name. "rate" fills the rate text, "myVelrano" sets the
     * banner size and then its image URL, and any other name is ignored.
     */
    void getCurrencyRateAndBalanceBackgroungObserver()
    {
        DataViewModel.Factory factory = new DataViewModel.Factory(getActivity().getApplication());
        currentRateViewModel = ViewModelProviders.of(this,factory).get(DataViewModel.class);
        currentRateViewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<DataEntity>>()
        {
            @Override
            public void onChanged(@Nullable List<DataEntity> dataEntities)
            {
                if(dataEntities!=null)
                {
                    for (int i=0;i<dataEntities.size();i++)
                    {
                        DataEntity dataEntity = dataEntities.get(i);

                        if(dataEntity.getName().equals("rate"))
                        {
                            // The current_rate string resource is expected to contain the
                            // placeholder "%S". String.replace is case-sensitive, so a lowercase
                            // "%s" would not be replaced.
                            currentRate.setText(getResources().getString(R.string.current_rate).replace("%S",dataEntity.getValue()));
                        }
                        else if(dataEntity.getName().equals("myVelrano"))
                        {
                            // The size is set before the URL, so the image is requested at the
                            // screen width and the height computed in onViewCreated.
                            networkRelativeLayout.setPoint(AppController.getPoint().x, height);
                            networkRelativeLayout.setImageUrl(dataEntity.getValue());
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps balance names to array slots. "core" shows its total as given, while "data", "voice"
     * and "sms" pass it through Utilities.getFormattedString first. Unknown names are skipped, and
     * an empty list changes nothing.
     */
    void getBalancesObserver()
    {
        BalanceViewModel.Factory factory = new BalanceViewModel.Factory(getActivity().getApplication());
        balanceViewModel = ViewModelProviders.of(this,factory).get(BalanceViewModel.class);
        balanceViewModel.getBalances().observe(getViewLifecycleOwner(), new Observer<List<BalanceEntity>>()
        {
            @Override
            public void onChanged(@Nullable List<BalanceEntity> balanceEntities)
            {
                if(balanceEntities.size()>0)
                {
                    for (int i =0;i<balanceEntities.size();i++)
                    {
                        BalanceEntity balanceEntity = balanceEntities.get(i);
                        switch (balanceEntity.getName())
                        {
                            case "core":
                                TotalCountView[0].setText(balanceEntity.getTotal());
                                unitView[0].setText(balanceEntity.getUnit());
                                break;
                            case "data":
                                TotalCountView[1].setText(Utilities.getFormattedString(balanceEntity.getTotal()));
                                unitView[1].setText(balanceEntity.getUnit());
                                break;
                            case "voice":
                                TotalCountView[2].setText(Utilities.getFormattedString(balanceEntity.getTotal()));
                                unitView[2].setText(balanceEntity.getUnit());
                                break;
                            case "sms":
                                TotalCountView[3].setText(Utilities.getFormattedString(balanceEntity.getTotal()));
                                unitView[3].setText(balanceEntity.getUnit());
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on every change to the stored number list. It shows the selector indicator only when
     * more than one number exists, and pushes the active number into preferences and the header.
     */
    void getActiveNumbersObserver()
    {
        NumberViewModel.Factory factory = new NumberViewModel.Factory(getActivity().getApplication());
        numberViewModel = ViewModelProviders.of(this,factory).get(NumberViewModel.class);
        numberViewModel.getNumbers().observe(getViewLifecycleOwner(), new Observer<List<NumberEntity>>()
        {
            @Override
            public void onChanged(@Nullable List<NumberEntity> numberEntities)
            {
                if(numberEntities.size()>1)
                {
                    view.findViewById(R.id.numbers_indicator).setVisibility(View.VISIBLE);
                    Logger.i("DOWN_VISIBLE","VISIBLE");
                }
                else
                {
                    view.findViewById(R.id.numbers_indicator).setVisibility(View.GONE);
                    Logger.i("DOWN_VISIBLE","GONE");
                }
                if(numberEntities.size()>0)
                {
                    // Each active entry writes the preferences in turn, so if several are active,
                    // the last one in list order is what stays stored and shown.
                    for (int i=0;i<numberEntities.size();i++)
                    {
                        NumberEntity numberEntity = numberEntities.get(i);
                        if(numberEntity.getActive())
                        {
                            UserDataPreferences.setPhoneNumber(numberEntity.getNumber());
                            phoneNum.setText(Utilities.FormatPhone(UserDataPreferences.getPhoneNumber()));

                            // The flag is static on the activity and is cleared right after the
                            // first refresh. A number switch therefore triggers one network
                            // refresh, not one per later LiveData emission.
                            if(MyVelranoActivity.updateAfterNumberChanged)
                            {
                                swipeRefreshLayout.setRefreshing(true);
                                RefreshData();
                                MyVelranoActivity.updateAfterNumberChanged=false;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Called from pull-to-refresh, from the first automatic refresh and after a number change. It
     * asks the application to load network data and hands it this fragment's SwipeRefreshLayout.
     */
    public void RefreshData()
    {
        if(getActivity()!=null)
        {
            ((AppController)getActivity().getApplication()).GetNetworkData();
            ((AppController)getActivity().getApplication()).setSwipeRefreshLayout(swipeRefreshLayout);
        }

        // The extra isAdded and null checks matter because this can run from a posted Runnable
        // after the fragment has been detached.
        if(getActivity()!=null && isAdded() && swipeRefreshLayout!=null)
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#542973"));
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        Logger.i("MY_VELRANO_FRAGMENT","ON_DETACH");
    }

    /**
     * Visibility of the currency item is applied here, not in init, so a clear done on another
     * instance is honoured every time this screen comes back.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(currencyVisibility)
            currencyItem.setVisibility(View.VISIBLE);
        else
            currencyItem.setVisibility(View.GONE);

        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
        Logger.i("BALANCES_BACK",balancesBack.getHeight()+" "+balancesBack.getWidth());
        Logger.i("MY_VELRANO_FRAGMENT","ON_RESUME");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Logger.i("MY_VELRANO_FRAGMENT","ON_PAUSE");
    }

    /**
     * The task reference may be null if replenish was never clicked. That value goes to
     * Utilities.cancelTask as it is.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.i("MY_VELRANO_FRAGMENT","ON_DESTROY");
        Utilities.cancelTask(checkPaymentProfile);
    }

    @Override
    public void forwardTo(Integer to)
    {

    }

    @Override
    public void onRefresh()
    {
        Logger.i("SET_REFRESHING","TRUE");
        RefreshData();

    }


    @Override
    public void onStart()
    {
        super.onStart();
        Logger.i("MY_VELRANO_FRAGMENT","ON_START");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Logger.i("MY_VELRANO_FRAGMENT","ON_STOP");
    }

    /**
     * Called by the date picker with the id passed to DatePickerFragment.newInstance. Day and
     * month are zero-padded to two digits, and Calendar.MONTH is zero-based, so one is added. For
     * example, day 5 with month field 8 gives "05.09." followed by the four-digit year.
     */
    @Override
    public void setDataInterface(Calendar date, Integer id)
    {
        TextView textView = view.findViewById(id);
        textView.setText(new StringBuilder()
                .append(Integer.toString(date.get(Calendar.DAY_OF_MONTH)).length()==1?"0"+date.get(Calendar.DAY_OF_MONTH):date.get(Calendar.DAY_OF_MONTH))
                .append(".")
                .append(Integer.toString(date.get(Calendar.MONTH) + 1).length()==1?"0"+(date.get(Calendar.MONTH) + 1):date.get(Calendar.MONTH) + 1)
                .append(".")
                .append(date.get(Calendar.YEAR))
                .toString());
    }

    /**
     * Navigation targets are integer codes passed to the host activity. Balance tiles use sendData
     * with a string selector, and the other targets use forwardTo.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.request_detalization:
                forwardToActivity.forwardTo(15);
                break;
            case R.id.all_services:
                forwardToActivity.forwardTo(5);
                break;
            case R.id.change_plan:
                forwardToActivity.forwardTo(7);
                break;

            case R.id.minut_balance:
                forwardToActivityWithData.sendData(1,"3" );
                break;
            case R.id.sms_balance:
                forwardToActivityWithData.sendData(1, "4");
                break;
            case R.id.balance:
                forwardToActivityWithData.sendData(1, "1");
                break;
            case R.id.net_balance:
                forwardToActivityWithData.sendData(1, "2");
                break;

            case R.id.phone_item:
                // Shown with the activity's fragment manager, not the child manager, so the dialog
                // is not a child of this fragment.
                ChooseNumberFragmentDialog dialogFragment  = new ChooseNumberFragmentDialog();
                dialogFragment.show(getActivity().getSupportFragmentManager(),"numbers");
                break;

            case R.id.start_date:
                // Created with the target view id, so the picker's callback in setDataInterface
                // knows which TextView to update.
                DialogFragment startDateFragment = DatePickerFragment.newInstance(R.id.set_start_date);
                startDateFragment.show(getChildFragmentManager(), "");
                break;

            case R.id.finish_date:
                DialogFragment finishDateFragment = DatePickerFragment.newInstance(R.id.set_finish_date);
                finishDateFragment.show(getChildFragmentManager(), "");
                break;

            case R.id.sms_packet:
                forwardToActivity.forwardTo(14);
                break;
            case R.id.net_packet:
                forwardToActivity.forwardTo(11);
                break;
            case R.id.voice_packet:
                forwardToActivity.forwardTo(12);
                break;
            case R.id.replenish:
                // Each click creates a new task, because an AsyncTask instance can execute only
                // once. onPreExecute makes the button unclickable until the task finishes.
                checkPaymentProfile = new CheckPaymentProfile();
                checkPaymentProfile.execute();
                break;
            case R.id.clear_currency:

                // Only the static flag is changed, so the item stays hidden for the rest of the
                // process but is not written to preferences.
                currencyVisibility = false;
                int backgroundHeight = networkRelativeLayout.getHeight();
                currencyItem.getHeight();

                currencyItem.setVisibility(View.GONE);
                Logger.i("CURRENCY_ITEM",">>"+backgroundHeight+"<>"+currencyItem.getHeight());
                break;
        }

    }

    /**
     * The replenish flow: disable the button and show progress, send two USSD POST requests for
     * the current number, then go to a payment screen based on the second response.
     */
    public class CheckPaymentProfile extends AsyncTask<Void,Void,JSONObject>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Disabling the button keeps a second click from starting another request while this
            // one is in flight.
            replenish.setClickable(false);
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(Void... voids)
        {
            try
            {
                // First request loads the card list, second one decides where payment goes
                JSONObject jsonObject = new NetworkRequest(getActivity(),
                        "https://mobile-api.example/v2/ussd/"+UserDataPreferences.getPhoneNumber(),
                        "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        new JSONObject().put("ussd","*888*2#"))
                        .connect();

                // The card list is published only when the task was not cancelled, the response is
                // valid and the fragment is still added, because getActivity() is needed for the
                // activity-scoped view model. postValue is used because this runs on a background
                // thread.
                if(!isCancelled() && Utilities.isResponseValid(jsonObject) && isAdded())
                {
                    ViewModelProviders.of(getActivity()).get(CardListViewModel.class).getCards().postValue(DataTransfer.getCardsList(jsonObject));
                }

                // The second request is sent whatever happened with the first one, and only its
                // response reaches onPostExecute.
                return new NetworkRequest(getActivity(),
                        "https://mobile-api.example/v2/ussd/"+UserDataPreferences.getPhoneNumber(),
                        "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        new JSONObject().put("ussd","*888*1#"))
                        .connect();

            }
            catch (JSONException ex){}
            // Reached only when building a request body throws JSONException, which is caught and
            // ignored here, so onPostExecute gets null.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject)
        {
            super.onPostExecute(jsonObject);
            // The button and progress bar are restored before the response is checked, so every
            // outcome leaves the UI usable again.
            replenish.setClickable(true);
            progressBarListener.setVisibility(false);
            // A valid response forwards with 3. Otherwise any non-zero "code" shows the server
            // message, and code 11 also forwards with 2. A response with code 0 or no code only
            // restores the UI.
            if(Utilities.isResponseValid(jsonObject))
            {
                paymentForwarded.paymentForwardTo(3);
            }
            else if(jsonObject!=null && jsonObject.has("code") && jsonObject.optInt("code")!=0)
            {
                Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                if(jsonObject.optInt("code")==11)
                {
                    paymentForwarded.paymentForwardTo(2);
                }
            }
        }
    }

    /**
     * Asks the server for the latest app version and link. If the installed version converts to a
     * smaller number, the host activity shows an update dialog.
     */
    public class CheckApplicationUpdate extends AsyncTask<Void,Void,JSONObject>
    {
        String updateVersion;
        /**
         * Public, so its value stays readable on the task object after onPostExecute has set it.
         */
        public String updatedLink ;
        // Taken while the fragment is attached, as the request may start after it has left.
        Context context;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread right after execute() in onViewCreated, while getActivity()
            // still returns the host.
            context = getActivity().getApplicationContext();
        }

        @Override
        protected JSONObject doInBackground(Void... voids)
        {
            JSONObject jsonObject = null;
            try
            {
                // No auth token is passed to this request.
                jsonObject = new NetworkRequest(context,
                        "https://mobile-api.example/v2/additional/android-app",DeviceDataPreferences.getLang(),"",false,true).connect();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Stays null if the request throws JSONException, and onPostExecute then relies on
            // Utilities.isResponseValid to reject it.
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject)
        {
            super.onPostExecute(jsonObject);
            try {
                if(Utilities.isResponseValid(jsonObject))
                {
                        // getJSONObject and getString throw JSONException when "data", "version"
                        // or "url" is missing. The catch below then skips the comparison and no
                        // dialog appears.
                        updateVersion = jsonObject.getJSONObject("data").getString("version");
                        updatedLink = jsonObject.getJSONObject("data").getString("url");

                        Logger.i("UPDATE_FUNC", Utilities.StringToInt(BuildConfig.VERSION_NAME)+" new:"+Utilities.StringToInt(updateVersion));

                        // Both versions go through the same StringToInt conversion. The dialog
                        // appears only while the fragment is still attached, and the cast requires
                        // the host to be MyVelranoActivity.
                        if(isAdded() && getActivity()!=null && Utilities.StringToInt(BuildConfig.VERSION_NAME) < Utilities.StringToInt(updateVersion))
                        {
                            ((MyVelranoActivity)getActivity()).showUpdateDialog(updatedLink, updateVersion);
                        }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

}
