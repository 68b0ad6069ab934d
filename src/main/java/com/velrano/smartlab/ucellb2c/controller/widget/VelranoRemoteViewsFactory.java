/*
 * Supplies the rows of a home-screen widget's list, built from BalanceEntity items for the phone
 * number tied to one widget id. On each refresh, onDataSetChanged first loads the cached plan and
 * balance JSON for that number into data. It then runs UpdateBalanceData and waits for its result;
 * when that result is a list, it replaces data and the status shows the refresh time. The task
 * posts to a plan endpoint and a balance endpoint, caches each response that returns HTTP 200, and
 * builds one plan row followed by four balance rows through getBalancesList. getViewAt maps each
 * entry's name to a localized title and a formatted amount, while the number and status header
 * goes out as a partial widget update.
 */
package com.velrano.smartlab.ucellb2c.controller.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.crashlytics.android.Crashlytics;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.LocaleHelper;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.WidgetDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.WidgetNetworkRequest;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class VelranoRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    Context context;
    Intent intent;
    int widgetID;
    /**
     * Rows read by getCount and getViewAt. setDefaultLastValue and a successful fetch in
     * onDataSetChanged can each replace it, so after a refresh it may no longer be the list passed
     * to the constructor.
     */
    List<BalanceEntity> data;
    /**
     * Result of the latest fetch. It is null when the task returned null or get() threw.
     */
    List<BalanceEntity> networkData;

    /**
     * data must be non-null here, because its size is logged at once.
     */
    VelranoRemoteViewsFactory(Context ctx, Intent intent, List<BalanceEntity> data, int id) {
        context = ctx;
        this.intent = intent;
        this.data = data;
        widgetID = id;
        Logger.i("LIST_VIEW_", "data size:" + data.size());

    }

    @Override
    public void onCreate() {
        if (!Fabric.isInitialized()) {
            Fabric.with(context, new Crashlytics());
        }
        Logger.i("LIST_VIEW_", "ON_CREATE");
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }


    @Override
    public long getItemId(int i) {
        // The position serves as the id, which hasStableIds reports as stable.
        return i;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Logger.i("LIST_VIEW_", "pos:" + position);
        RemoteViews rView = new RemoteViews(context.getPackageName(),
                R.layout.widget_item);

        // Re-wraps the context with the app's chosen locale, so the resource strings below follow
        // that language.
        context = LocaleHelper.onAttach(context);

        // A position outside the current list gets the bare item layout with no text set.
        if (data != null && data.size() > 0 && data.size() > position) {
            // For example, an entry ("data", total, "MB") gets the internet title and a body of
            // the rounded total, a space, and "MB".
            switch (data.get(position).getName()) {
                case "core":
                    rView.setTextViewText(R.id.title, context.getResources().getString(R.string.balance));
                    rView.setTextViewText(R.id.body, Utilities.getRoundedNumber(data.get(position).getTotal()) + " " + data.get(position).getUnit());
                    break;
                case "data":
                    rView.setTextViewText(R.id.title, context.getResources().getString(R.string.internet));
                    rView.setTextViewText(R.id.body, Utilities.getRoundedNumber(data.get(position).getTotal()) + " " + data.get(position).getUnit());
                    break;
                // Voice and SMS amounts use getIntNumber rather than the rounded form used for
                // core and data.
                case "voice":
                    rView.setTextViewText(R.id.title, context.getResources().getString(R.string.minutes));
                    rView.setTextViewText(R.id.body, Utilities.getIntNumber(data.get(position).getTotal()) + " " + data.get(position).getUnit());
                    break;
                case "sms":
                    rView.setTextViewText(R.id.title, "SMS");
                    rView.setTextViewText(R.id.body, Utilities.getIntNumber(data.get(position).getTotal()) + " " + data.get(position).getUnit());
                    break;
                // This branch renders the plan row: its name is the localized your_plan string and
                // its total is the plan title, so the body shows the title as is.
                default:
                    rView.setTextViewText(R.id.title, data.get(position).getName());
                    rView.setTextViewText(R.id.body, data.get(position).getTotal());
                    break;
            }

            if (!data.get(position).getName().equalsIgnoreCase("core")) {


                if (data.get(position).getName().equalsIgnoreCase("data")) {

                }
            }
        }

        return rView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {

        Logger.i("LIST_VIEW_", "onDataSetChanged:" + WidgetDataPreferences.getKeyNumber(String.valueOf(widgetID)));
        context = LocaleHelper.onAttach(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
        // Header layout for the whole widget, which is distinct from the per-row widget_item
        // layout.
        remoteViews.setTextViewText(R.id.number, Utilities.FormatPhone(WidgetDataPreferences.getKeyNumber(String.valueOf(widgetID))));

        // Cached values load before the fetch, so if the fetch fails the list and status still
        // show the last-known data.
        setDefaultLastValue(remoteViews);
        // Reset so a result from an earlier refresh can't be taken as this refresh's result.
        networkData = null;
        try {
            // Blocks until the network request finishes
            networkData = new UpdateBalanceData(context, intent).execute(WidgetDataPreferences.getKeyNumber(String.valueOf(widgetID))).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        if (networkData != null) {
            // Compares the first five characters of the current time and of the stored last
            // update, which is the day-month part of "dd-MM HH:mm". When both fall on the same
            // day, the status reads the today string plus "HH:mm". Otherwise it shows the full
            // day-month and time.
            if (getDate().length() > 5 && getDate().substring(0, 5).equalsIgnoreCase(UserDataPreferences.getLastUpdateWidget().substring(0, 5))) {
                remoteViews.setTextViewText(R.id.status, context.getResources().getString(R.string.today) + " " + getTime());
            } else {
                remoteViews.setTextViewText(R.id.status, getDate());
            }
            Logger.i("DATE_OPERATION", getDate().substring(0, 5));
            // Stored so the next refresh can run the same-day check, and so setDefaultLastValue
            // can show it when offline.
            UserDataPreferences.setLastUpdateWidget(getDate());
            data.clear();
            data = networkData;
        } else {
            Logger.w("DATE_OPERATION", "network_data = null");
        }
        // A partial update merges only the number and status set here into the widget, leaving its
        // other views unchanged.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetID, remoteViews);
    }

    // Fills the list from the last cached plan and balances of this widget's number
    private void setDefaultLastValue(RemoteViews remoteViews) {
        Logger.w("DATE_OPERATION", "NO NET");
        remoteViews.setTextViewText(R.id.status, UserDataPreferences.getLastUpdateWidget());
        String plansJSON = UserDataPreferences.getLastPLans(WidgetDataPreferences.getKeyNumber(String.valueOf(widgetID)));
        String balancesJSON = UserDataPreferences.getLastBalance(WidgetDataPreferences.getKeyNumber(String.valueOf(widgetID)));
        if (plansJSON != null && balancesJSON != null) {
            data = new ArrayList<>();
            try {
                data.add(new BalanceEntity(context.getResources().getString(R.string.your_plan),
                        new JSONObject(plansJSON).getJSONObject("data").getString("title"), ""));
                data.addAll(getBalancesList(new JSONObject(balancesJSON)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {

    }

    void setStatus(Context context) {

    }

    String getDate() {
        // The first five characters of this format are the day-month that onDataSetChanged
        // compares.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM HH:mm");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        return strDate;
    }

    String getTime() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        return strDate;
    }

    /**
     * Reads four objects under "data" in a fixed order. If any key is missing or isn't an object,
     * the JSONException ends the loop and the rows built so far are returned, which may be none. A
     * missing total or unit becomes an empty string through optString.
     */
    List<BalanceEntity> getBalancesList(JSONObject object) {
        List<BalanceEntity> balanceEntities = new ArrayList<>();
        try {

            JSONObject data = object.getJSONObject("data");
            ArrayList<String> namesList = new ArrayList<>();
            namesList.add(0, "core");
            namesList.add(1, "data");
            namesList.add(2, "voice");
            namesList.add(3, "sms");

            for (int i = 0; i < 4; i++) {
                JSONObject balance = data.getJSONObject(namesList.get(i));
                balanceEntities.add(
                        new BalanceEntity(namesList.get(i), balance.optString("total"), balance.optString("unit")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return balanceEntities;
    }

    /**
     * Fetches the plan and balances for the number passed as the first argument, and returns the
     * rows or null.
     */
    class UpdateBalanceData extends AsyncTask<String, Void, List<BalanceEntity>> {
        Context context;
        Intent intent;
        Integer id;

        UpdateBalanceData(Context context, Intent intent) {
            // Localized here so the your_plan title built in doInBackground uses the chosen
            // language.
            this.context = LocaleHelper.onAttach(context);
            this.intent = intent;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<BalanceEntity> doInBackground(final String... phoneNumbers) {
            List<BalanceEntity> balanceEntitiesList = new ArrayList<>();
            try {
                JSONObject request = new JSONObject();

                // One request body, holding the refresh token and the number, is sent to both
                // endpoints.
                request.put("refreshToken", UserDataPreferences.getRefreshToken());
                request.put("phoneNumber", phoneNumbers[0]);

                WidgetNetworkRequest planNetworkRequest = new WidgetNetworkRequest(context,
                        "https://app.example/v2/offer/current/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(),
                        request);

                JSONObject currentPlanJSONObject = planNetworkRequest.connect();

                // The cache is written only on HTTP 200, so another status doesn't overwrite the
                // last cached plan.
                if (planNetworkRequest.getStatusCode() == 200) {
                    UserDataPreferences.setLastPlans(phoneNumbers[0], currentPlanJSONObject.toString());
                }
                // The plan row is built from the response whatever the status. A body without
                // data.title throws and makes the whole result null.
                balanceEntitiesList.add(new BalanceEntity(context.getResources().getString(R.string.your_plan), currentPlanJSONObject.getJSONObject("data").getString("title"), ""));


                WidgetNetworkRequest balancesNetworkRequest = new WidgetNetworkRequest(context,
                        "https://app.example/v2/balance/", "POST", DeviceDataPreferences.getLang(), UserDataPreferences.getAuthToken(),
                        request);

                JSONObject balancesJSONObject = balancesNetworkRequest.connect();

                // Same rule as the plan cache: only a 200 response replaces the cached balances.
                if (balancesNetworkRequest.getStatusCode() == 200) {
                    UserDataPreferences.setLastBalance(phoneNumbers[0], balancesJSONObject.toString());
                }
                // Balance rows follow the plan row, in the same order setDefaultLastValue
                // produces.
                balanceEntitiesList.addAll(getBalancesList(balancesJSONObject));

            } catch (JSONException e) {
                e.printStackTrace();
                // Null tells onDataSetChanged the fetch failed, so it keeps the cached rows and
                // the cached status.
                balanceEntitiesList = null;
            }
            return balanceEntitiesList;
        }
    }
}
