/*
 * Lets the user pick which stored number a home-screen widget shows. onCreate reads the widget id
 * from the launching intent and fills a RecyclerView from the NumberViewModel observer, which
 * refills a list shared with the adapter. A tap on an item saves the chosen number under that
 * widget id, redraws the widget and returns RESULT_OK with the id, while leaving through the back
 * button sets no result. The language comes from preferences when the context is attached and on
 * configuration changes.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs;

import android.appwidget.AppWidgetManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.adapters.WidgetNumbersAdapter;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.LocaleHelper;
import com.velrano.smartlab.ucellb2c.controller.WidgetDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.ContextWrapper;
import com.velrano.smartlab.ucellb2c.controller.widget.VelranoWidgetProvider;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.livedata.viewmodel.NumberViewModel;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SetAppWidgetConfigure extends FragmentActivity implements WidgetNumbersAdapter.ClickListener {
    private final String TAG = SetAppWidgetConfigure.class.getSimpleName().toUpperCase();

    @Override
    protected void attachBaseContext(Context base) {
        Logger.i(TAG,"ATTACH_BASE_CONTEXT");
        Context newContext = ContextWrapper.wrap(base, new Locale(DeviceDataPreferences.getLang()));
        super.attachBaseContext(LocaleHelper.onAttach(newContext));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG,"onConfigurationChanged");
        Configuration config = ContextWrapper.setConfiguration(newConfig,new Locale(DeviceDataPreferences.getLang()));
        super.onConfigurationChanged(config);
    }

    ImageButton backBtn;
    RecyclerView numberRecyclerView;
    NumberViewModel numberViewModel;
    /**
     * Backs the adapter: the observer changes this same list in place, so the adapter sees new
     * items after notifyDataSetChanged, and clicks index into it by position.
     */
    List<NumberEntity> numberEntities;
    WidgetNumbersAdapter numbersAdapter;
    int mAppWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_settings);

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        numberRecyclerView = findViewById(R.id.numbers_recycler_view);
        numberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        numberEntities = new ArrayList<>();
        numbersAdapter = new WidgetNumbersAdapter(numberEntities);
        numbersAdapter.setClickListener(this);
        numberRecyclerView.setAdapter(numbersAdapter);

        getNumbersObserver();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // When the extras are missing, the field keeps its default 0, which equals
            // AppWidgetManager.INVALID_APPWIDGET_ID, so the check below closes the screen in that
            // case too.
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid id there is no widget to configure, and finishing before any setResult
        // leaves the result as RESULT_CANCELED.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) finish();
    }

    @Override
    public void ItemClicked(View view, int position) {
        switch (view.getId()) {
            case R.id.item:
                // The key is the widget id as a string, so each widget keeps its own number. The
                // position matches numberEntities because the adapter shows that list in the same
                // order.
                WidgetDataPreferences.setKeyNumber(String.valueOf(mAppWidgetId), numberEntities.get(position).getNumber());
                // Redraws the widget with the saved number here, because the system does not call
                // the provider's update when a widget with a configure screen is first added.
                VelranoWidgetProvider.updateWidget(this, AppWidgetManager.getInstance(this), mAppWidgetId);
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // RESULT_OK with the widget id tells the widget host that setup succeeded and the
                // widget should stay; without it the host removes the new widget.
                setResult(RESULT_OK, resultValue);
                finish();
                break;
        }
    }

    void getNumbersObserver(){
        NumberViewModel.Factory factory = new NumberViewModel.Factory(getApplication());
        numberViewModel = ViewModelProviders.of(SetAppWidgetConfigure.this,factory).get(NumberViewModel.class);
        numberViewModel.getNumbers().observe(this, new Observer<List<NumberEntity>>() {
            @Override
            public void onChanged(@Nullable List<NumberEntity> numbers) {
                // An empty list leaves the current entries as they are.
                if (numbers.size() > 0){
                    numberEntities.clear();
                    // The active number goes to the top of the list
                    for (int i = 0;i < numbers.size();i++){
                        NumberEntity one = numbers.get(i);
                        // Example: [A, B (active), C] becomes [B, A, C]. With several active
                        // numbers, the last active one ends up on top.
                        if (one.getActive())
                            numberEntities.add(0, one);
                        else
                            numberEntities.add(one);
                    }
                    numbersAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
