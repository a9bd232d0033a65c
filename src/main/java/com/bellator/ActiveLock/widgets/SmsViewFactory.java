/*
 * Builds one RemoteViews row for each SMS cursor position in the scrollable widget list, holding
 * the shared lock while the cursor is read. Each row fills the views of SmsAdapter's column table
 * by index. The avatar view gets a decoded bitmap, the type view is blanked, and the other views
 * get text in the theme color and size. Any exception returns the parent's error view.
 */
package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.ImageCache;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.adapter.SmsAdapter;
import com.bellator.ActiveLock.prefs.Prefs;

class SmsViewFactory extends CursorViewFactory {

    final HoneycombScrolling.SMSService smsService;
    String[] columnNames;
    int[] viewIds;

    // Created by the SMS service this factory belongs to
    SmsViewFactory(HoneycombScrolling.SMSService smsService, Tab tab, int widgetId, final int listViewId) {
        super(tab, widgetId, listViewId);

        // columnNames and viewIds are read by the same index, so they must match in length and
        // order. A shorter viewIds throws inside getViewAt, and that row becomes the error view.
        columnNames = SmsAdapter.COLUMNS;
        viewIds = SmsAdapter.vIds;
        this.smsService = smsService;
    }

    // Construct the rowView for the message at the given cursor position
    @Override
    public RemoteViews getViewAt(int position) {
        synchronized (lock) {
            try {
                cursor.moveToPosition(position);
                RemoteViews rv = new RemoteViews(packageName, LayoutIds.smsRow);

                // Fill in the first cursor column of the selected item
                Intent fillInIntent = new Intent().putExtra(ScrollableWidget.clickExtra, cursor.getString(0));
                rv.setOnClickFillInIntent(ViewIds.itemContainer, fillInIntent);
                rv.setInt(ViewIds.itemContainer, "setBackgroundResource", DrawableIds.rowBackground);

                for (int i = 0; i < columnNames.length; i++) {
                    int col = cursor.getColumnIndex(columnNames[i]);
                    int viewId = viewIds[i];
                    // The avatar column holds an image URI, not text, so it is handled separately
                    // from the text columns.
                    if (viewId == ViewIds.smsImage) {
                        String avatarUri = cursor.getString(col);

                        // A null URI hides the image view; any other value makes it visible and
                        // sets it to the decoded bitmap.
                        if (avatarUri == null) {
                            rv.setViewVisibility(viewId, View.GONE);
                        } else {
                            rv.setViewVisibility(viewId, View.VISIBLE);
                            Uri uri = Uri.parse(avatarUri);
                            // The bitmap is decoded through ImageCache every time this row is
                            // built.
                            Bitmap bm = ImageCache.decodeSampled(Prefs.appContext, uri, 200);
                            rv.setImageViewBitmap(viewId, bm);
                        }
                    } else if (viewId == ViewIds.smsType) {
                        // The type column's value is never shown; its text is always set to empty.
                        rv.setTextViewText(ViewIds.smsType, "");
                    } else {
                        rv.setTextViewText(viewId, cursor.getString(col));
                        rv.setInt(viewId, "setTextColor", App.textColor);
                        rv.setFloat(viewId, "setTextSize", HoneycombScrolling.textSize);
                    }
                }
                // Runs after the loop so the date view ends at three quarters of the base size,
                // whether or not it was set in the loop. For example, textSize 16 gives 12.
                rv.setFloat(ViewIds.smsDate, "setTextSize", 0.75f * HoneycombScrolling.textSize);

                return rv;
            } catch (Exception e) {
                e.printStackTrace();
                return createErrorView();
            }
        }
    }
}
