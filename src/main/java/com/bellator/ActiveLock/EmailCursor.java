/*
 * Supplies the email tab from the app's own email URI, filtered and sorted by EmailAdapter. A
 * refresh saves the last email update time as a UTC timestamp, optionally refills the TouchDown
 * cache, then rebuilds the loaded values and notifies the tab URI and the widgets.
 */
package com.bellator.ActiveLock;

import android.database.Cursor;
import android.text.format.Time;

import com.bellator.ActiveLock.adapter.EmailAdapter;
import com.bellator.ActiveLock.data.AccountType;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.data.TouchDownProvider;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

public class EmailCursor extends ObservedCursor {

	public EmailCursor() {
		super(Tab.email);
	}

	@Override
	public void onRefresh() {
		// The last email update time becomes an RFC 3339 string in UTC; with none stored, the
		// current time is used.
		Time gmt = new Time("UTC");
		gmt.set(Prefs.prefs.getLong(Tab.email.lastUpdateKey, System.currentTimeMillis()));
		String afterTime = gmt.format3339(false);
        // commit() writes synchronously, so the value is saved before the cache fill and refresh()
        // below run.
        Prefs.prefs.edit().putString("afterTime_email", afterTime).commit();
		// The TouchDown cache is filled only when at least one account of that type is counted.
		if (AccountType.td.count > 0)
			TouchDownProvider.fillCache(App.appContext);
        refresh();
        Prefs.appContext.getContentResolver().notifyChange(Tab.email.uri, null);
		WidgetUpdateService.startUpdate(Prefs.appContext);
	}

    @Override
    public Cursor newCursor() {
        return Prefs.appContext.getContentResolver().query(DBProvider.emailUri, null, EmailAdapter.getSelection(), null, EmailAdapter.getSortOrder());
    }

	@Override
	protected CharSequence buildTitle() {
		return App.buildEmailSummary(getCursor());
	}


}
