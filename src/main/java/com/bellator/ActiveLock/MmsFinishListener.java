/*
 * Click listener that closes the given ViewMms activity by calling its finish method.
 */
package com.bellator.ActiveLock;

import android.view.View;

class MmsFinishListener implements View.OnClickListener
{
	final ViewMms mms;

	MmsFinishListener(ViewMms mms)
	{
		this.mms = mms;
	}

	@Override
	public void onClick(View v)
	{
		mms.finish();
	}
}
