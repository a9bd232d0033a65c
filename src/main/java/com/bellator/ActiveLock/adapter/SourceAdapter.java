package com.bellator.ActiveLock.adapter;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.TabEntry;
import com.bellator.ActiveLock.prefs.IconPreference;
import com.bellator.ActiveLock.prefs.Prefs;

/**
 * A tab's list, filled by queries run on queryHandler, and its entry in the summary list.
 * Subclasses start their first query themselves, once their own fields are set.
 */
public abstract class SourceAdapter extends SimpleCursorAdapter implements TabEntry {
	public Tab source;
	protected AsyncQueryHandler queryHandler;

	public SourceAdapter(Tab source, Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.source = source;
		queryHandler = new AdapterQueryHandler(this, context.getContentResolver());
	}

	public abstract void requery();

	@Override
	public int getIconId() {
		return source.smallIconId;
	}

	@Override
	public void setIcon(ImageView icon) {
		IconPreference.showIcon(Prefs.appContext, icon, source);
	}

	@Override
	public CharSequence getLabel() {
		return source.getTabController().getTitle();
	}
}
