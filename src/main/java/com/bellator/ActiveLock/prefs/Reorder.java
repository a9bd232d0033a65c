/*
 * Lets the user reorder tabs by tapping a row to pick up its tab, then tapping a row to drop it.
 * While loaded, tabs backs the adapter and ends with a null placeholder row. hiddenTabs holds the
 * tabs not offered for reordering so they can be written back after the visible ones. onResume
 * sets up the toggle and loads the order it selects; onPause saves that order and refreshes the
 * widget.
 */
package com.bellator.ActiveLock.prefs;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

import java.util.ArrayList;

public class Reorder extends ListActivity {

	ArrayList<Tab> tabs = new ArrayList<Tab>();
	ArrayList<Tab> hiddenTabs = new ArrayList<Tab>();
	
	TextView pendingLabel;
	Tab heldTab;
	int heldIndex;
	ArrayAdapter adapter;
	ToggleButton ownerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.reorder);
		
		setTitle(StringIds.reorder_title);
		
		pendingLabel = (TextView) findViewById(ViewIds.pending_label);
		pendingLabel.setBackgroundResource(DrawableIds.pending_background);
		
		adapter = new ReorderAdapter(this,this,
				LayoutIds.reorder_item,ViewIds.label,tabs);
		setListAdapter(adapter);
		
		findViewById(ViewIds.reset).setOnClickListener(new ResetOrderListener(this));
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// While a tab is held it is out of tabs, so the list is one row shorter. Dropping on
		// position p inserts the tab before the row now at p.
		if (heldTab == null) {
			// the last row is the empty end-of-list slot
			if (position < tabs.size() - 1) {
				heldTab = tabs.remove(position);
				heldIndex = position;
				pendingLabel.setText(heldTab.getLabel());
				pendingLabel.setCompoundDrawablePadding(5);
				pendingLabel.setCompoundDrawablesWithIntrinsicBounds(
						heldTab == Tab.owner ? DrawableIds.ownerIcon : heldTab.smallIconId, 
						0, 0, 0);
			}
		} else {
			tabs.add(position,heldTab);
			heldTab = null;
			pendingLabel.setText("");
			pendingLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onPause();
		saveTabs(ownerToggle.isChecked());
		WidgetUpdateService.startUpdate(this);
	}
	/**
	 * A held tab goes back to its original index, the trailing null row is dropped, and hidden
	 * tabs are appended before the order is stored. Both lists stay empty until loadTabs runs
	 * again. An empty list means nothing was loaded, so nothing is saved.
	 */
	void saveTabs(boolean summary) {
		if (tabs.size() == 0) {
			return;
		}
		Logger.debug("saveTabs " + summary);
		if (heldTab != null) {
			tabs.add(heldIndex,heldTab);
			heldTab=null;
			pendingLabel.setText("");
			pendingLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		tabs.remove(tabs.size()-1);
		tabs.addAll(hiddenTabs);
		Tab.putTabsInOrder(tabs.toArray(
				new Tab[tabs.size()]),summary);
		tabs.clear();
		hiddenTabs.clear();
	}
	/**
	 * The owner tab is listed only when it is shown and the summary order is selected. Other tabs
	 * are hidden when they are not shown, are special, or are summary-enabled while the summary
	 * order is selected.
	 */
	void loadTabs() {
		tabs.clear();
		hiddenTabs.clear();
		boolean summary = ownerToggle.isChecked();
		Logger.debug("getTabs " + summary);
		for (Tab t : Tab.getTabsInOrder(summary)) {
			if (t == Tab.owner) {
				if (t.isShown() && summary) {
					tabs.add(t);
				} else {
					hiddenTabs.add(t);
				}
			} else if (! t.isShown() ||
					(summary && t.isSummaryEnabled()) ||
					t.isSpecial) {
				hiddenTabs.add(t);
			} else {
				tabs.add(t);
			}
		}		
		tabs.add(null);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();	
		
		ownerToggle = (ToggleButton) findViewById(ViewIds.owner_toggle);
		ownerToggle.setOnCheckedChangeListener(new ReorderToggleListener(this));
		
		if (Tab.owner.isShown()) {
			ownerToggle.setChecked(true);
			ownerToggle.setEnabled(true);
		} else {
			ownerToggle.setChecked(false);
			ownerToggle.setEnabled(false);
		}
		loadTabs();
		
	}	
}
