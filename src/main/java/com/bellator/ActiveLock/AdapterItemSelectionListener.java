/*
 * Tab selection listener that opens a tab only for entries that are SourceAdapter instances,
 * passing their source to the activity; any other entry is ignored.
 */
package com.bellator.ActiveLock;

import com.bellator.ActiveLock.adapter.SourceAdapter;

class AdapterItemSelectionListener implements TabSelectListener
{

	final ActiveLock activity;
	
	AdapterItemSelectionListener(ActiveLock activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTabSelected(TabEntry item)
	{
		if (item instanceof com.bellator.ActiveLock.adapter.SourceAdapter)
		{
			SourceAdapter sourceAdapter = (com.bellator.ActiveLock.adapter.SourceAdapter) item;
			activity.openTab(sourceAdapter.source);
		}
	}

}
