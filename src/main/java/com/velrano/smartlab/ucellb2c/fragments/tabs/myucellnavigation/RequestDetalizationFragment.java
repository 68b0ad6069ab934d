/*
 * Shows the subscriber's expenses and refills for the current charges period as a pie chart and
 * two lists, and lets the user pick a date range, order a call-history report and download it. On
 * view creation a background charges request stores charges, refills and period entries in the
 * application's repository. Three fragment-scoped view models, observed here, feed the lists, the
 * chart and the title. A fourth, activity-scoped Detalization value is shared by the date picker
 * callback, both report requests and the click handler; its status decides which of the request
 * button, status block and download link are visible. onDestroy cancels the background tasks.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.ExpensesAdapter;
import com.velrano.smartlab.ucellb2c.adapters.RefillsAdapter;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.NetworkRequest;
import com.velrano.smartlab.ucellb2c.datatransfer.DataTransfer;
import com.velrano.smartlab.ucellb2c.fragments.DatePickerFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ChargesEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.RefillEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.ChargesViewModel;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.DataViewModel;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.DetalizationViewModel;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.RefillViewModel;
import com.velrano.smartlab.ucellb2c.model.Detalization;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks, dates returned by DatePickerFragment and pull-to-refresh; the host activity must
 * also implement BottomNavigationVisibility and ProgressBarListener, or onAttach throws.
 */
public class RequestDetalizationFragment extends Fragment implements View.OnClickListener, DatePickerFragment.SetDataInterfaceListener, SwipeRefreshLayout.OnRefreshListener {

    TextView detalizationTitle;
    TextView paymentsTitle;
    /**
     * Sum of all charge values, set by CountAllExpenses; setPieChartList copies it into each
     * charge as its max, so it has to be computed before the chart is built.
     */
    Float allCommonExpenses;
    TextView finishDateTextView, startDateTextView, detalizationStatus, detalizationLink;
    LinearLayout detalizationResult, detalizationItem;
    /**
     * Request code that onRequestPermissionsResult matches to resume a download after the storage
     * permission dialog.
     */
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 0;
    /**
     * Snapshot of the shared Detalization taken on a button click; the permission callback reads
     * the link from it, so it must be set before the permission request.
     */
    Detalization detalization;

    /**
     * Charge types that get a slice; a charge whose type matches none of these is left out of both
     * chart and list. Slice order follows the incoming list, not this array.
     */
    String[] pieChartOrder = {"VOICE", "INTERNET", "SMS", "MMS", "OTHER"};

    BottomNavigationVisibility bottomNavigationVisibility;
    RecyclerView chargesRecyclerView, refillsRecyclerView;
    ExpensesAdapter expensesAdapter;
    RefillsAdapter refillsAdapter;
    Button requestDetalization;

    /**
     * The date picker shown most recently; its choice comes back through setDataInterface.
     */
    DialogFragment fragment;

    PieChart pieChart;
    TextView staticticsPeriod;
    TextView commonExpense;
    TextView refillAmount;
    ImageButton backBtn;

    Typeface typoGraphica;

    SwipeRefreshLayout swipeRefreshLayout;

    ProgressBarListener progressBarListener;

    /**
     * The charges, refill and period view models are scoped to this fragment; the detalization one
     * is scoped to the activity, so its value outlives this view.
     */
    ChargesViewModel chargesViewModel;
    RefillViewModel refillViewModel;
    DetalizationViewModel detalizationViewModel;
    DataViewModel periodViewModel;

    /**
     * Backing lists owned by the adapters; observers change them in place and then notify, so they
     * must never be reassigned.
     */
    List<RefillEntity> refillEntityList;
    List<ChargesEntity> chargesEntitiesList;

    /**
     * Held only so that onDestroy can cancel whichever run was started last.
     */
    SubscriberChargesAsyncTask subscriberChargesAsyncTask;
    DetalizationStateAsyncTask detalizationStateAsyncTask;
    OrderDetalizationStateAsyncTask orderDetalizationStateAsyncTask;

