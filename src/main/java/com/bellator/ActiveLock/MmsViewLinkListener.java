package com.bellator.ActiveLock;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MmsViewLinkListener implements View.OnClickListener
{
	final ViewMms mms;

	/**
	 * Opens the URI held by the ViewMms activity in a viewer.
	 * 
	 * @param mms the viewMms activity
	 */
	MmsViewLinkListener(ViewMms mms)
	{
		this.mms = mms;
	}

	@Override
	public void onClick(View v)
	{
		// Without an attachment there is nothing to view.
		if (mms.attachmentUri == null)
			return;
		// NEW_TASK lets the viewer start in its own task, apart from the ViewMms activity.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mms.attachmentUri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mms.startActivity(intent);
	}
}
