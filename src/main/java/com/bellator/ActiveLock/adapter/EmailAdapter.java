package com.bellator.ActiveLock.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.data.AccountType;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.prefs.Prefs;

/**
 * Lists the stored e-mail issued after the time the tab was last cleared, newest first.
 */
public class EmailAdapter extends SourceAdapter {
	public EmailAdapter() {
		super(Tab.email, Prefs.appContext, LayoutIds.emailItem, null, COLUMNS, vIds);
		requery();
	}

	@Override
	public void requery() {
		changed = false;
		queryHandler.startQuery(0, null, DBProvider.emailUri, null, getSelection(), null, getSortOrder());
	}

	public void requeryIfNeeded() {
		if (changed)
			requery();
	}

	@Override
	public void setViewText(TextView v, String text) {
		v.setTextColor(App.textColor);
		v.setTextSize(App.textSize);
		if (v.getId() == ViewIds.summary) {
			v.setMaxLines(maxLines);
			v.setVisibility(ActiveLock.locked && Prefs.isHideEmailBody() ? View.GONE : View.VISIBLE);
		} else if (v.getId() == ViewIds.emailDate || v.getId() == ViewIds.accountName)
			v.setTextSize(App.smallTextSize);
		v.setText(text);
	}

	/**
	 * Set by the mail sources when they store new messages; the list requeries when next shown,
	 * and the change of the e-mail table is announced.
	 */
	public static void markChanged() {
		changed = true;
		Prefs.appContext.getContentResolver().notifyChange(DBProvider.emailUri, null);
	}

	/**
	 * The RFC 3339 time written by EmailCursor.onRefresh, or "" (everything) before the first clear.
	 */
	public static String getAfterTime() {
		return Prefs.prefs.getString("afterTime_email", "");
	}

	public static String getSelection() {
		return "issued > '" + getAfterTime() + "'";
	}

	public static String getSortOrder() {
		return "issued desc";
	}

	/**
	 * message_id is "<AccountType>!<message uri>", viewed directly, or an AccountType name (or
	 * "td!<TouchDown id>"), whose app is launched.
	 */
	public static Intent intentForId(String id) {
		int split = id.indexOf('!');
		AccountType type = AccountType.valueOf(split < 0 ? id : id.substring(0, split));
		if (split < 0 || type == AccountType.td)
			return type.prefKey.getLaunchIntent();
		return new Intent(Intent.ACTION_VIEW, Uri.parse(id.substring(split + 1))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	static boolean changed = false;
	public static int maxLines = 4;
	public static final String[] COLUMNS = new String[]{"name", "title", "summary", "formattedDate", "account_name"};
	public static final int[] vIds = new int[]{ViewIds.name, ViewIds.title, ViewIds.summary, ViewIds.emailDate, ViewIds.accountName};
}