    /**
     * Dividing epoch milliseconds by this gives whole days, which setDataInterface uses to measure
     * the chosen period.
     */
    long timePeriod;

    /**
     * Binds every view and adapter; it has to run before any observer or task is set up, because
     * they all write to these fields.
     */
    void init(View view) {

        // one day in milliseconds
        timePeriod = 1000 * 60 * 1440;

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.navigation));
        swipeRefreshLayout.setOnRefreshListener(this);

        requestDetalization = view.findViewById(R.id.request_detalization);
        detalizationItem = view.findViewById(R.id.detalization_item);
        detalizationResult = view.findViewById(R.id.detalization_result);

        startDateTextView = view.findViewById(R.id.set_start_date);
        finishDateTextView = view.findViewById(R.id.set_finish_date);
        detalizationStatus = view.findViewById(R.id.detalization_status);
        detalizationLink = view.findViewById(R.id.detalization_link);
        detalizationLink.setOnClickListener(this);

        requestDetalization.setOnClickListener(this);

        startDateTextView.setOnClickListener(this);
        finishDateTextView.setOnClickListener(this);

        // staticticsPeriod, detalizationTitle and the local textView below are all looked up from
        // the same view id.
        staticticsPeriod = view.findViewById(R.id.detalization_title);
        commonExpense = view.findViewById(R.id.common_expense);
        refillAmount = view.findViewById(R.id.refill_amount);
        detalizationTitle = view.findViewById(R.id.detalization_title);
        paymentsTitle = view.findViewById(R.id.payments_title);

        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        // The font is applied only to the title view.
        typoGraphica = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/SFUIDisplay-Regular.ttf");

        TextView textView = view.findViewById(R.id.detalization_title);
        textView.setTypeface(typoGraphica);

        pieChart = view.findViewById(R.id.chart);

        chargesEntitiesList = new ArrayList<>();

        // The adapter keeps this list instance, so later updates must change its contents rather
        // than replace it.
        expensesAdapter = new ExpensesAdapter(chargesEntitiesList, getContext());
        chargesRecyclerView = view.findViewById(R.id.charges_recycler_view);
        chargesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        chargesRecyclerView.setAdapter(expensesAdapter);

        refillEntityList = new ArrayList<>();

        refillsAdapter = new RefillsAdapter(refillEntityList);
        refillsRecyclerView = view.findViewById(R.id.refills_recycler_view);
        refillsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refillsRecyclerView.setAdapter(refillsAdapter);

    }

    /**
     * The host is cast to MyVelranoActivity here, which does the actual download.
     */
    void downloadFile(String link) {
        ((MyVelranoActivity)getActivity()).downloadDetalizationAsyncTask(link);
    }

    /**
     * Both listeners are taken from the hosting activity; a host that lacks either makes
     * attachment fail at once with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            bottomNavigationVisibility = (BottomNavigationVisibility) getActivity();
        } catch (ClassCastException e) {
            throw  new ClassCastException(getActivity().toString()+ " must implement BottomNavigationVisibility");
        }

        try {
            progressBarListener = (ProgressBarListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ProgressBarListener");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom navigation each time this screen becomes visible.
        bottomNavigationVisibility.BottomNavigationVisibilityState(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.request_detalization_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound first, since the task and observers below write to them.
        init(view);

        // Logs the first month name from the default locale's date symbols.
        Logger.i("_MONTH_", new DateFormatSymbols().getMonths()[0]);

        subscriberChargesAsyncTask = new SubscriberChargesAsyncTask(getActivity());
        subscriberChargesAsyncTask.execute();

        // The charges task may finish before these observers exist; LiveData still hands them its
        // latest value once they start observing.
        getChargesObserver();
        getRefillsObserver();
        getChargesPeriodObserver();
        getDetalizationObserver();

        // Runs after getDetalizationObserver, which sets detalizationViewModel, the field that the
        // task reads on its background thread.
        detalizationStateAsyncTask = new DetalizationStateAsyncTask();
        detalizationStateAsyncTask.execute();

    }

    /**
     * Keeps the date fields, link and status block in step with the shared Detalization, whoever
     * changed it.
     */
    void getDetalizationObserver() {
        detalizationViewModel = ViewModelProviders.of(getActivity()).get(DetalizationViewModel.class);
        detalizationViewModel.getDetalization().observe(this, new Observer<Detalization>() {
            @Override
            public void onChanged(@Nullable Detalization detalization) {
                if (detalization.getStartDate() != null)
                startDateTextView.setText(getDate(detalization.getStartDate()));

                if (detalization.getFinishDate() != null)
                finishDateTextView.setText(getDate(detalization.getFinishDate()));

                // The literal text "null" also counts as no link, because that is what getString
                // returns for a JSON null.
                if (detalization.getLink() != null && !detalization.getLink().equalsIgnoreCase("null"))
                    detalizationLink.setVisibility(View.VISIBLE); else detalizationLink.setVisibility(View.GONE);

                // NEW and PENDING show the status text but hide the date inputs and request
                // button, so no second order can be placed; DONE and EMPTY show everything; any
                // other status hides the status block; a null status changes none of the three.
                if (detalization.getStatus() != null)
                switch (detalization.getStatus()) {
                    case "NEW":
                        detalizationResult.setVisibility(View.VISIBLE);
                        detalizationItem.setVisibility(View.GONE);
                        requestDetalization.setVisibility(View.GONE);
                        detalizationStatus.setText(detalization.getText());
                        break;
                    case "PENDING":
                        detalizationResult.setVisibility(View.VISIBLE);
                        detalizationItem.setVisibility(View.GONE);
                        requestDetalization.setVisibility(View.GONE);
                        detalizationStatus.setText(detalization.getText());
                        break;
                    case "DONE":
                        detalizationResult.setVisibility(View.VISIBLE);
                        detalizationItem.setVisibility(View.VISIBLE);
                        requestDetalization.setVisibility(View.VISIBLE);
                        detalizationStatus.setText(detalization.getText());
                        break;
                    case "EMPTY":
                        detalizationResult.setVisibility(View.VISIBLE);
                        detalizationItem.setVisibility(View.VISIBLE);
                        requestDetalization.setVisibility(View.VISIBLE);
                        detalizationStatus.setText(detalization.getText());
                        break;
                    default:
                        detalizationResult.setVisibility(View.GONE);
                        detalizationItem.setVisibility(View.VISIBLE);
                        requestDetalization.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Gives the charge the total as its max, a dollar sign as currency, and the icon and
     * background for its type, then adds it to the list rows. The switch is case-sensitive, unlike
     * the equalsIgnoreCase match in setPieChartData, so a type such as lower-case "voice" gets a
     * slice but no row.
     */
    void setPieChartList(ChargesEntity chargesEntity) {
        chargesEntity.setMax(allCommonExpenses);
        chargesEntity.setCurrency("$");
        switch (chargesEntity.getType()) {
            case "VOICE":
                chargesEntity.setBackground(R.drawable.calls_back);
                chargesEntity.setSrc(R.drawable.calls);
                chargesEntitiesList.add(chargesEntity);
                break;
            case "INTERNET":
                chargesEntity.setBackground(R.drawable.net_back);
                chargesEntity.setSrc(R.drawable.net);
                chargesEntitiesList.add(chargesEntity);
                break;
            case "SMS":
                chargesEntity.setBackground(R.drawable.sms_back);
                chargesEntity.setSrc(R.drawable.sms);
                chargesEntitiesList.add(chargesEntity);
                break;
            case "MMS":
                chargesEntity.setBackground(R.drawable.mms_back);
                chargesEntity.setSrc(R.drawable.mms);
                chargesEntitiesList.add(chargesEntity);
                break;
            case "OTHER":
                chargesEntity.setBackground(R.drawable.plans_services_back);
                chargesEntity.setSrc(R.drawable.plans_services);
                chargesEntitiesList.add(chargesEntity);
                break;
        }
    }

    /**
     * Adds one slice per charge whose type appears in pieChartOrder, parsing its value with
     * Float.valueOf, so a non-numeric value throws NumberFormatException. An empty list gets a
     * single zero entry so the chart still draws.
     */
    void setPieChartData(List<ChargesEntity> chargesEntities) {
        List<PieEntry> entries = new ArrayList<>();
        if (chargesEntities.size() > 0) {
            for (int i = 0; i < chargesEntities.size(); i++) {
                ChargesEntity chargesEntity = chargesEntities.get(i);
                for (int j = 0; j < pieChartOrder.length; j++) {
                    if (chargesEntity.getType().equalsIgnoreCase(pieChartOrder[j])) {
                        Logger.i("CHARGE:", chargesEntity.toString());
                        setPieChartList(chargesEntity);
                        entries.add(new PieEntry(Float.valueOf(chargesEntity.getValue())));
                    }
                }
            }
        } else {
            entries.add(new PieEntry(0));
        }

        Legend l = pieChart.getLegend();
        // The legend is off; the list below the chart names the categories.
        l.setEnabled(false);

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(6f);
        dataSet.setDrawValues(false);

        // These are colour resource ids, resolved through the Context passed to setColors. Colours
        // follow slice position, not type: with charges INTERNET then VOICE, the INTERNET slice
        // gets the navigation colour.
        final int[] myColors = new int []{
          R.color.navigation,
                R.color.sms_color,
                R.color.net_color,
                R.color.mms_color,
                R.color.plans_services
        };

        dataSet.setColors(myColors, getContext());

        PieData data = new PieData(dataSet);
        pieChart.setData(data);
        pieChart.setCenterText(getResources().getString(R.string.pie_chart));
        pieChart.invalidate();

        pieChart.setCenterTextColor(Color.RED);
        pieChart.setUsePercentValues(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.getDescription().setEnabled(false);

    }

    /**
     * The date views open a picker tagged with their own id, so setDataInterface knows which bound
     * was picked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.set_start_date:
                fragment = DatePickerFragment.newInstance(R.id.set_start_date);
                fragment.show(getChildFragmentManager(), "");
                break;
            case R.id.set_finish_date:
                fragment = DatePickerFragment.newInstance(R.id.set_finish_date);
                fragment.show(getChildFragmentManager(), "");
                break;
            case R.id.request_detalization:

                // Both dates must be set; they go to the order task as day.month.year strings,
                // start first.
                detalizationViewModel = ViewModelProviders.of(getActivity()).get(DetalizationViewModel.class);
                detalization = detalizationViewModel.getDetalization().getValue();

                if (detalization.getStartDate() != null && detalization.getFinishDate() != null) {
                    orderDetalizationStateAsyncTask = new OrderDetalizationStateAsyncTask();
                    orderDetalizationStateAsyncTask.execute(getDate(detalization.getStartDate()), getDate(detalization.getFinishDate()));
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.select_date), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detalization_link:
                detalizationViewModel = ViewModelProviders.of(getActivity()).get(DetalizationViewModel.class);
                detalization = detalizationViewModel.getDetalization().getValue();

                // Without the storage permission the download waits for
                // onRequestPermissionsResult, which uses the snapshot just saved in detalization.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_CODE);
                } else {
                    downloadFile(detalization.getLink());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only one permission is ever requested, so only the first result is checked; if it is denied,
     * nothing is downloaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    downloadFile(detalization.getLink());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // All three tasks are cancelled here. Their isCancelled checks then keep a late reply from
        // writing to the repository or the shared detalization, and the cancelled ones hide the
        // progress bar they showed.
        Utilities.cancelTask(subscriberChargesAsyncTask);
        Utilities.cancelTask(detalizationStateAsyncTask);
        Utilities.cancelTask(orderDetalizationStateAsyncTask);
    }

    /**
     * Pads day and month to two digits; day 5 with Calendar.MONTH 2 in year Y gives "05.03.Y",
     * since MONTH counts from zero.
     */
    String getDate(Calendar calendar) {
        String day, month;
        day = calendar.get(Calendar.DAY_OF_MONTH) <= 9 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) :
                String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        month = Integer.toString(calendar.get(Calendar.MONTH) + 1).length() == 1 ? "0" + (calendar.get(Calendar.MONTH) + 1) :
                String.valueOf((calendar.get(Calendar.MONTH) + 1));
        return day + "." + month + "." + calendar.get(Calendar.YEAR);
    }

    /**
     * Checks the picked date against the other bound, if it is set, and only then stores it in the
     * shared Detalization. The gap is counted in whole days of epoch time and must be from 0 to
     * 90. For example, finish on day 19800 and a picked start on day 19700 gives 100: that is
     * rejected, and because the start lies before the finish the max_period message is shown. A
     * start after the finish gives wrong_period. Both dates on the same day count as 0 and pass,
     * whatever their times.
     */
    @Override
    public void setDataInterface(Calendar c, Integer viewId) {

        DetalizationViewModel detalizationViewModel = ViewModelProviders.of(getActivity()).get(DetalizationViewModel.class);
        Detalization detalization = detalizationViewModel.getDetalization().getValue();

        // the selected period may span at most 90 days
        switch (viewId) {
            case R.id.set_start_date:
                if (detalization.getFinishDate() != null) {
                    if ((detalization.getFinishDate().getTimeInMillis() / timePeriod) - (c.getTimeInMillis() / timePeriod) <= 90 &&
                            (detalization.getFinishDate().getTimeInMillis() / timePeriod) - (c.getTimeInMillis() / timePeriod) >= 0) {
                        Logger.i("LONG_TIME", ">>" + (c.getTimeInMillis() / timePeriod));
                        detalization.setStartDate(c);
                        // The object is changed in place; setValue hands it to the observers
                        // again, and they refresh the date texts and visibility.
                        detalizationViewModel.getDetalization().setValue(detalization);
                    } else {
                        if (c.getTimeInMillis() > detalization.getFinishDate().getTimeInMillis()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.wrong_period), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getContext(), getResources().getString(R.string.max_period), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Logger.i("LONG_TIME", ">>" + (c.getTimeInMillis() / timePeriod));
                    // With no finish date yet, any start is accepted; the range is checked again
                    // when the finish date is picked.
                    detalization.setStartDate(c);
                    detalizationViewModel.getDetalization().setValue(detalization);
                }
                break;

            case R.id.set_finish_date:
                if (detalization.getStartDate() != null) {
                    if ((c.getTimeInMillis() / timePeriod) - (detalization.getStartDate().getTimeInMillis() / timePeriod) <= 90 &&
                            (c.getTimeInMillis() / timePeriod) - (detalization.getStartDate().getTimeInMillis() / timePeriod) >= 0) {
                        Logger.i("LONG_TIME", ">>" + (c.getTimeInMillis() / timePeriod));
                        detalization.setFinishDate(c);
                        detalizationViewModel.getDetalization().setValue(detalization);
                    } else {
                        if (c.getTimeInMillis() < detalization.getStartDate().getTimeInMillis()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.wrong_period), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getContext(), getResources().getString(R.string.max_period), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no start date yet, any finish is accepted; the range is checked again
                    // when the start date is picked.
                    Logger.i("LONG_TIME", ">>" + (c.getTimeInMillis() ));
                    detalization.setFinishDate(c);
                    detalizationViewModel.getDetalization().setValue(detalization);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        detalizationStateAsyncTask = new DetalizationStateAsyncTask();
        detalizationStateAsyncTask.execute();
    }

    /**
     * Rebuilds the expense rows, total and chart from each new charges list.
     */
    void getChargesObserver() {
        ChargesViewModel.Factory factory = new ChargesViewModel.Factory(getActivity().getApplication());
        chargesViewModel = ViewModelProviders.of(this, factory).get(ChargesViewModel.class);
        chargesViewModel.getData().observe(this, new Observer<List<ChargesEntity>>() {
            @Override
            public void onChanged(@Nullable List<ChargesEntity> chargesEntities) {
                // CountAllExpenses must run before setPieChartData, because setPieChartList copies
                // the total into each charge. An empty list keeps the existing rows and total and
                // only resets the chart to one zero slice.
                if (chargesEntities.size() > 0) {
                    chargesEntitiesList.clear();
                    CountAllExpenses(chargesEntities);
                }
                setPieChartData(chargesEntities);
                expensesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the refill rows in place, and hides the payments title when there are none.
     */
    void getRefillsObserver() {
        RefillViewModel.Factory factory = new RefillViewModel.Factory(getActivity().getApplication());
        refillViewModel = ViewModelProviders.of(this, factory).get(RefillViewModel.class);
        refillViewModel.getData().observe(this, new Observer<List<RefillEntity>>() {
            @Override
            public void onChanged(@Nullable List<RefillEntity> refillEntities) {
                refillEntityList.clear();
                if (refillEntities.size() > 0) {
                    refillEntityList.addAll(refillEntities);
                    paymentsTitle.setVisibility(View.VISIBLE);
                } else {
                    paymentsTitle.setVisibility(View.GONE);
                }
                refillsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the title from the period bounds found among the name/value entries.
     */
    void getChargesPeriodObserver() {
        DataViewModel.Factory factory = new DataViewModel.Factory(getActivity().getApplication());
        periodViewModel = ViewModelProviders.of(this, factory).get(DataViewModel.class);
        periodViewModel.getData().observe(this, new Observer<List<DataEntity>>() {
            @Override
            public void onChanged(@Nullable List<DataEntity> dataEntities) {
                if (dataEntities != null) {
                    String chargesPeriodFrom = "";
                    String chargesPeriodTo = "";
                    // If a name appears more than once, the last one wins; a missing bound stays
                    // empty. With from A and to B, the title receives "A - B".
                    for (int i = 0; i < dataEntities.size(); i++) {
                        DataEntity dataEntity = dataEntities.get(i);
                        if (dataEntity.getName().equals("charges_period_from")) {
                            chargesPeriodFrom = dataEntity.getValue();
                        } else if (dataEntity.getName().equals("charges_period_to")) {
                            chargesPeriodTo = dataEntity.getValue();
                        }
                    }
                    detalizationTitle.setText(String.format(getResources().getString(R.string.month_expenses_title),
                            chargesPeriodFrom + " - " + chargesPeriodTo));
                }
            }
        });
    }

    /**
     * Parses every charge value as a float and sums them; values "10.5" and "4.25" give 14.75,
     * which is then passed to Utilities.getRoundedNumber and shown after "$ ".
     */
    void CountAllExpenses(List<ChargesEntity> list) {
        allCommonExpenses = (float) 0;
        for (int i = 0; i < list.size(); i++) {
            allCommonExpenses += Float.valueOf(list.get(i).getValue());
        }
        commonExpense.setText("$ " + Utilities.getRoundedNumber(String.valueOf(allCommonExpenses)));
    }

    /**
     * Fetches the subscriber's charges and stores them; the result reaches the screen only through
     * the observers, and doInBackground always returns null.
     */
    private class SubscriberChargesAsyncTask extends AsyncTask<String, Void, JSONObject> {

        /**
         * The activity passed at creation; its application must be AppController, which holds the
         * repository.
         */
        Context context;

        public SubscriberChargesAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with the hiding in onPostExecute and onCancelled; AsyncTask calls only one of
            // the two, so both must hide the progress bar.
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String[] params) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneNumber", UserDataPreferences.getPhoneNumber());

                NetworkRequest networkRequest = new NetworkRequest(
                        getActivity(),
                        "https://mobileapp.operator.example/v2/subscriber/charges",
                        "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        jsonObject
                );

                JSONObject response = networkRequest.connect();
                // Data is stored only when code is 0 and the task has not been cancelled. Charges,
                // refills and name/value entries are all read from the same data object. A missing
                // key throws JSONException, which is only logged.
                if (response.has("code")) {
                    if (response.getInt("code") == 0) {
                        if (!isCancelled()) {
                            ((AppController) context.getApplicationContext()).getRepository().InsertCharges(DataTransfer.getCharges(response.getJSONObject("data")));
                            ((AppController) context.getApplicationContext()).getRepository().InsertRefill(DataTransfer.getRefills(response.getJSONObject("data")));
                            ((AppController) context.getApplicationContext()).getRepository().InsertListData(DataTransfer.getDataEntities(response.getJSONObject("data")));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressBarListener.setVisibility(false);
        }

        /**
         * A cancelled task gets this callback instead of onPostExecute.
         */
        @Override
        protected void onCancelled(JSONObject jsonObject) {
            super.onCancelled(jsonObject);
            progressBarListener.setVisibility(false);
        }
    }

    /**
     * Reads the current report state and merges status, text and link into the shared
     * Detalization.
     */
    private class DetalizationStateAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String[] params) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneNumber", UserDataPreferences.getPhoneNumber());

                NetworkRequest networkRequest = new NetworkRequest(
                        getActivity(),
                        "https://mobileapp.operator.example/v2/service/call-history/state/",
                        "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        jsonObject
                );

                JSONObject response = networkRequest.connect();
                if (response.has("code")) {
                    if (response.getInt("code") == 0) {
                        if (!isCancelled()) {
                           JSONObject jsonObject1 = response.getJSONObject("data");
                           // The shared object is read and changed on the background thread;
                           // postValue then hands it to the observers on the main thread.
                           Detalization detalization = detalizationViewModel.getDetalization().getValue();
                           // getString throws when a key is missing, so an incomplete reply is
                           // only logged and nothing is posted.
                           detalization.setStatus(jsonObject1.getString("status"));
                           detalization.setText(jsonObject1.getString("text"));
                           detalization.setLink(jsonObject1.getString("link"));
                           detalizationViewModel.getDetalization().postValue(detalization);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Stops the swipe spinner; this also runs after the first load from onViewCreated.
            super.onPostExecute(jsonObject);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Orders a report for the two dates in params, start at index 0 and finish at index 1, both as
     * day.month.year.
     */
    private class OrderDetalizationStateAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays unclickable until the reply arrives, so repeated taps cannot order
            // twice.
            requestDetalization.setClickable(false);
            progressBarListener.setVisibility(true);
        }

        @Override
        protected JSONObject doInBackground(String[] params) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneNumber", UserDataPreferences.getPhoneNumber());
                jsonObject.put("from", params[0]);
                jsonObject.put("to", params[1]);

                NetworkRequest networkRequest = new NetworkRequest(
                        getActivity(),
                        "https://mobileapp.operator.example/v2/service/call-history/",
                        "POST",
                        DeviceDataPreferences.getLang(),
                        UserDataPreferences.getAuthToken(),
                        jsonObject
                );

                JSONObject response = networkRequest.connect();
                if (response.has("code")) {
                    if (response.getInt("code") == 0) {
                        if (!isCancelled()) {
                            JSONObject jsonObject1 = response.getJSONObject("data");
                            Detalization detalization = detalizationViewModel.getDetalization().getValue();
                            detalization.setStatus(jsonObject1.getString("status"));
                            detalization.setText(jsonObject1.getString("text"));
                            // A new order has no file yet, so the link is cleared and the observer
                            // hides the download link until a later state request reports one.
                            detalization.setLink(null);
                            detalizationViewModel.getDetalization().postValue(detalization);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressBarListener.setVisibility(false);
            requestDetalization.setClickable(true);
        }

        @Override
        protected void onCancelled(JSONObject jsonObject) {
            // Hides the progress bar when the task is cancelled instead of finishing.
            super.onCancelled(jsonObject);
            progressBarListener.setVisibility(false);
        }
    }


}
