/*
 * Ties one tab to its summary view and its list panel inside the navigator. attachTo records the
 * panel's position in the animator, and updateVisibility hides or shows the view and starts a
 * background count for text views.
 */
package com.bellator.ActiveLock;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

class FeatureItem {
	final TabNavigator host;
	Tab source;
	View view;
	DefaultListPanel panel;
	int panelIndex;

	FeatureItem(TabNavigator host, Tab source, View view) {
		this.host = host;
		this.source = source;
		this.view = view;
	}
	
	/**
	 * panel must be set and inflated first, since its root is added; the index is the child count
	 * before adding, e.g. 0 for the first panel.
	 */
	void attachTo(ViewAnimator viewAnimator) {
		panelIndex = viewAnimator.getChildCount();
		viewAnimator.addView(panel.root);
	}

	public boolean updateVisibility() {
		boolean isVisible = false;
		if (view != null) {
			// Hidden when the tab is not shown or when its summary is enabled.
			if (!source.isShown() || source.isSummaryEnabled()) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				isVisible = true; 
				// Find any active TextViews and update their counts:
				if (view instanceof TextView) {
					TextView textView = (TextView) view;
					// While locked, a tab that is not enabled shows the placeholder count instead
					// of loading one.
					if (!ActiveLock.locked || source.isEnabled()) {
						// Kick off background loading:
						new CountLoader(this, textView).execute();
					} else {
						textView.setText(host.emptyCount);
					}
				}
				host.applyPanelBackground(view);
			}
		}
		return isVisible;
	}
}
