package com.velrano.smartlab.ucellb2c.controller.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.WidgetDataPreferences;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

/**
 * Home-screen balance widget. Each instance shows the number chosen for it in
 * SetAppWidgetConfigure; its list is filled by VelranoWidgetService.
 */
public class VelranoWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // A null value removes the widget's stored number.
        for (int appWidgetId : appWidgetIds) {
            WidgetDataPreferences.setKeyNumber(String.valueOf(appWidgetId), null);
        }
    }

    /**
     * Binds the widget's list to VelranoWidgetService and asks its factory to reload, which
     * refreshes the rows and the status.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Intent intent = new Intent(context, VelranoWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Service intents are told apart without their extras, so the data Uri gives each widget
        // its own factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
        remoteViews.setTextViewText(R.id.number, Utilities.FormatPhone(WidgetDataPreferences.getKeyNumber(String.valueOf(appWidgetId))));
        remoteViews.setRemoteAdapter(R.id.widget_list, intent);
        remoteViews.setEmptyView(R.id.widget_list, R.id.widget_empty);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
    }
}
