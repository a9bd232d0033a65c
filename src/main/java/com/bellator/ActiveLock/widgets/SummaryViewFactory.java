/*
 * Supplies the rows of a widget's summary list, one row per shown tab that has summaries enabled.
 * onCreate sets packageName, builds the items and registers one SummaryObserver on every tab that
 * has a uri. The observer makes the widget manager call onDataSetChanged, which rebuilds
 * summaryService.items under the lock. getViewAt and getCount read the list under the same lock,
 * so they never see a rebuild half done. onDestroy unregisters the observer.
 */
package com.bellator.ActiveLock.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;

class SummaryViewFactory implements RemoteViewsService.RemoteViewsFactory {

    final HoneycombScrolling.SummaryService summaryService;
    private final int widgetId;
    /**
     * Guards summaryService.items. It is created in the constructor so it exists before onCreate
     * starts the first rebuild.
     */
    Object lock;
    AppWidgetManager widgetManager;
    /**
     * Set in onCreate and used for every RemoteViews built here.
     */
    String packageName;
    private ContentObserver observer;

    SummaryViewFactory(HoneycombScrolling.SummaryService summaryService, int widgetId) {
        this.summaryService = summaryService;
        this.widgetId = widgetId;
        lock = new Object();
    }

    /**
     * Used when a row cannot be built: the summary header layout, with the empty label in the
     * theme color and size.
     */
    public RemoteViews buildErrorViews() {
        RemoteViews rv = new RemoteViews(packageName, LayoutIds.summaryHeader);
        rv.setInt(ViewIds.emptyLabel, "setTextColor", App.textColor);
        rv.setFloat(ViewIds.emptyLabel, "setTextSize", HoneycombScrolling.textSize);
        return rv;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        synchronized (lock) {
            try {
                // A position past the end of the list, for example after a rebuild shrank it,
                // throws here and falls back to buildErrorViews.
                SummaryItem item = (SummaryItem) summaryService.items.get(position);
                RemoteViews rv = new RemoteViews(packageName, LayoutIds.summaryItem);

                // Fill in the name of the selected tab
                Intent fillInIntent = new Intent().putExtra(ScrollableWidget.clickExtra, item.tab.toString());
                rv.setOnClickFillInIntent(ViewIds.itemContainer, fillInIntent);
                rv.setImageViewResource(ViewIds.icon, item.iconId);
                rv.setTextViewText(ViewIds.summaryText, item.title);
                // The title is limited to the max item count read at the last rebuild.
                rv.setInt(ViewIds.summaryText, "setMaxLines", summaryService.limit);
                rv.setInt(ViewIds.summaryText, "setTextColor", App.textColor);
                rv.setFloat(ViewIds.summaryText, "setTextSize", HoneycombScrolling.textSize);

                return rv;
            } catch (Exception e) {
                e.printStackTrace();

                return buildErrorViews();
            }
        }
    }

    // Rebuilds the summary items from the shown tabs
    @Override
    public void onDataSetChanged() {
        Logger.log("SummaryService onDataSetChange");
        synchronized (lock) {
            // Empty tabs are listed unless the hide_empty_summary_tabs preference is true; it
            // defaults to false, so they are shown.
            boolean showEmptyTabs = !Prefs.prefs.getBoolean("hide_empty_summary_tabs", false);
            // Cleared first so that repeated rebuilds do not add duplicate items.
            summaryService.items.clear();

            summaryService.limit = Prefs.getMaxItems();
            Logger.log("maxLines " + summaryService.limit);

            for (Tab tab : Tab.getTabsInOrder(false)) {
                if (tab.isShown() && tab.isSummaryEnabled()) {
                    // With empty tabs hidden, a tab is added only when its controller count is
                    // above zero. For example, a count of 0 skips the tab.
                    if (showEmptyTabs || tab.getTabController().getCount() > 0) {
                        summaryService.items.add(new SummaryItem(summaryService, tab));
                    }
                }
            }

            // The summary as a whole is timestamped under Tab.owner for this widget.
            HoneycombScrolling.dataCache.setLastUpdate(widgetId, Tab.owner, System.currentTimeMillis());
        }
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return summaryService.items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; hasStableIds returns false, so ids are not kept across
        // changes.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts can appear in the list: summaryItem rows and the summaryHeader error row.
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {
        Logger.log("SummaryService.onCreate");
        packageName = Prefs.appContext.getPackageName();
        // Items are built before the observer is registered, so the first getCount already
        // reflects the current tabs.
        onDataSetChanged();
        // The observer asks the widget manager to reload the summary list of this widgetId when
        // the content of any tab changes.
        observer = new SummaryObserver(this, new Handler(), widgetId);
        for (Tab tab : Tab.values()) {
            // Tabs without a uri are not observed. Passing true also reports changes to URIs below
            // each tab's uri.
            if (tab.uri != null)
                Prefs.appContext.getContentResolver().registerContentObserver(tab.uri, true, observer);
        }
    }

    @Override
    public void onDestroy() {
        // One observer is registered for every tab uri, and a single unregister removes all of
        // those registrations.
        Prefs.appContext.getContentResolver().unregisterContentObserver(observer);
    }
}
