/*
 * Shows a dialog for the tab named by the intent action and, on OK, calls onRefresh on that tab's
 * controller, or on every shown summary-enabled tab when the tab is owner. Either button closes
 * the dialog.
 */
package com.bellator.ActiveLock.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;

	// show a dialog box to handle clearing a tab
	public class WidgetUpdateService$ConfirmClear extends Activity implements View.OnClickListener {
		Tab button;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Tab.valueOf throws if the action is null or not a Tab name.
			button = Tab.valueOf(getIntent().getAction());		// get the button to clear
			
			setContentView(LayoutIds.confirmClear);
			
			final TextView dialogMessage = (TextView)findViewById(ViewIds.dialogMessage);
			dialogMessage.setText(button.getKeyName() + ": " + getString(StringIds.clearConfirmation));
			
			final View okButton = findViewById(ViewIds.okButton);
			okButton.setOnClickListener(this);
			
			final View cancelButton = findViewById(ViewIds.cancelButton);
			cancelButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if(id == ViewIds.okButton) {		// Clear
				if(button == Tab.owner) {
					for(Tab tab: Tab.values()) {
						if(tab.isShown() && tab.isSummaryEnabled()) tab.getTabController().onRefresh();
					}
				}
				else {
					button.getTabController().onRefresh();
				}
			}
			// Reached for both OK and Cancel, so either button closes the dialog.
			finish();
		}
	}
