/*
 * Shows texts stored in the app's own provider at DBProvider.smsUri, newest first, leaving out
 * rows whose type is gvVoice. Six columns are bound to views through SmsViewBinder. The
 * position-based methods move the adapter's cursor to a row and pass it on: to the SMS notifier,
 * to SmsHelper, or to deletion. Deletion removes the provider row, and for local texts the phone's
 * own message as well, then refreshes the notifier and requeries. The static helpers resolve a
 * display name through ContactLookup and yield null or a fallback text when the lookup fails.
 */
package com.bellator.ActiveLock.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.data.SmsSource;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.sms.SmsHelper;

public class SmsAdapter extends SourceAdapter {
    public SmsAdapter() {
        super(Tab.sms, Prefs.appContext, LayoutIds.smsItem, null, COLUMNS, vIds);
        requery();
        setViewBinder(new SmsViewBinder(this));
    }

    @Override
    public void requery() {
        // SELECTION is a fixed string with no arguments, and "date DESC" puts the newest rows
        // first.
        queryHandler.startQuery(0, null, DBProvider.smsUri, null, SELECTION, null, "date DESC");
    }

    public void openSms(int position) {
        Cursor smsCursor = getCursor();
        // Requires a loaded cursor. The cursor backs the list, so this changes its current
        // position before the notifier reads from it.
        smsCursor.moveToPosition(position);
        App.getSmsNotifier().fromCursor(smsCursor);
    }

    public void handleSmsAction(Activity a, int position) {
        if (getCursor() != null)
            SmsHelper.openMessage(getCursor(), position);
    }

    public void deleteSms(int position) {
        Cursor smsCursor = getCursor();
        smsCursor.moveToPosition(position);
        // A phone text's extra_id is its content://sms/<id> or content://mms/<id>; GV texts keep their GV id
        if (SmsSource.local.toString().equals(smsCursor.getString(smsCursor.getColumnIndex("type"))))
            resolver.delete(Uri.parse(smsCursor.getString(smsCursor.getColumnIndex("extra_id"))), null, null);
        // The app's own row is deleted by its _id whatever its type, after the phone message when
        // there is one. The notifier refresh and the requery then bring the notification and the
        // list in line with the provider.
        resolver.delete(DBProvider.smsUri, "_id = ?", new String[] {smsCursor.getString(smsCursor.getColumnIndex("_id"))});
        App.getSmsNotifier().refresh();
        requery();
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    /**
     * A null or empty name, or one that starts with a digit, is treated as a bare number and
     * looked up. For example, "555 1234" leads to lookupName(number), while "Ann" is returned as
     * it is. A failed lookup gives "name not found", which SmsViewBinder hides.
     */
    public static String getContactName(final String name, final String number) {
        Logger.log("SMSAdapter.getName from " + name + " " + number);

        String contactName;
        if (name != null && !name.equals("")) {
            char nameStart = name.charAt(0);
            if (Character.isDigit(nameStart))
                contactName = lookupName(number);
            else
                contactName = name;
        } else
            contactName = lookupName(number);
        if (contactName == null)
            contactName = "name not found";
        return contactName;
    }

    public static String getAddressName(Cursor cursor) {
        String addressName = null;
        try {
            // Returns null when the address column is missing or the contact lookup throws.
            addressName = lookupName(cursor.getString(cursor.getColumnIndex("address")));
        } catch (Exception e) {
            // lookup failed; null is returned
        }
        return addressName;
    }

    public static String lookupName(final String number) {
        String contactName = null;
        try {
            contactName = new ContactLookup().findName(number);
        } catch (Exception e) {
            // lookup failed; null is returned
        }
        return contactName;
    }

    @Override
    public CharSequence getLabel() {
        // While the screen is locked with body hiding on, the label comes from
        // App.buildMessageSummaryDetailed on the current cursor. Otherwise it is the tab
        // controller's title.
        return (ActiveLock.locked && Prefs.isHideSmsBody()) ?
                App.buildMessageSummaryDetailed(getCursor(), false)
                : source.getTabController().getTitle();
    }

    /**
     * COLUMNS and vIds pair up by index, so "type" feeds smsType and "image_uri" feeds smsImage.
     * Both arrays must be reordered together.
     */
    public static final String[]
            COLUMNS = new String[]{"person", "address", "formattedDate", "body", "type", "image_uri"};
    public static final int[]
            vIds = new int[]{ViewIds.smsPerson, ViewIds.smsAddress, ViewIds.smsDate, ViewIds.smsBody, ViewIds.smsType, ViewIds.smsImage};
    /**
     * Built from the string form of SmsSource.gvVoice, giving the SQL condition type != '<that
     * string>'.
     */
    public static final String SELECTION = "type" +
            " != '" + SmsSource.gvVoice + "'";

    final Context context = Prefs.appContext;
    final ContentResolver resolver = context.getContentResolver();
}
