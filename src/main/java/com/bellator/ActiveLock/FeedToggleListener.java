package com.bellator.ActiveLock;

import android.view.View;
import android.widget.CheckedTextView;

class FeedToggleListener implements View.OnClickListener {
	final FeedsStepListener feedsStep;

	FeedToggleListener(FeedsStepListener feedsStepListener) {
		this.feedsStep = feedsStepListener;
	}

	public void onClick(View v) {
		((CheckedTextView) v).toggle();
	}
}
