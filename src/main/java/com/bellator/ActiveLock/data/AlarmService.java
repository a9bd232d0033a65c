/*
 * Schedules and runs the app's background refresh jobs, keyed by AlarmType. The static helpers
 * look up each type's refresh interval from its Tab and register a wakeup alarm with AlarmManager
 * through the type's PendingIntent, either repeating or one-shot. When an alarm or a startService
 * call delivers an intent, onHandleIntent runs on IntentService's worker thread, turns the action
 * string back into an AlarmType and runs the matching updater synchronously. updateAll fans out to
 * message syncs, notifier refreshes, per-tab scheduling and a widget update, while schedulePrune
 * sets a wall-clock alarm that is broadcast to AlarmReceiver instead of this service.
 */
package com.bellator.ActiveLock.data;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

public class AlarmService extends IntentService {

	public AlarmService() {
		super("AlarmService");
	}
	
	/**
	 * Maps a type to its tab's refresh interval in milliseconds; types with no case here, such as
	 * Prune or UpdateIfNeeded, return 0, which scheduleUpdateWithInterval turns into a one-shot
	 * alarm.
	 */
	public static long getUpdateInterval(AlarmType type) {
		switch (type) {
		case UpdateCalendar:
			return Tab.events.refreshInterval.getIntervalMillis();
		case UpdateEmail:
			return Tab.email.refreshInterval.getIntervalMillis();
		case UpdateFeeds:
			return Tab.feeds.refreshInterval.getIntervalMillis();
		case UpdateTweets:
			return Tab.tweets.refreshInterval.getIntervalMillis();
		case UpdateFB:
			return Tab.fb.refreshInterval.getIntervalMillis();
		case UpdateGV:
			return Tab.gv.refreshInterval.getIntervalMillis();
		}
		return 0;
	}

	/**
	 * Schedules only when at least one Google or mail-provider account exists and the email tab is
	 * unlocked; a negative interval skips scheduling entirely.
	 */
	public static void scheduleEmailUpdate(Context context) {
		if (AccountType.get_from_google.count + AccountType.mail_provider.count > 0 &&
				!(Tab.email.isLocked || Tab.email.refreshInterval.getIntervalMillis() < 0)) {
			scheduleUpdate(context, AlarmType.UpdateEmail);
		}
	}	

	/**
	 * Passes the interval through unchanged, so a zero or negative value still arms a single
	 * immediate alarm.
	 */
	public static void scheduleUpdate(Context context, AlarmType type) {
		scheduleUpdateWithInterval(context, type, getUpdateInterval(type));	
	}
	
	/**
	 * Unlike scheduleUpdate, does nothing when the interval is 0 or negative, so only a positive
	 * interval arms an alarm.
	 */
	public static void scheduleRepeatingUpdate(Context context, AlarmType type) {
		long interval = getUpdateInterval(type);
		if (interval > 0) {
			scheduleUpdateWithInterval(context, type, interval);
		}
	}
	
