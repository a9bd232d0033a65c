package com.bellator.ActiveLock.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.ObservedCursor;
import com.bellator.ActiveLock.PrefKeys;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.adapter.SmsAdapter;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.data.SmsSource;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

/**
 * The SMS tab's data: the stored texts (unread phone SMS/MMS and Google Voice texts). It observes
 * content://mms-sms and copies the phone's unread messages into the store when they change.
 */
public class SmsMessageHandler extends ObservedCursor {

	public SmsMessageHandler() {
		super(Tab.sms);
	}

	@Override
	public Cursor newCursor() {
		return Prefs.appContext.getContentResolver().query(DBProvider.smsUri, null, SmsAdapter.SELECTION, null, "date DESC");
	}

	/**
	 * Clears the tab: drops the stored texts; texts dated before now are not copied again.
	 */
	@Override
	public void onRefresh() {
		Prefs.prefs.edit().putLong("smsCleared", System.currentTimeMillis()).commit();
		Prefs.appContext.getContentResolver().delete(DBProvider.smsUri, null, null);
		refresh();
		Prefs.appContext.getContentResolver().notifyChange(Tab.sms.uri, null);
		WidgetUpdateService.startUpdate(Prefs.appContext);
	}

	@Override
	protected CharSequence buildTitle() {
		return App.buildMessageSummary(getCursor());
	}

	@Override
	public void onChange(boolean selfChange) {
		syncWithMmsSmsDatabase();
	}

	public void fromCursor(Cursor cursor) {
		SmsHelper.openMessage(cursor, cursor.getPosition());
	}

	/**
	 * Drops the Google Voice texts and their stored time and count, as when GV is turned off.
	 */
	public void reset() {
		Prefs.appContext.getContentResolver().delete(DBProvider.smsUri, "type = ?", new String[] {SmsSource.gvText.toString()});
		Prefs.prefs.edit().remove(PrefKeys.lastModifiedKeyFor(SmsSource.gvText))
				.remove(PrefKeys.countKeyFor(SmsSource.gvText)).commit();
		refresh();
	}

	/**
	 * Replaces the stored local rows with the phone's unread SMS and MMS dated after the tab was
	 * last cleared, then passes the newest date and the count to App.updateSmsCount.
	 */
	public static void syncWithMmsSmsDatabase() {
		ContentResolver cr = Prefs.appContext.getContentResolver();
		cr.delete(DBProvider.smsUri, "type = ?", new String[] {SmsSource.local.toString()});
		long newest = 0;
		int count = 0;
		long cleared = Prefs.prefs.getLong("smsCleared", 0);
		Cursor c = cr.query(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "body", "date", "thread_id"}, "read = 0 AND date > ?", new String[]{String.valueOf(cleared)}, "date desc");
		if (c != null) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				long date = c.getLong(c.getColumnIndex("date"));
				store(cr, SMS_URI + c.getString(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("address")),
						c.getString(c.getColumnIndex("body")), date, c.getString(c.getColumnIndex("thread_id")), null);
				newest = Math.max(newest, date);
				count++;
			}
			c.close();
		}
		c = cr.query(Uri.parse("content://mms/inbox"), new String[]{"_id", "date", "thread_id"}, "read = 0 AND date > ?", new String[]{String.valueOf(cleared / 1000)}, "date desc");
		if (c != null) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				String id = c.getString(c.getColumnIndex("_id"));
				// MMS dates are in seconds
				long date = c.getLong(c.getColumnIndex("date")) * 1000;
				store(cr, MMS_URI + id, getMmsAddress(cr, id), getMmsText(cr, id), date,
						c.getString(c.getColumnIndex("thread_id")), getMmsImageUri(cr, id));
				newest = Math.max(newest, date);
				count++;
			}
			c.close();
		}
		App.updateSmsCount(SmsSource.local, newest, count);
	}

	static void store(ContentResolver cr, String uri, String address, String body, long date, String threadId, String imageUri) {
		ContentValues values = new ContentValues();
		values.put("person", SmsAdapter.getContactName(null, address));
		values.put("address", PhoneNumberUtils.formatNumber(address));
		values.put("body", body);
		values.put("date", date);
		values.put("type", SmsSource.local.toString());
		values.put("extra_id", uri);
		values.put("thread_id", threadId);
		values.put("formattedDate", App.formatDateTime(date));
		values.put("image_uri", imageUri);
		cr.insert(DBProvider.smsUri, values);
	}

	/**
	 * The sender (address type 137) of the MMS.
	 */
	static String getMmsAddress(ContentResolver cr, String mmsId) {
		String address = null;
		Cursor c = cr.query(Uri.parse(MMS_URI + mmsId + "/addr"), new String[]{"address"}, "type = 137", null, null);
		if (c != null) {
			if (c.moveToFirst())
				address = c.getString(0);
			c.close();
		}
		return address;
	}

	/**
	 * The MMS's text parts, joined.
	 */
	static String getMmsText(ContentResolver cr, String mmsId) {
		StringBuilder text = new StringBuilder();
		Cursor c = cr.query(PART_URI, new String[]{"text"}, "mid = ? AND ct = 'text/plain'", new String[]{mmsId}, null);
		if (c != null) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				if (text.length() > 0)
					text.append("\n");
				text.append(c.getString(0));
			}
			c.close();
		}
		return text.toString();
	}

	/**
	 * content://mms/part/<id> of the MMS's first image part, or null.
	 */
	public static String getMmsImageUri(ContentResolver cr, String mmsId) {
		String uri = null;
		Cursor c = cr.query(PART_URI, new String[]{"_id"}, "mid = ? AND ct LIKE 'image/%'", new String[]{mmsId}, "_id");
		if (c != null) {
			if (c.moveToFirst())
				uri = PART_URI + "/" + c.getString(0);
			c.close();
		}
		return uri;
	}

	static final String SMS_URI = "content://sms/";
	static final String MMS_URI = "content://mms/";
	static final Uri PART_URI = Uri.parse("content://mms/part");
}
