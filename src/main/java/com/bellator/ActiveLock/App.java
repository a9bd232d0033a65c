/*
 * Holds application-wide state for a lock-screen style summary app and the shared helpers its
 * screens, services and widgets call. On start it opens the database, loads preferences and the
 * account table, then registers content observers for calls, SMS/MMS, Gmail, TouchDown and
 * email-sync URIs. Static fields (accountMap, text sizes, colours, ad visibility, lazily built
 * per-tab cursors) are shared by every caller, so reloadAccounts and refreshTextSizes must run
 * before code that reads them. The rest builds styled text summaries from cursors, posts and
 * cancels per-tab notifications, and schedules repeating ringtone alarms that
 * RepeatRingtoneReceiver handles.
 */
package com.bellator.ActiveLock;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellator.ActiveLock.adapter.FeedAdapter;
import com.bellator.ActiveLock.adapter.MissedCallAdapter;
import com.bellator.ActiveLock.adapter.SmsAdapter;
import com.bellator.ActiveLock.data.AccountType;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.data.DataAccess;
import com.bellator.ActiveLock.data.DbHelper;
import com.bellator.ActiveLock.data.EmailSync;
import com.bellator.ActiveLock.data.FeedSource;
import com.bellator.ActiveLock.data.NotificationReceiver;
import com.bellator.ActiveLock.data.RepeatRingtoneReceiver;
import com.bellator.ActiveLock.data.SmsSource;
import com.bellator.ActiveLock.data.TouchDownProvider;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.sms.SmsMessageHandler;
import com.bellator.ActiveLock.widgets.WidgetOptions;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.app.Activity;

public class App extends Application {

	/**
	 * Set in onCreate; every static helper that uses it, directly or through getSystemService,
	 * depends on onCreate having run.
	 */
	static Context appContext;
	public static String statusText;
	public static String providerAuthority;

	/**
	 * Palette parsed from a string resource in onCreate; reloadAccounts indexes it by account id
	 * to give uncoloured accounts a colour.
	 */
	public static int[] accountColors;
	/**
	 * Derived in refreshTextSizes from the stored multiplier: textSize = 12 + 2 * multiplier,
	 * smallTextSize = textSize - 2, scaledTextSize = textSize * 0.75.
	 */
	public static int textSize;
	public static int smallTextSize;
	public static float scaledTextSize;

	public static int textColor = Color.WHITE;
	/**
	 * Starts at the widget dim colour and is replaced by the "bg_color" preference in
	 * refreshTextSizes; createSelectorDrawable reads it when it builds the unpressed state.
	 */
	public static int backgroundColor = WidgetOptions.dimColor;

	/**
	 * Holds a View visibility constant; updateAdBanner applies it and creates the banner only when
	 * it is View.VISIBLE.
	 */
	public static int adVisibility;

	/**
	 * Id of the last accounts row whose type is td, updated by reloadAccounts.
	 */
	public static long tdAccountId;
	public static int sdkVersion;

	@Override
	public void onCreate() {
		sdkVersion = Build.VERSION.SDK_INT;
		Logger.log("sdk = " + sdkVersion);
		super.onCreate();
		Logger.log("################ A P P onCreate ###");
		App.appContext = this;
		// The database must be open before migration and before reloadAccounts queries the
		// accounts table below.
		DataAccess.ensureOpen(appContext);
		DbHelper.migrateIfNeeded();
		Prefs.initDefaults(this);
		DBProvider.initUris();

		// Reads Prefs.prefs, so it runs after the preference defaults are set.
		refreshTextSizes();

		// Colours are parsed before reloadAccounts, which needs accountColors to fill in rows
		// whose stored colour is 0.
		String[] array = getResources().getStringArray(ArrayIds.accountColorArray);
		accountColors = new int[array.length];
		for (int i = 0; i < accountColors.length; i++) 
			accountColors[i] = Color.parseColor(array[i]);

		reloadAccounts();
		
		ContentResolver cr = appContext.getContentResolver();
		// The call and SMS observers are the same singleton instances getNotifier returns for the
		// calls and sms tabs, so a change reported here updates the objects the tabs read.
		cr.registerContentObserver(CallLog.Calls.CONTENT_URI, true, App.getCallNotifier()); 
		cr.registerContentObserver(Uri.parse("content://mms-sms"), true, getSmsNotifier()); 
		
		// Created in onCreate, which runs on the main thread, so the observers below deliver
		// onChange through the main looper.
		handler = new Handler();
		// The Gmail observer and its update task are set up only on SDK level 8 and above; on
		// older levels gmailRunnable stays null.
		if(sdkVersion >= 8) {
			gmailRunnable = new GmailUpdateTask(this);
			cr.registerContentObserver(Uri.parse("content://gmail-ls"), true, new GmailObserver(this, handler)); 
		}
		cr.registerContentObserver(TouchDownProvider.emailsUri, true, new TouchdownObserver(this, handler)); 

		cr.registerContentObserver(EmailSync.messageUri, true, new TagObserver(handler, "new message")); 
		cr.registerContentObserver(EmailSync.updatedMessageUri, true, new TagObserver(handler, "update message")); 
		cr.registerContentObserver(EmailSync.deletedMessageUri, true, new TagObserver(handler, "delete message")); 

		// Asks AlarmService to run its UpdateIfNeeded action once at start-up.
		Intent intent = new Intent(appContext, AlarmService.class)
					.setAction(AlarmType.UpdateIfNeeded.toString());
			appContext.startService(intent);
	}

