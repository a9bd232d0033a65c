/*
 * Expands or collapses a row's summary text in place on each tap; TabNavigator keeps one of these
 * in its itemClickListener field.
 */
package com.bellator.ActiveLock;

import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SummaryToggleListener implements AdapterView.OnItemClickListener {
    final TabNavigator tabs;

    SummaryToggleListener(TabNavigator tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        TextView summary = (TextView) v.findViewById(ViewIds.summaryText);

        if (summary.getVisibility() == View.GONE) {
            // On expanding, the summary column is read from the adapter's item for that row and
            // rendered as HTML. If parsing throws, the raw text is shown instead.
            summary.setVisibility(View.VISIBLE);
            Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
            String raw = cursor.getString(cursor.getColumnIndex("summary"));
            try {
                summary.setText(Html.fromHtml(raw));
            } catch (Exception e) {
                summary.setText(raw);
            }

        } else {
            summary.setVisibility(View.GONE);
        }
    }
}
