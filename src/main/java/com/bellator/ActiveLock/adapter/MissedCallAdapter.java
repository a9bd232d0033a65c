/*
 * Lists missed calls from the system call log, newest first, with the cached name, number and call
 * date on each row. The constructor starts a query through the inherited query handler, using a
 * selection string built by App. setViewText then formats each of the three bound columns: it
 * turns the date from epoch milliseconds into a time or a date, and the number into the platform's
 * formatted form.
 */
package com.bellator.ActiveLock.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.widget.TextView;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class MissedCallAdapter extends SourceAdapter {

    public MissedCallAdapter() {
        super(Tab.calls, Prefs.appContext, LayoutIds.callItem, null, COLUMNS, vIds);
        requery();
        phoneTypes = context.getResources().getStringArray(android.R.array.phoneTypes);
    }

    @Override
    public void requery() {
        // The selection string comes from App.missedCallSelector and is logged before the query.
        // The sort order is the DATE column, descending.
        String selector = App.missedCallSelector();
        Logger.log("missed call selector " + selector);
        queryHandler.startQuery(0, null, CallLog.Calls.CONTENT_URI, App.callLogColumns, selector, null, getSortOrder());
    }

    @Override
    public boolean isEnabled(final int position) {
        return true;
    }

    @Override
    public void setViewText(final TextView v, final String text) {
        v.setTextColor(App.textColor);
        v.setTextSize(App.textSize);
        // Views are told apart by id. The name field falls back to the emptyName resource when the
        // cached name is null or empty, for example for a number with no matching contact.
        if (v.getId() == ViewIds.callDate) {
            v.setText(formatCallDate(text));
        } else if (v.getId() == ViewIds.callName) {
            if (text != null && !text.equals(""))
                v.setText(text);
            else
                v.setText(StringIds.emptyName);
        } else if (v.getId() == ViewIds.callNumber) {
            v.setText(PhoneNumberUtils.formatNumber(text));
        } else
            v.setText(text);
    }

    // Shows the time for calls from today, otherwise the date
    public static String formatCallDate(String text) {
        long dateLong = Long.valueOf(text);
        // Reads today's day-of-year and year first, then reuses the same Calendar for the call
        // time. Both fields must match, so the same day number last year still gives a date. For
        // example, a call this morning shows the locale time format, and a call yesterday shows
        // the locale date format. The text must be decimal epoch milliseconds, or Long.valueOf
        // throws NumberFormatException.
        Calendar today = Calendar.getInstance();
        int dayOfYear = today.get(Calendar.DAY_OF_YEAR);
        int year = today.get(Calendar.YEAR);
        today.setTime(new Date(dateLong));
        final DateFormat callFormat;
        if (dayOfYear == today.get(Calendar.DAY_OF_YEAR) && year == today.get(Calendar.YEAR))
            callFormat = android.text.format.DateFormat.getTimeFormat(Prefs.appContext);
        else
            callFormat = android.text.format.DateFormat.getDateFormat(Prefs.appContext);
        Logger.log("missed " + callFormat.format(dateLong));
        return callFormat.format(dateLong);
    }

    final Context context = Prefs.appContext;
    final ContentResolver resolver = context.getContentResolver();
    final String[] phoneTypes;
    /**
     * COLUMNS and vIds pair up by index: CACHED_NAME goes to callName, NUMBER to callNumber and
     * DATE to callDate. Their orders must change together.
     */
    public static final String[] COLUMNS = new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE};
    public static final int[]
            vIds = new int[]{ViewIds.callName, ViewIds.callNumber, ViewIds.callDate};

    public static String getSortOrder() {
        return CallLog.Calls.DATE + " desc";
    }
}
