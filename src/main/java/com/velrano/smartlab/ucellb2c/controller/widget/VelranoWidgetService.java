/*
 * Hands the widget's list host a new VelranoRemoteViewsFactory for each request, passing the
 * application context, the intent, a fresh empty list and the widget id.
 */
package com.velrano.smartlab.ucellb2c.controller.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class VelranoWidgetService extends RemoteViewsService {

    final String TAG = VelranoWidgetService.class.getSimpleName().toUpperCase();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        List<BalanceEntity> balanceEntities = new ArrayList<>();
        // Without the extra the id is INVALID_APPWIDGET_ID, and the factory then uses that value
        // as its key for number lookups.
        int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        Logger.i("LIST_VIEW_", "onGetViewFactory id=" + id);
        return (new VelranoRemoteViewsFactory(this.getApplicationContext(),
                intent, balanceEntities, id));
    }


}
