/*
 * Runs the summary step of GettingStarted. It lists each shown default tab as a checkable row, and
 * when the step is clicked it saves the rows' check states to the preferences and moves to the
 * next step.
 */
package com.bellator.ActiveLock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.bellator.ActiveLock.prefs.Prefs;

public class SummaryStepListener extends StepClickListener  {
	final GettingStarted screen;
    private LinearLayout itemContainer;
    
	SummaryStepListener(GettingStarted screen, Activity activity) {
		super(screen);
		this.screen = screen;
		LayoutInflater inflater = activity.getLayoutInflater();
		itemContainer = (LinearLayout) activity.findViewById(ViewIds.itemContainer);
        SummaryTabToggleListener toggleListener = new SummaryTabToggleListener(this);
		// Only tabs whose isShown is true get a row. Each row keeps its Tab as its tag, which
		// onClick reads back.
		for (Tab tab : Prefs.defaultTabs) {
			if (tab.isShown()) {
				CheckedTextView source = (CheckedTextView) inflater.inflate(LayoutIds.checkedItem, null);
				source.setTag(tab);
				source.setCompoundDrawablesWithIntrinsicBounds(tab.smallIconId, 0, 0, 0);
				source.setText(tab.getTitle());
				source.setChecked(tab.isSummaryEnabled());
				source.setOnClickListener(toggleListener);
				itemContainer.addView(source);
			}
		}
	}
	
	/**
	 * Every child of itemContainer must be a row added by the constructor. Example: email checked
	 * and sms unchecked store true and false under their summary keys, and true under
	 * Tab.owner.prefName; with every row unchecked, false is stored there.
	 */
	public void onClick(View view) {
		SharedPreferences.Editor editor = Prefs.prefs.edit();
		boolean checked = false;
		for (int i=0; i<itemContainer.getChildCount(); i++) {
			CheckedTextView source = (CheckedTextView)itemContainer.getChildAt(i);
			Tab tab = (Tab) source.getTag();
			boolean enabled = source.isChecked();
			checked |= enabled;
			editor.putBoolean(tab.summaryKey, enabled);
		}
		editor.putBoolean(Tab.owner.prefName, checked);
		// Commits before goToNext, so the values are written before the next step runs.
		editor.commit();
		screen.goToNext();
    }
}
