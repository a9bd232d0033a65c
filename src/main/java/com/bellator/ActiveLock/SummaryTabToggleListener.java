/*
 * Flips the tapped row's check mark; nothing is saved until SummaryStepListener.onClick reads the
 * rows.
 */
package com.bellator.ActiveLock;

import android.view.View;
import android.widget.CheckedTextView;

class SummaryTabToggleListener implements View.OnClickListener {
	final SummaryStepListener summaryStep;

	SummaryTabToggleListener(SummaryStepListener summaryStepListener) {
		this.summaryStep = summaryStepListener;
	}

	public void onClick(View v) {
		((CheckedTextView) v).toggle();
	}
}
