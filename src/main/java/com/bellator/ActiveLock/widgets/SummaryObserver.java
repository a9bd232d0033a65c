/*
 * When any observed content changes, tells the app widget manager that this widget's summary list
 * is stale, so the host calls onDataSetChanged on the factory again.
 */
package com.bellator.ActiveLock.widgets;

import android.appwidget.AppWidgetManager;
import android.database.ContentObserver;
import android.os.Handler;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;

class SummaryObserver extends ContentObserver {

    final SummaryViewFactory factory;
    private final int widgetId;

    SummaryObserver(SummaryViewFactory factory, Handler handler, int widgetId) {
        super(handler);
        this.factory = factory;
        this.widgetId = widgetId;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.log("SummaryViewFactory onChange ");
        // Stores a fresh AppWidgetManager on the factory before using it, so the factory's field
        // does not need to be set beforehand.
        factory.widgetManager = AppWidgetManager.getInstance(Prefs.appContext);
        factory.widgetManager.notifyAppWidgetViewDataChanged(widgetId, ViewIds.summaryList);
    }
}
