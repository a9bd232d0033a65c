/*
 * Renders the rows of the Reorder screen's list. Every row but the last shows a tab from
 * reorder.tabs with its label and icon, and the last row is a centred footer text.
 */
package com.bellator.ActiveLock.prefs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;

import java.util.List;

class ReorderAdapter extends ArrayAdapter {
	final Reorder reorder;
	
	ReorderAdapter(Reorder _reorder, Context c, int resource, int textViewResourceId, List items) {
		super(c, resource, textViewResourceId, items);
		reorder = _reorder;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Recycled rows are reused as they are, so each branch below resets the text, gravity and
		// icon to clear leftovers from the other kind of row.
		if (v == null) {
			v = reorder.getLayoutInflater().inflate(LayoutIds.reorder_item, parent, false);
		}
		
		TextView text = (TextView)v.findViewById(ViewIds.label);
		// getCount() comes from the items list, which is expected to hold one more entry than
		// reorder.tabs; with 4 tabs and 5 items, positions 0-3 map to tabs and position 4 is the
		// footer.
		if (position == getCount() - 1) {
			text.setText(StringIds.reorderFooter);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			Tab match = reorder.tabs.get(position);
			text.setText(match.getLabel());
			text.setGravity(Gravity.LEFT);

			// The owner tab uses its own drawable instead of its smallIconId.
			text.setCompoundDrawablesWithIntrinsicBounds(match == Tab.owner
					? DrawableIds.ownerIcon
					: match.smallIconId, 0, 0, 0);			
		}
		
		return v;
	}
}
