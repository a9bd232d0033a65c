package com.bellator.ActiveLock.adapter;

import android.widget.TextView;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.data.FeedSource;
import com.bellator.ActiveLock.prefs.Prefs;

/**
 * Lists one feed type's items (Reader, Twitter or Facebook) published after the tab was last
 * cleared, newest first.
 */
public class FeedAdapter extends SourceAdapter {
	final FeedSource type;

	public FeedAdapter(FeedSource type) {
		super(type.tab, Prefs.appContext, LayoutIds.feedItem, null, COLUMNS, vIds);
		this.type = type;
		requery();
	}

	@Override
	public void requery() {
		queryHandler.startQuery(0, null, type.tab.uri, null, getSelection(type), null, getSortOrder());
	}

	@Override
	public void setViewText(TextView v, String text) {
		v.setTextColor(App.textColor);
		v.setTextSize(v.getId() == ViewIds.feedDate ? App.smallTextSize : App.textSize);
		v.setText(extractRtlText(text));
	}

	/**
	 * Reads the RFC 3339 time FeedCursor.onRefresh writes under "afterTime_<type>"; "" (everything)
	 * before the first clear.
	 */
	public static String getSelection(FeedSource type) {
		return "published > '" + Prefs.prefs.getString("afterTime_" + type.toString(), "") + "'";
	}

	public static String getSortOrder() {
		return "published desc";
	}

	/**
	 * The text without its directional formatting marks (LRM, RLM, embeddings and overrides).
	 */
	public static String extractRtlText(String text) {
		if (text == null)
			return null;
		return text.replaceAll("[\u200e\u200f\u202a-\u202e]", "");
	}

	public static final String[] COLUMNS = new String[]{"source_title", "title", "summary", "formattedDate"};
	public static final int[] vIds = new int[]{ViewIds.sourceTitle, ViewIds.title, ViewIds.summary, ViewIds.feedDate};
}
