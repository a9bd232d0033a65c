/*
 * List adapter for TabEntry items. refresh empties the list and re-reads the maximum number of
 * label lines, addItem appends entries, and getView inflates one row per entry. Clicking a row's
 * icon passes that entry to the TabSelectListener given to the constructor.
 */
package com.bellator.ActiveLock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.ActiveLock.prefs.Prefs;

import java.util.ArrayList;

public class TabListAdapter extends BaseAdapter {
	
	ArrayList items = new ArrayList();
	Activity activity;
	TabSelectListener listener;
	private int maxLines;

	TabListAdapter(Activity activity, TabSelectListener listener) {
		this.activity = activity;
		this.listener = listener;
		refresh();
	}

	void refresh() {
		// The list is left empty, so entries must be added again with addItem afterwards.
		items.clear();
		maxLines = Prefs.getMaxItems();
		Logger.log("maxLines = " + maxLines);
	}

	void addItem(TabEntry entry) {
		items.add(entry);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TabEntry entry = (TabEntry) items.get(position);
		View v = activity.getLayoutInflater().inflate(LayoutIds.tabItem, null);
		ImageView icon = (ImageView) v.findViewById(ViewIds.tabIcon);
		TextView text = (TextView) v.findViewById(ViewIds.tabLabel);
		icon.setPadding(5, 0, 0, 0);
		// Only the icon is clickable; the label has no listener.
		icon.setOnClickListener(new TabItemClickListener(this, entry));
		entry.setIcon(icon);
		text.setTextSize(App.smallTextSize);
		text.setTextColor(App.textColor);
		// Labels are clipped to the line count read at the last refresh.
		text.setMaxLines(maxLines);
		text.setText(entry.getLabel());

		return v;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