	public static void scheduleUpdateWithInterval(Context context, AlarmType type, long interval) {
		if (type == AlarmType.UpdateEmail) {
			// With no network email accounts, nothing is scheduled and the last status code is
			// reset to 0.
			if (AccountType.get_from_google.count + AccountType.mail_provider.count == 0) {
				Logger.log("using phoneDB - ignoring network email update");
				EmailUpdateTask.lastStatusCode = 0;
				return;
			} else if (App.notificationsPaused && AccountType.mail_provider.count == 0) {
				interval = -1; // schedule a single update instead of a repeating one
			}
		}
		Logger.log("SCHEDULE UPDATE " + type + " " + interval);
		AlarmManager mgr = (AlarmManager)context.getSystemService(ALARM_SERVICE);
		PendingIntent intent = type.createIntent();
		// Starting at the current elapsed time makes the first run fire at once;
		// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
		long start = SystemClock.elapsedRealtime();
		// For example, an interval of 900000 repeats every 15 minutes, while 0 or -1 gives one
		// alarm only.
		if (interval > 0) {
			mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, interval, intent);	
		} else {
			mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, intent);
		}
	}

	/**
	 * time is wall-clock milliseconds for RTC_WAKEUP; request code 0 and flags 0 yield an equal
	 * PendingIntent on each call, so a new prune alarm replaces the previous one.
	 */
	public static void schedulePrune(Context context, long time) {
		Logger.log("Prune " + time);
		AlarmManager mgr = (AlarmManager)context.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(AlarmType.Prune.toString());
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		mgr.set(AlarmManager.RTC_WAKEUP, time, pi);
	}

	/**
	 * Runs only while the email tab is shown and starts this service once per account family that
	 * has at least one account; IntentService queues these and handles them one after another.
	 */
	public static void startMessageUpdates(Context context) {
		if (Tab.email.isShown()) {
			if (AccountType.gmail.count > 0) context.startService(new Intent(context, AlarmService.class).setAction(AlarmType.UpdatePhoneDBMsgs.toString()));
			if (AccountType.k9.count > 0) context.startService(new Intent(context, AlarmService.class).setAction(AlarmType.UpdateK9Msgs.toString()));
			if (AccountType.k10.count > 0) context.startService(new Intent(context, AlarmService.class).setAction(AlarmType.UpdateK10Msgs.toString()));
			if (AccountType.ee.count > 0) context.startService(new Intent(context, AlarmService.class).setAction(AlarmType.UpdateEEMsgs.toString()));
			if (AccountType.td.count > 0) context.startService(new Intent(context, AlarmService.class).setAction(AlarmType.UpdateTDMsgs.toString()));
		}		
	}
	
	/**
	 * Message syncs start first, then the call and SMS notifiers refresh, then each tab
	 * reschedules, and the widget update is started last.
	 */
	public static void updateAll(Context context) {
		startMessageUpdates(context);
		if (Tab.calls.isShown()) App.getCallNotifier().refresh();
		if (Tab.sms.isShown()) App.getSmsNotifier().refresh();
		Tab.email.scheduleRefresh();
		Tab.events.scheduleRefresh();
		Tab.feeds.scheduleRefresh();
		Tab.tweets.scheduleRefresh();
		Tab.fb.scheduleRefresh();
		Tab.gv.scheduleRefresh();
		WidgetUpdateService.startUpdate(context);
	}
	
	@Override
	protected void onHandleIntent(Intent in) {
		Logger.log("onHandleIntent");
		// A null intent is logged and ignored.
		if (in == null) {
			Logger.log("AlarmService intent==null");
			return;
		}
		String action = in.getAction();
		if (action == null) return;
		// valueOf throws for any action that is not a constant name; senders set the action with
		// AlarmType.toString(), so this round trip depends on that returning the constant name.
		AlarmType alarm = AlarmType.valueOf(action);
		Logger.log("Action " + alarm);
		Context context = getApplicationContext();
			
		// Each case runs its work synchronously and returns; a type without a case is ignored.
		switch (alarm) {
		case UpdateCalendar:
			new CalendarSyncTask(context).run();
			return;
			
		case UpdateEmail:
			new EmailUpdateTask(context).run();
        	return;
        	
		case UpdateFeeds:
			new FeedUpdater(context).run();
    		return;
        	
		case UpdateTweets:
			new TwitterUpdater(context).run();
    		return;
    		
		case UpdateFB:
			new FBReader(context).run();
    		return;
        	
		case Prune:
			new EventPruner(context).run();
			return;
			
        case UpdatePhoneDBMsgs:
        	CalendarSync.syncGmail(context);
        	return;
        	
        case UpdateK9Msgs:
        	K9MailSync.updateMessages(context);
        	return;
        	
        case UpdateK10Msgs:
        	K10MailSync.updateMessages(context);
        	return;
        	
        case UpdateEEMsgs:
        	EmailSync.updateMessages(context);
        	return;
        	
        case UpdateTDMsgs:
        	TouchDownProvider.fillCache(context);
        	return;
    		
        case GetEMailFromProvider:
        	new MailProviderSync(context).run();
        	return;
        	
        // updateAll may start further intents for this service, which queue behind the current
        // one.
        case UpdateIfNeeded:
        	updateAll(context);
        	return;
        	
        case UpdateGV:
			new GoogleVoiceUpdater(context).run();
    		return;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("onDestroy ALARM SERVICE");
	}
}
