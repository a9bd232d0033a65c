/*
 * Handles a tap in the color grid: passes the color at the tapped position in App.accountColors to
 * the callback, then closes the dialog.
 */
package com.bellator.ActiveLock.data;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.bellator.ActiveLock.App;

class ColorPickListener implements AdapterView.OnItemClickListener
{
	private final ColorCallback listener;
	private final AlertDialog dialog;
	
	ColorPickListener(ColorCallback listener, AlertDialog dialog)
	{
		this.listener = listener;
		this.dialog = dialog;
		
	}

	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// position indexes App.accountColors directly, as SwatchAdapter does when drawing the
		// grid.
		listener.onColorPicked(App.accountColors[position]);
		
		// A dismiss failure is only logged, since the color has already been delivered.
		try {
			dialog.dismiss();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
