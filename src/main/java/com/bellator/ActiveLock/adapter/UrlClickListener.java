package com.bellator.ActiveLock.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.bellator.ActiveLock.IntentListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens the first link written in the tapped item's title (tweets and Facebook posts have no url
 * column).
 */
public class UrlClickListener implements AdapterView.OnItemClickListener {
	final IntentListener listener;

	public UrlClickListener(Activity activity, IntentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		openUrlFromTitle((Cursor) parent.getItemAtPosition(position), listener);
	}

	/**
	 * A title without an http(s) link opens nothing.
	 */
	public static void openUrlFromTitle(Cursor c, IntentListener listener) {
		String title = c.getString(c.getColumnIndex("title"));
		Matcher m = URL.matcher(title == null ? "" : title);
		if (m.find())
			listener.accept(new Intent(Intent.ACTION_VIEW, Uri.parse(m.group())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	static final Pattern URL = Pattern.compile("https?://\\S+");
}
