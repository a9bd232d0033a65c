/*
 * When a dialog button is pressed, opens the market page for a task provider app. If the link
 * cannot be opened, a toast is shown.
 */
package com.bellator.ActiveLock.prefs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;

class MarketLinkClickListener implements android.content.DialogInterface.OnClickListener {
	private final TaskProvider provider;
	private final Activity activity;

	MarketLinkClickListener(TaskProvider taskProvider, Activity act){
		provider = taskProvider;
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// TouchDown links to a publisher search instead of a package details page; every other
			// provider uses its packageName.
			String url = provider == TaskProvider.TouchDown ?
					"market://search?q=pub:\"NitroDesk, Inc.\"" :
						"market://details?id="+provider.packageName;
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(url)));
		} catch (Exception e){
			// startActivity throws when no activity handles the market link. Any exception lands
			// here.
			Toast.makeText(activity, StringIds.market_unavailable, Toast.LENGTH_LONG).show();
		}
	}
}
