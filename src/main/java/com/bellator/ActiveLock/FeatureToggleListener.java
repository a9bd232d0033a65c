/*
 * Flips the checked state of a feature row; nothing is saved until the features step's next button
 * reads all rows. The clicked view must be a CheckedTextView.
 */
package com.bellator.ActiveLock;

import android.view.View;
import android.widget.CheckedTextView;

class FeatureToggleListener implements View.OnClickListener {
	final FeaturesStepListener featuresStep;

	FeatureToggleListener(FeaturesStepListener featuresStepListener) {
		this.featuresStep = featuresStepListener;
	}

	public void onClick(View v) {
		((CheckedTextView) v).toggle();
	}
}
