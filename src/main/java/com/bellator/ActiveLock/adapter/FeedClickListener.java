package com.bellator.ActiveLock.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.bellator.ActiveLock.IntentListener;

/**
 * Opens the link of the tapped feed item.
 */
public class FeedClickListener implements AdapterView.OnItemClickListener {
	final IntentListener listener;

	public FeedClickListener(Activity activity, IntentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		openItem((Cursor) parent.getItemAtPosition(position), listener);
	}

	/**
	 * Views the row's url column; a row without one opens nothing.
	 */
	public static void openItem(Cursor c, IntentListener listener) {
		String url = c.getString(c.getColumnIndex("url"));
		if (url != null)
			listener.accept(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
