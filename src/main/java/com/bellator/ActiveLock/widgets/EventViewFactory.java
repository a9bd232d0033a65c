package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.widget.RemoteViews;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;

/**
 * Builds the event rows of a scrollable widget list.
 * Overrides getViewAt; the parent class handles the rest of the factory.
 */
class EventViewFactory extends CursorViewFactory {

    /**
     * @param eventService  the event service this factory belongs to
     * @param tab           the tab whose items this factory lists
     */
    EventViewFactory(HoneycombScrolling.EventService eventService, Tab tab, int widgetId, final int listViewId) {
        super(tab, widgetId, listViewId);
        this.eventService = eventService;
    }

    final HoneycombScrolling.EventService eventService;

    /**
     * Construct the rowView for the event at the given cursor position
     *
     * @param position (row index)
     * @return The newly built RemoteViews to display in the list
     */
    @Override
    public RemoteViews getViewAt(int position) {
        // Held for the whole row so the cursor is not replaced while it is read; onDataSetChanged
        // swaps the cursor under this same lock.
        synchronized (lock) {
            try {
                // The result is ignored; for a position out of range, the getString calls below
                // throw and the catch returns the error row.
                cursor.moveToPosition(position);

                RemoteViews rv = new RemoteViews(packageName, LayoutIds.eventRow);

                // Fill in the eventId of the selected row
                rv.setOnClickFillInIntent(ViewIds.itemContainer,
                        new Intent().putExtra(ScrollableWidget.clickExtra,
                                cursor.getString(cursor.getColumnIndex("eventId"))));

                // columnNames and columnViewIds are read by the same index, so both arrays must have
                // the same length and order.
                for (int i = 0; i < HoneycombScrolling.EventService.columnNames.length; i++) {

                    // Column names and view ids of the event service
                    int col = cursor.getColumnIndex(HoneycombScrolling.EventService.columnNames[i]);
                    int viewId = HoneycombScrolling.EventService.columnViewIds[i];

                    rv.setTextViewText(HoneycombScrolling.EventService.columnViewIds[i], cursor.getString(col));

                    // Apply the theme text color and size
                    rv.setInt(viewId, "setTextColor", App.textColor);
                    rv.setFloat(viewId, "setTextSize", HoneycombScrolling.textSize);
                }

                // The color bar takes the event color and the visibility from the "daystart" column
                rv.setInt(ViewIds.colorBar, "setBackgroundColor", cursor.getInt(cursor.getColumnIndex("color")));
                // The raw column value goes to setVisibility, so "daystart" must hold
                // View.VISIBLE, INVISIBLE or GONE.
                rv.setInt(ViewIds.colorBar, "setVisibility", cursor.getInt(cursor.getColumnIndex("daystart")));

                return rv;
            } catch (Exception e) {
                // Any failure in one row yields the error row instead of breaking the list.
                e.printStackTrace();

                // default row (see parent)
                return createErrorView();
            }
        }
    }
}
