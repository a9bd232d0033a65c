package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.widget.RemoteViews;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.adapter.FeedAdapter;

/**
 * Builds the feed rows of a scrollable widget list.
 * Overrides getViewAt; the parent class handles the rest of the factory.
 */
class FeedViewFactory extends CursorViewFactory {

    /**
     * @param feedService   the feed service this factory belongs to
     * @param tab           the tab whose items this factory lists
     */
    FeedViewFactory(HoneycombScrolling.FeedService feedService, Tab tab, int widgetId, final int listViewId) {
        super(tab, widgetId, listViewId);
        this.feedService = feedService;
    }

    final HoneycombScrolling.FeedService feedService;

    /**
     * Construct the rowView for the feed entry at the given cursor position
     *
     * @param position (row index)
     * @return the newly built RemoteViews to display in the list
     */
    @Override
    public RemoteViews getViewAt(int position) {
        // Same lock as the parent's cursor handling, so the cursor cannot be swapped mid-row.
        synchronized (lock) {
            try {
                cursor.moveToPosition(position);

                RemoteViews rv = new RemoteViews(packageName, LayoutIds.feedRow);

                // Fill in the first cursor column of the selected position
                Intent fillInIntent = new Intent().putExtra(ScrollableWidget.clickExtra, cursor.getString(0));
                // Column 0 of the projection becomes the click extra, whatever its name.
                rv.setOnClickFillInIntent(ViewIds.itemContainer, fillInIntent);
                rv.setInt(ViewIds.itemContainer, "setBackgroundResource", DrawableIds.rowBackground);

                // columnNames and columnViewIds match the projection and row widget view IDs
                for (int i = 0; i < HoneycombScrolling.FeedService.columnNames.length; i++) {
                    // getColumnIndex returns -1 for a name missing from the projection;
                    // getString(-1) then throws and the error row is returned.
                    int col = cursor.getColumnIndex(HoneycombScrolling.FeedService.columnNames[i]);
                    rv.setTextViewText(HoneycombScrolling.FeedService.columnViewIds[i], FeedAdapter.extractRtlText(cursor.getString(col)));

                    // use the theme colors configured by the app preferences
                    rv.setInt(HoneycombScrolling.FeedService.columnViewIds[i], "setTextColor", App.textColor);
                    // The loop sets the base size on every view, so the smaller size for
                    // columnViewIds[3] must be applied after it. Example: textSize 16 gives 12.
                    rv.setFloat(HoneycombScrolling.FeedService.columnViewIds[i], "setTextSize", HoneycombScrolling.textSize);
                }

                // the fourth view gets a smaller text size
                rv.setFloat(HoneycombScrolling.FeedService.columnViewIds[3], "setTextSize", 0.75f * HoneycombScrolling.textSize);

                return rv;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed row becomes the error row rather than failing the list.
                return createErrorView();
            }
        }
    }
}
