package com.bellator.ActiveLock;

/**
 * Receives the entries tapped in a TabListAdapter.
 */
interface TabSelectListener 
{
	/** Called when a tab is clicked in the list adapter */
	void onTabSelected(TabEntry tabEntry);
}