	/**
	 * Registers the shared SMS handler again on the MMS-SMS URI; because getSmsNotifier returns
	 * one instance, unregisterMmsObserver removes that same observer.
	 */
	public static void registerMmsObserver() {
		ContentResolver cr = Prefs.appContext.getContentResolver();
		cr.registerContentObserver(Uri.parse("content://mms-sms"), true, getSmsNotifier());
	}
	
	public static void unregisterMmsObserver() {
		ContentResolver cr = Prefs.appContext.getContentResolver();
		cr.unregisterContentObserver(getSmsNotifier()); 
	}

	Runnable gmailRunnable;
	Handler handler;

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.log("##################### A P P LOW MEMORY ############################");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Logger.log("################### A P P onTerminate ");
	}

	/**
	 * A null intent only shows a toast. If startActivity throws, a toast is shown and the method
	 * returns early, so the tab is not auto-cleared for a launch that failed; after a successful
	 * launch the tab's controller is refreshed only when its auto-clear preference is on.
	 */
	public static void launchActivity(Tab tab, Intent intent) {
		if(intent == null)
			Toast.makeText(Prefs.appContext, StringIds.noIntentMessage, Toast.LENGTH_LONG).show();
		else {
			try {
				Prefs.appContext.startActivity(intent);
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(Prefs.appContext, StringIds.launchFailedMessage, Toast.LENGTH_LONG).show();
				return;
			}
			boolean autoClear = Prefs.prefs.getBoolean(PrefKeys.autoClearKeyFor(tab), false);
			if(autoClear) {
				tab.getTabController().onRefresh();
			}
		}
	}

	/**
	 * Defaults to 2, which gives refreshTextSizes a textSize of 16, a smallTextSize of 14 and a
	 * scaledTextSize of 12.0.
	 */
	public static int getTextSizeMultiplier() {
		return Prefs.prefs.getInt("textSizeMultiplier", 2);
	}

	/**
	 * Also reloads the two colour preferences, keeping the current value of each field as the
	 * default when the preference is absent.
	 */
	public static void refreshTextSizes() {
		App.textSize = 12 + 2 * App.getTextSizeMultiplier();
		App.scaledTextSize = App.textSize * 0.75f;
		App.smallTextSize = App.textSize - 2;

		backgroundColor = Prefs.prefs.getInt("bg_color", backgroundColor);
		textColor = Prefs.prefs.getInt("text_color", textColor);
	}


	/**
	 * Mail-provider accounts are found first so that their email rows can be deleted by account id
	 * before the account rows themselves are removed; deleting the accounts first would lose the
	 * ids.
	 */
	public static void removeMailAccount() {
		ContentResolver cr = appContext.getContentResolver();
		String where = DataAccess.whereStringEquals("account_type", AccountType.mail_provider.toString());
		Cursor cursor = cr.query(DBProvider.accountsUri, null, where, null, null);
		if(cursor != null) {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				long id = cursor.getLong(0);
				cr.delete(DBProvider.emailUri, DataAccess.whereLongEquals("account_id", id), null);
				cursor.moveToNext();
			}
			cursor.close();
		}
		cr.delete(DBProvider.accountsUri, where, null);
		// Clears the preferences that enable the mail protocol and name the removed account, then
		// reloads accountMap and notifies email observers and the widget so nothing still shows
		// the deleted account.
		Prefs.prefs.edit()
		.putBoolean("use_mail_protocol", false)
		.putString("PopImapAccount", null)
		.putString("PopImapAccountId", null)
		.commit();
		reloadAccounts();
		cr.notifyChange(DBProvider.emailUri, null);
		//refresh widget
		WidgetUpdateService.startUpdate(appContext);
	}

	/**
	 * Rebuilds accountMap and the per-type counts from the accounts table. It reads column 0
	 * as the row id.
	 */
	public static void reloadAccounts() {
		DataAccess.ensureOpen(appContext);
		// Type counts are reset to zero before the rows are counted, so repeated calls do not add
		// to earlier totals.
		accountMap.clear();
		AccountType[] types = AccountType.values();
		for (int i = 0; i < types.length; i++)
			types[i].count = 0;
		Cursor cursor = DataAccess.query("accounts", null);
		int usernameColumn = cursor.getColumnIndex("username");
		int colorColumn = cursor.getColumnIndex("color");
		int typeColumn = cursor.getColumnIndex("account_type");
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			int color = cursor.getInt(colorColumn);
			// A stored colour of 0 counts as unset: a palette colour is chosen by id and written
			// back so later loads keep it. With 5 palette colours, account id 7 gets
			// accountColors[2].
			if(color == 0) {
				long id = cursor.getLong(0);
				color = accountColors[(int) id % accountColors.length];
				ContentValues values = new ContentValues();
				values.put("color", color);
				DataAccess.update("accounts", values, DataAccess.whereLongEquals("_id", id));
			}
			// The stored type string must match an AccountType constant exactly; valueOf throws
			// IllegalArgumentException otherwise.
			AccountType accountType = AccountType.valueOf(cursor.getString(typeColumn));
			accountType.count++;
			long id = cursor.getLong(0);
			if(accountType == AccountType.td) {
				Logger.log("TD.id = " + id);
				tdAccountId = id;
			}

			// Keys are the row id cast to int; cancelEmailNotifications and
			// notifyNewEmailRepeating use the same int ids as notification ids.
			accountMap.put((int) id, new SyncEntry(accountType, cursor.getString(usernameColumn), color));
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Null gives an empty string. Text containing "T" is read as an RFC 3339 timestamp in UTC,
	 * moved to the local zone and shown as a time only; if parsing throws, the original text is
	 * returned. Other text is taken as a date only.
	 */
	public static String formatDate(String text) {
		if(text == null)
			text = "";
		else {
			if(text.contains("T")) {
				try {
					Time time = new Time("UTC");
					time.parse3339(text);
					time.switchTimezone(Time.getCurrentTimezone());
					text = android.text.format.DateFormat.getTimeFormat(appContext).format(time.toMillis(false));
				} catch(Exception e)    {
				}
			}else {
				// Adding a time of 00:00:01 lets parse3339 accept the date-only string; it is
				// parsed in the default zone and shown as the medium day-of-week name followed by
				// the locale's date format.
				String str = text + "T00:00:01";
				Time time = new Time();
				time.parse3339(str);
				DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(appContext);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time.toMillis(false));
				String day = DateUtils.getDayOfWeekString (calendar.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM); 
				text = day + " " + dateFormat.format(time.toMillis(false));
			}
		}
		return text;
	}

	/**
	 * A 20 second screen-dim lock that also turns the screen on; the timeout releases it, since no
	 * reference to the lock is kept.
	 */
	public static void acquireTempWakeLock(Context context) {
		Logger.log("getTempWakeLock");
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ActiveLock");
		wakeLock.acquire(20000);
	}

	/**
	 * A 5 second partial lock that keeps the CPU running; it too is released only by its timeout.
	 */
	public static void acquireWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ActiveLock");
		wakeLock.acquire(5000);
	}

	/**
	 * Checks only the three most recent running tasks and reports true when any base activity name
	 * contains one of the two alarm-screen class names.
	 */
	public static boolean isAlarmShowing(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(3);
		boolean fAlarmDialogShowing = false;
		for (ActivityManager.RunningTaskInfo task : runningTasks) {
			Logger.log("ICEPOpup current running tasks: " + task.baseActivity + ": " +task.numRunning);
			String taskName = task.baseActivity.flattenToString();
			if (taskName.contains("com.android.alarmclock.AlarmAlert") || taskName.contains("klaxon.AlarmActivity")) {
				fAlarmDialogShowing = true;
				break;
			}
		}
		return fAlarmDialogShowing;
	}

	/**
	 * Formats a millisecond time with the user's date format, a space, then the time format;
	 * returns "unknown" if formatting throws.
	 */
	public static String formatDateTime(long time) {
		String text = "unknown";
		try {
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(appContext);
			DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(appContext);
			Date date = new Date(time);
			text = dateFormat.format(date) + " " + timeFormat.format(date);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Builds a selection of missed-type calls with a date later than the time stored when the
	 * missed calls were last cleared, so cleared calls are not counted again.
	 */
	public static String missedCallSelector() {
		long time = Prefs.getMissedCleared();
		String where = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE
			+ " AND " + CallLog.Calls.DATE + ">" + time;
		Logger.log("missedCallSelector where " + where);
		return where;
	}

	/**
	 * Gives the short form: sender and subject only, with no body line.
	 */
	public static CharSequence buildEmailSummary(Cursor cursor) {
		return buildEmailSummaryDetailed(cursor, false);
	}

	/**
	 * Each row is one line: an optional colour swatch from the row's account colour, the bold
	 * sender, " - " and the subject; in detailed mode the summary column follows on its own line.
	 * A null or empty cursor returns the no-items string instead of a builder.
	 */
	public static CharSequence buildEmailSummaryDetailed(Cursor cursor, boolean detailed) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		if(cursor == null || cursor.getCount() == 0)
			return Prefs.appContext.getString(StringIds.noEmailItemsMessage);
		else {
			int name = cursor.getColumnIndex("name");
			int title = cursor.getColumnIndex("title");
			int summary = cursor.getColumnIndex("summary");
			int accountIndex = cursor.getColumnIndex("account_id");
			int color = cursor.getColumnIndex("color");

			// Rows after the first are preceded by a newline, so the result has no trailing
			// newline.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				if (!cursor.isFirst())
					builder.append("\n");

				if(Prefs.prefs.getBoolean("use_account_colors", true)) {
					int accountColor = cursor.getInt(color);
					builder.append(colorSwatch(accountColor));
					builder.append(" ");
				}
				
				String from = cursor.getString(name);
				if(from == null)
					from = "";
				SpannableString ss1 = SpannableString.valueOf(from);
				StyleSpan bold = new StyleSpan(Typeface.BOLD);
				ss1.setSpan(bold, 0, ss1.length(), 0);
				builder.append(ss1);

				String subject = cursor.getString(title);
				if(subject == null)
					subject = "";
				SpannableString ss2 = SpannableString.valueOf(subject);
				builder.append(" - ");
				builder.append(ss2);
				
				if(detailed) {
					String body = cursor.getString(summary);
					if(body == null)
						body = "";
					builder.append("\n" + body);
				}
			}
		}
		return builder;
	}

	/**
	 * Each row becomes bold name, two spaces, formatted number, two spaces and formatted call
	 * date. An empty or null name shows as "unknown"; a null number or date shows as empty text.
	 */
	public static CharSequence buildSmsSummary(Cursor cursor) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		if(cursor == null || cursor.getCount() == 0)
			return Prefs.appContext.getString(StringIds.noSmsMessage);
		else {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				if (!cursor.isFirst())
					builder.append("\n");
				
				String name = cursor.getString(cursor.getColumnIndex("name"));
				SpannableString ss1;
				if(name == null || name.equals(""))
					ss1 = SpannableString.valueOf("unknown");
				else
					ss1 = SpannableString.valueOf(name);
				StyleSpan bold = new StyleSpan(Typeface.BOLD);
				ss1.setSpan(bold, 0, ss1.length(), 0);
				builder.append(ss1);
				builder.append("  ");

				String number = cursor.getString(cursor.getColumnIndex("number"));
				number = PhoneNumberUtils.formatNumber(number);
				if(number == null)
					number = "";
				SpannableString ss2 = SpannableString.valueOf(number);
				builder.append(ss2);
				builder.append("  ");

				String time = cursor.getString(cursor.getColumnIndex("date"));
				time = MissedCallAdapter.formatCallDate(time);
				if(time == null)
					time = "";
				SpannableString ss3 = SpannableString.valueOf(time);
				builder.append(ss3);

				cursor.moveToNext();
			}
		}
		return builder;
	}

	/**
	 * Lines are written until lineCount passes lines; the row that passes it is still appended
	 * before the loop stops. With lines = 2 and only event rows, rows 1 to 4 are written, since
	 * lineCount is 0, 1, 2, then 3. A null cursor gives an empty builder.
	 */
	public static CharSequence buildEventSummary(Cursor cursor, int lines) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if(cursor != null) {
			Time now = new Time();
			now.setToNow();
			int lineCount = 0;
			boolean colorize = Prefs.prefs.getBoolean("use_event_colors", true);
			boolean showLocation = Prefs.prefs.getBoolean("show_event_location", true);

			int colColor = cursor.getColumnIndex("color");
			int colStartTime = cursor.getColumnIndex("startTime");
			int colTitle = cursor.getColumnIndex("title");
			int colDayStart = cursor.getColumnIndex("daystart");
			int colFormatedDate = cursor.getColumnIndex("formattedDate");
			int colLocation = cursor.getColumnIndex("location");

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				if (!cursor.isFirst()) {
					builder.append("\n");
					lineCount++;
				}

				String startTime = cursor.getString(colStartTime);
				String title = cursor.getString(colTitle);
				// The location is appended to the title only when the title is non-null and the
				// location is non-empty, giving "title @ location".
				if(showLocation && title != null) {
					String location = cursor.getString(colLocation);
					if(location != null && location.length() > 0)
						title += " @ " + location;
				}
				String formatedDate = cursor.getString(colFormatedDate);
				int color = cursor.getInt(colColor);

				int dayStart = cursor.getInt(colDayStart);
				// a value of 8 marks a day header row
				if(dayStart == 8) {
					// A header row that is not the first gets an extra newline and adds 2 to
					// lineCount along with the newline before it, so headers use more of the line
					// budget than event rows.
					if(builder.length() > 0) {
						builder.append("\n");
						lineCount++;
					}
					builder.append(formatedDate);
				} else {
					if(colorize) {
						builder.append(colorSwatch(color));
						builder.append(" ");
					}

					// A row with no start time or no formatted date still gets a line, shown as
					// "unknown" before the bold title.
					if(startTime == null || formatedDate == null)
						builder.append("unknown");
					else {
						builder.append(formatedDate);
					}
					if(title == null)
						title = "";
					SpannableString titleSpan = SpannableString.valueOf(title);
					titleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpan.length(), 0);
					builder.append(titleSpan);
				}
				if(lineCount > lines)
					break;
			}
		}
		return builder;
	}

	/**
	 * Unlike buildEmailSummary, this default passes true, so the message body is included.
	 */
	public static CharSequence buildMessageSummary(Cursor cursor) {
		return buildMessageSummaryDetailed(cursor, true);
	}

	public static CharSequence buildMessageSummaryDetailed(Cursor cursor, boolean detailed) {
		if(cursor == null || cursor.getCount() == 0)
			return Prefs.appContext.getText(StringIds.noMessagesText);
		else {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				if (!cursor.isFirst())
					builder.append("\n");
				// The person column is used as the sender only when it is non-empty and does not
				// start with a digit; otherwise SmsAdapter looks the name up from the row's
				// address.
				String from = cursor.getString(cursor.getColumnIndex("person"));
				if(from == null || from.equals(""))
					from = SmsAdapter.getAddressName(cursor);
				else if(Character.isDigit(from.charAt(0)))
					from = SmsAdapter.getAddressName(cursor);
				
				// When the lookup returns null or its "name not found" marker, the formatted raw
				// address is shown; a null at that stage becomes empty text.
				if(from == null || from.equals("name not found"))
				    from = PhoneNumberUtils.formatNumber(cursor.getString(cursor.getColumnIndex("address")));
				if(from == null)
					from = "";
					
				SpannableString ss1 = SpannableString.valueOf(from);
				StyleSpan bold = new StyleSpan(Typeface.BOLD);
				ss1.setSpan(bold, 0, ss1.length(), 0);
				builder.append(ss1);

				if(detailed) {
					String subject = cursor.getString(cursor.getColumnIndex("body"));
					if(subject == null)
						subject = "";
					SpannableString ss2 = SpannableString.valueOf(subject);
					builder.append(" - ");
					builder.append(ss2);
				}
			}
			return builder;
		}
	}

	/**
	 * The pressed state is added before the enabled state because StateListDrawable picks the
	 * first state that matches, and a pressed button is also enabled; in the other order the
	 * pressed colour would never show. The normal state copies backgroundColor as it is when this
	 * is called.
	 */
	public static StateListDrawable createSelectorDrawable() {
		StateListDrawable selector = new StateListDrawable();
		int[] enabled = { android.R.attr.state_enabled};
		int[] pressed = { android.R.attr.state_pressed };
		PaintDrawable pressedDrawable = new PaintDrawable(0xFFF7B805);
		pressedDrawable.setCornerRadius(4);
		selector.addState(pressed, pressedDrawable);
		PaintDrawable normalDrawable = new PaintDrawable(backgroundColor);
		normalDrawable.setCornerRadius(4);
		selector.addState(enabled, normalDrawable);
		return selector;
	}

	/**
	 * Every row, including the last, ends with a newline after "source - title", and both parts
	 * pass through FeedAdapter.extractRtlText first. An empty cursor returns a fixed prompt to
	 * refresh.
	 */
	static CharSequence buildRssSummary(Cursor cursor) {
		if(cursor.getCount() == 0)
			return "No unread items.\n\nPress here to refresh.";
		else {
			SpannableStringBuilder text = new SpannableStringBuilder();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String sourceTitle = cursor.getString(cursor.getColumnIndex("source_title"));
				sourceTitle = FeedAdapter.extractRtlText(sourceTitle);
				if(sourceTitle == null)
					sourceTitle = "";
				SpannableString ss1 = SpannableString.valueOf(sourceTitle);
				StyleSpan bold = new StyleSpan(Typeface.BOLD);
				ss1.setSpan(bold, 0, ss1.length(), 0);
				text.append(ss1);
				String title = cursor.getString(cursor.getColumnIndex("title"));
				title = FeedAdapter.extractRtlText(title);
				if(title == null)
					title = "";
				SpannableString ss2 = SpannableString.valueOf(title);
				text.append(" - ");
				text.append(ss2);
				text.append("\n");
			}
			return text;
		}
	}

	/**
	 * Maps account row id to its type, username and colour; rebuilt by reloadAccounts and read
	 * when email notifications are posted or cancelled.
	 */
	public static EntryMap accountMap = new EntryMap();

	public static volatile ArrayList pendingItems = new ArrayList();

	public static final Uri smsUri = Uri.parse("content://sms");
	public static final Uri smsInboxUri = Uri.withAppendedPath(smsUri, "inbox");
	/**
	 * Projection of call-log columns: id, cached name, cached number type, date, type and number.
	 */
	public static final String[] callLogColumns = new String[]{ 
		CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.NUMBER
	};
	static Runnable refreshTask = new RefreshTask();

	public static boolean notificationsPaused = false;

	private static EmailCursor emailNotifier;
	private static EventCursor eventNotifier;
	private static SmsMessageHandler smsNotifier;
	private static CallLogCursor callNotifier;
	private static TaskCursor taskNotifier;
	private static FeedCursor rssSource;
	private static FeedCursor twitterSource;
	private static FeedCursor fbSource;

	/**
	 * Each getter below creates its object on the first call and returns that same instance
	 * afterwards, so observers registered in onCreate and the tab code share one object per
	 * source.
	 */
	public static EmailCursor getEmailNotifier() {
		if(emailNotifier == null) {
			emailNotifier = new EmailCursor();
		}
		return emailNotifier;
	}
	public static EventCursor getEventNotifier() {
		if(eventNotifier == null) {
			eventNotifier = new EventCursor();
		}
		return eventNotifier;
	}
	public static SmsMessageHandler getSmsNotifier() {
		if(smsNotifier == null) {
			smsNotifier = new SmsMessageHandler(); 
		}
		return smsNotifier;
	}
	public static CallLogCursor getCallNotifier() {
		if(callNotifier == null) {
			callNotifier = new CallLogCursor(); 
		}
		return callNotifier;
	}

	public static TaskCursor getTaskNotifier() {
		if(taskNotifier == null) {
			taskNotifier = new TaskCursor(); 
		}
		return taskNotifier;
	}
	
	public static FeedCursor getRssSource() {
		if(rssSource == null) {
			rssSource = new FeedCursor(FeedSource.rss); 
		}
		return rssSource;
	}
	
	public static FeedCursor getTwitterSource() {
		if(twitterSource == null) {
			twitterSource = new FeedCursor(FeedSource.twitter); 
		}
		return twitterSource;
	}
	
	public static FeedCursor getFbSource() {
		if(fbSource == null) {
			fbSource = new FeedCursor(FeedSource.fb); 
		}
		return fbSource;
	}
	
	/**
	 * Maps a tab to its shared cursor or handler; a tab not named in the switch gives null.
	 */
	public static ObservedCursor getNotifier(Tab tab) {
		ObservedCursor notifier = null;
		switch(tab) {
		case email : 
			notifier = getEmailNotifier();
			break;
		case calls : 
			notifier = getCallNotifier();
			break;
		case sms : 
			notifier = getSmsNotifier();
			break;
		case events: 
			notifier = getEventNotifier();
			break;
		case tasks : 
			notifier = getTaskNotifier();
			break;
		case feeds :
			notifier = App.getRssSource();
			break;
		case tweets :
			notifier = App.getTwitterSource();
			break;
		case fb :
			notifier = App.getFbSource();
			break;
		}
		return notifier;
	}


	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because launchActivity starts intents from the application
	 * context, which is not an Activity.
	 */
	public static Intent createDialIntent(String phoneNumber) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent; 
	}

	/**
	 * Once a banner exists only its visibility changes. A new banner is built, centred in the ad
	 * layout and asked to load only when adVisibility is VISIBLE and the activity has none yet.
	 */
	public static void updateAdBanner(AdActivity activity) {
		if(activity.adView != null) {
			activity.adView.setVisibility(adVisibility);
		}
		else {
			if(adVisibility == View.VISIBLE) {
				LinearLayout adLayout = (LinearLayout) activity.findViewById(ViewIds.adLayout);
				AdView adView = new AdView(activity, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
				activity.adView = adView;
				adLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				adLayout.addView(adView);

				AdRequest adRequest = new AdRequest();
				adView.loadAd(adRequest);
			}
		}
	}

	/**
	 * Applies the licence state the check left in adVisibility: the banner, and the scan button
	 * of every built panel.
	 */
	public static void refreshStatus(ActiveLock activity) {
		updateAdBanner(activity);
		int scanVisibility = DefaultListPanel.isScanButtonShown() ? View.VISIBLE : View.GONE;
		// Entries are null, or have no panel, for tabs whose panel has not been built; those are
		// skipped.
		for (FeatureItem item : activity.tabNavigator.tabStates) {
			if (item != null && item.panel != null)
				item.panel.root.findViewById(ViewIds.scanButtonFrame).setVisibility(scanVisibility);
		}
	}

	/**
	 * Uses notification id 0; only email notifications use account ids as ids.
	 */
	public static void notifyUser(Tab tab, String title, String text, boolean fVibrate, 
			String ringtone, boolean fNotifyOnce) {
		postNotification(tab, 0, title, text, fVibrate, ringtone, fNotifyOnce);
	}

	/**
	 * The notification is posted under the tab name as tag and the given id, so cancelNotification
	 * must use the same pair to remove it. Tapping it broadcasts NotificationReceiver's launch
	 * intent for the tab; dismissing it broadcasts the clear intent.
	 */
	public static void postNotification(Tab tab, int id, String title, String text, boolean fVibrate, 
			String ringtone, boolean fNotifyOnce) {
		long when = System.currentTimeMillis();

		int smallIcon = tab.iconResId;

		Notification notification = new Notification(smallIcon, title, when);
		PendingIntent pending = PendingIntent.getBroadcast(Prefs.appContext, 0, NotificationReceiver.launchIntent(tab), 0);
		notification.setLatestEventInfo(Prefs.appContext, title, text, pending);
		notification.deleteIntent = PendingIntent.getBroadcast(Prefs.appContext, 0, NotificationReceiver.clearIntent(), 0);
		
		// Auto-cancel removes it when tapped. With fNotifyOnce, updating a notification already
		// shown with the same tag and id does not sound or vibrate again.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if(fNotifyOnce)
		    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = 0xFF00FF00;
        notification.ledOnMS = 500;
        notification.ledOffMS = 2000; 

        // A null ringtone leaves the sound unset; vibration is added only when fVibrate is true.
        if(ringtone != null) {
        	notification.sound = Uri.parse(ringtone);
        }
        if(fVibrate)
			notification.defaults |= Notification.DEFAULT_VIBRATE;
    
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(tab.toString(), id, notification);
	}

	/**
	 * Only the repeating ringtone alarms of the sms, email and calls tabs are stopped here;
	 * notifications already posted stay until cancelled some other way.
	 */
	public static void cancelAllNotifications() {
		App.cancelRepeatingRingtone(Tab.sms);
		App.cancelRepeatingRingtone(Tab.email);
		App.cancelRepeatingRingtone(Tab.calls);
	}

	/**
	 * Cancels one email notification per account in accountMap. Ids not in the map are not
	 * touched.
	 */
	public static void cancelEmailNotifications(boolean fClearRepeat) {
		Set<Map.Entry<Integer, SyncEntry>> set = accountMap.entrySet();
		for (Map.Entry<Integer, SyncEntry> entry : set) {
			cancelNotification(Tab.email, entry.getKey(), fClearRepeat);
		}
	}

	/**
	 * Email notifications are posted per account, so they are cancelled by account id; every other
	 * tab uses id 0 and always has its repeat alarm cleared.
	 */
	public static void cancelNotifications(Tab tab) {
		if(tab == Tab.email)
			cancelEmailNotifications(true);
		else
			cancelNotification(tab, 0, true);
	}

	public static void cancelNotification(Tab tab, int id, boolean fClearRepeat) {
		Logger.log("cancelNotification " + tab.toString() + " " + id);
		NotificationManager nm = (NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(tab.toString(), id);
		if(fClearRepeat)
			cancelRepeatingRingtone(tab);
	}

	// 0 = always, 1 = only when the ringer is not in normal mode, 2 or more = never
	public static boolean isSilentFor(String key) {
		// The preference is stored as a string and defaults to "2", so vibration is off unless
		// set. With "1" and the ringer in silent or vibrate mode the result is true; with "1" and
		// a normal ringer it is false.
		int value = Integer.valueOf(Prefs.prefs.getString(key, "2"));
		if(value >= 2)
			return false;
		return value == 0 | ((AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE)).
				getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	public static void notifyNewEmail(int accountId, int newCount, String from) {
		notifyNewEmailRepeating(accountId, newCount, from, true);
	}

	/**
	 * Nothing happens when newCount is 0 or less. The title is "count: account label", e.g. "3:
	 * label" for three new mails. An account id missing from accountMap makes entry.label throw;
	 * the catch absorbs it and nothing is posted or scheduled.
	 */
	public static void notifyNewEmailRepeating(int accountId, int newCount, String from, boolean fRepeat) {
		if(newCount > 0) {
			try {
				SyncEntry entry = accountMap.get(accountId);
				Logger.log("notifyNewEmail for " + accountId + " " + entry);
				boolean fVibrate = isSilentFor("vibrate_email");
				String ringtone = Prefs.prefs.getString("email_ringtone", null);
				Logger.log("ringtone " + ringtone);
				App.postNotification(Tab.email, accountId, newCount + ": " + entry.label, from, fVibrate, ringtone, Prefs.prefs.getBoolean("notify_once_email", true));

				if(fRepeat) {
					String strMinutes = Prefs.prefs.getString("repeat_email_ringtone", "0");
					// The repeat interval is stored as a string of minutes; "0" means no repeat,
					// and scheduleRepeatingAlarm does nothing for 0.
					int minutes = Integer.valueOf(strMinutes);
					scheduleRepeatingAlarm(Tab.email, minutes, SubjectInfo.createBundle(accountId, newCount, from));
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void notifyNewSms() {
		notifySmsIfNeeded(true);
	}

	public static void notifySmsIfNeeded(boolean fRepeat) {
		// The unread count comes from the sms tab controller, so that controller's data must be
		// current before this is called.
		int unreadCount = Tab.sms.getTabController().getCount();
		Logger.log("notifyNewSMS " + unreadCount);
		if(unreadCount > 0) {
			boolean fVibrate = isSilentFor("vibrate_sms");
			String ringtone = Prefs.prefs.getString("sms_ringtone", null);
			Logger.log("ringtone " + ringtone);
			String message = unreadCount + " " + Prefs.appContext.getString(StringIds.newSmsText);
			notifyUser(Tab.sms, message, message, fVibrate, ringtone, Prefs.prefs.getBoolean("notify_once_sms", true));
			if(fRepeat) {
				String strMinutes = Prefs.prefs.getString("repeat_sms_ringtone", "0");
				int minutes = Integer.valueOf(strMinutes);
				App.scheduleRepeatingRingtone(Tab.sms, minutes);
			}
		}
	}

	/**
	 * The missed-call notification, including the first one, is posted only when a non-zero repeat
	 * interval is set.
	 */
	public static void notifyMissedCalls(boolean fRepeat) {
		int count = Tab.calls.getTabController().getCount();
		Logger.log("notifyMissedCallsIfNeeded " + count);
		if(count > 0) {
			String strMinutes = Prefs.prefs.getString("repeat_missed_ringtone", "0");
			int minutes = Integer.valueOf(strMinutes);
			if(minutes != 0) {
				if(fRepeat) {
					// With fRepeat, only the date of the first row in the calls cursor is checked:
					// if it is not newer than the stored "LastMissed" time the method returns, so
					// the same call does not alert twice; otherwise the new time is stored first.
					Cursor c = Tab.calls.getTabController().getCursor();
					if(c == null)
						return;
					c.moveToFirst();
					if(c.isAfterLast())
						return;
					int index = c.getColumnIndex(CallLog.Calls.DATE);
					String strTime = c.getString(index);
					c.close();
					long notifyTime = Long.valueOf(strTime);
					long time = Prefs.prefs.getLong("LastMissed", 0);
					Logger.log(" times " + notifyTime + " " + time);
					if(notifyTime <= time)
						return;
					Prefs.prefs.edit().putLong("LastMissed", notifyTime).commit();
				}
				String ringtone = Prefs.prefs.getString("missed_ringtone", null);
				boolean fVibrate = isSilentFor("vibrate_missed");
				// A notification is posted only if vibration is on or a non-empty ringtone is set,
				// and then the repeat alarm is always scheduled with the stored interval.
				if(fVibrate || (ringtone != null && !ringtone.equals(""))) {
					Logger.log("ringtone " + ringtone);
					String message = count + " " + Prefs.appContext.getString(StringIds.missedCallsText);
					notifyUser(Tab.calls, message, message, fVibrate, ringtone, true);// notify once
					scheduleRepeatingRingtone(Tab.calls, minutes);
				}
			}
		}
	}

	public static void scheduleRepeatingRingtone(Tab tab, int minutes) {
		scheduleRepeatingAlarm(tab, minutes, null);
	}

	/**
	 * Zero minutes schedules nothing. The alarm action is the tab name with request code 0 and
	 * FLAG_UPDATE_CURRENT, so each tab has one repeating alarm whose extras are replaced by later
	 * calls. With 5 minutes it first fires 300000 ms after now on the elapsed-realtime clock,
	 * waking the device, and repeats every 300000 ms.
	 */
	public static void scheduleRepeatingAlarm(Tab tab, int minutes, Bundle data) {
		if(minutes != 0) {
			AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
			String action = tab.toString();
			Intent intent = new Intent(appContext, RepeatRingtoneReceiver.class).setAction(action);
			if(data != null) {
				intent.putExtras(data);
			}
			PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			long firstTime = SystemClock.elapsedRealtime() + minutes * 60 * 1000;
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, minutes * 60 * 1000, pendingIntent);
		}
	}

	/**
	 * Builds an intent with the same receiver and action as scheduleRepeatingAlarm; extras are not
	 * compared when PendingIntents are matched, so this cancels the alarm whether or not data was
	 * attached.
	 */
	public static void cancelRepeatingRingtone(Tab tab) {
		Logger.log("cancelRepeatingRingtone " + tab.toString());
		Intent intent = new Intent(appContext, RepeatRingtoneReceiver.class).setAction(tab.toString());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, 0);
		AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	/**
	 * The count is always stored. When newTime is later than the stored time, the time is saved,
	 * the SMS handler and observers are refreshed, the widget updated and, if "notify_sms" is on,
	 * a notification is posted. When the time is not newer but the count changed, the SMS
	 * notification is cancelled and the views refreshed; with both unchanged only the local source
	 * triggers a refresh.
	 */
	public static void updateSmsCount(SmsSource smsSource, long newTime, int newCount) {
		boolean fNew = false;
		int oldCount;
		// All reads and writes of the per-source time and count happen inside this block so two
		// updates cannot interleave between reading the old values and storing the new ones.
		synchronized("sms") {
			Logger.log("updateSMS sync");
			String lastModifiedKey = PrefKeys.lastModifiedKeyFor(smsSource);
			String countKey = PrefKeys.countKeyFor(smsSource);
			long oldTime = Prefs.prefs.getLong(lastModifiedKey, 0);
			oldCount = Prefs.prefs.getInt(countKey, 0);
			fNew = newTime > oldTime;
			Logger.log("updateSMS haveNew " + fNew);
			Logger.log("updateSMS oldCount " + oldCount);
			Logger.log("updateSMS newCount " + newCount);
			
			ContentResolver cr = Prefs.appContext.getContentResolver();
			Prefs.prefs.edit()
			.putInt(countKey, newCount)
			.commit();

			if(fNew) {
				Prefs.prefs.edit().putLong(lastModifiedKey, newTime).commit();

				App.getSmsNotifier().refresh();
				cr.notifyChange(DBProvider.smsUri, null);
				//refresh widget
				WidgetUpdateService.startUpdate(appContext);
				if(Prefs.prefs.getBoolean("notify_sms", false)) {
					notifyNewSms();
				}
			}
			else {
				if(oldCount != newCount) {
					App.cancelNotifications(Tab.sms);
					App.getSmsNotifier().refresh();
					cr.notifyChange(DBProvider.smsUri, null);
					WidgetUpdateService.startUpdate(appContext);
				}
				else if(smsSource == SmsSource.local){
					App.getSmsNotifier().refresh();
					cr.notifyChange(DBProvider.smsUri, null);
					WidgetUpdateService.startUpdate(appContext);
				}
			}
		}
	}
	
	/**
	 * Returns two spaces with the given colour as their background, used as a small colour block
	 * before summary lines.
	 */
	public static SpannableString colorSwatch (int color) {
		SpannableString res = SpannableString.valueOf("  ");
		BackgroundColorSpan bgspan = new BackgroundColorSpan(color);
		res.setSpan(bgspan, 0, res.length(), 0);
		return res;
	}
	

	/**
	 * Activity base for screens that show a banner; adView stays null until updateAdBanner first
	 * creates it.
	 */
	public static class AdActivity extends Activity {
		public AdView adView;
	}
}
