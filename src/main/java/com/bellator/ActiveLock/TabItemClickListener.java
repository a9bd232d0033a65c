package com.bellator.ActiveLock;

import android.view.View;

class TabItemClickListener implements View.OnClickListener
{
	final TabListAdapter adapter;
	private final TabEntry tab;

	/**
	 * Passes a tab select event to the TabSelectListener passed to the 
	 * TabListAdapter constructor.
	 * 
	 * @param tab the clicked tab entry
	 */
	TabItemClickListener(TabListAdapter adapter, TabEntry tab)
	{
		this.adapter = adapter;
		this.tab = tab;
	}

	/**
	 * Passes the entry bound when the row was built, not one looked up from the clicked view.
	 */
	@Override
	public void onClick(View v)
	{
		adapter.listener.onTabSelected(tab);
	}
}
