/*
 * Enumerates the content tabs and holds, for each tab, its resource ids, preference keys, update
 * alarm and app to launch. Preferences decide whether a tab is shown, whether it is in the
 * summary, and its position in the order. refresh and scheduleRefresh choose between scheduling a
 * background update through AlarmService and re-reading the cached ObservedCursor controller.
 * getLaunchIntent resolves which app a tab opens, with special handling for tasks and mail
 * accounts and fallbacks for calls, events and sms. The static block fills in values that differ
 * from the constructor defaults.
 */
package com.bellator.ActiveLock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.bellator.ActiveLock.data.AccountType;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.data.FacebookFeedCallback;
import com.bellator.ActiveLock.prefs.ExternalApp;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.prefs.TaskProvider;
import com.bellator.ActiveLock.sms.SmsMessageHandler;
import com.bellator.ActiveLock.widgets.LaunchDialog;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

import java.util.ArrayList;
import java.util.Iterator;

public enum Tab {
	owner(StringIds.summaryTitle, "show_summary", null,
			ViewIds.ownerButton, // viewId
			DrawableIds.ownerIcon, // small icon
			null, // update source
			null // launch source
			),
	calls(StringIds.callsLabel, "show_dialer_tab", "check_calls",
			ViewIds.callsTab, // viewId
			DrawableIds.callsIcon, // small icon
			null, ExternalApp.dialer_app),
	events(StringIds.eventsLabel, "show_event_tab", "check_calendar",
			ViewIds.eventsTab, // viewId
			DrawableIds.eventsIcon, // small icon
			AlarmType.UpdateCalendar,
			ExternalApp.calendar_app),
	tasks(StringIds.tasksTitle, "show_tasks_tab", "check_tasks",
			ViewIds.tasksTab, // viewId
			DrawableIds.tasksIcon, // small icon
			null,
			null),
	email(StringIds.emailTitle, "show_email_tab", "check_email",
			ViewIds.emailTab, // viewId
			DrawableIds.emailIcon, // small icon
			AlarmType.UpdateEmail,
			ExternalApp.gmail_app), // intentSource
	sms(StringIds.smsTitle, "show_sms_tab", "check_sms",
			ViewIds.smsTab, // viewId
			DrawableIds.smsIcon, // small icon
			null,
			ExternalApp.sms_app),
	/**
	 * No tab view or small icon (0) and no launch app.
	 */
	gv(StringIds.gvTitle, "show_gv", "check_gv",
			0, // viewId
			0, // smallIcon
			AlarmType.UpdateGV, // source
			null // launch source
			),
	feeds(StringIds.feedsTitle, "show_feed_tab", "check_feeds",
			ViewIds.feedsTab, // viewId
			DrawableIds.feedsIcon, // small icon
			AlarmType.UpdateFeeds, ExternalApp.feed_reader),
	tweets(StringIds.tweetsTitle, "show_twitter_tab", "check_tweets",
			ViewIds.tweetsTab, // viewId
			DrawableIds.tweetsIcon, // small icon
			AlarmType.UpdateTweets, // source
			ExternalApp.twitter_app),
	fb(StringIds.facebookTitle, "show_facebook_tab", "check_fb",
			ViewIds.facebookTab, // viewId
			DrawableIds.facebookIcon, // small icon
			AlarmType.UpdateFB, // source
			ExternalApp.fb_app),
	text_area(-1, 										// titleId
			"text_area", 								// prefName
			null,										// enabledKey
			ViewIds.textAreaTab, 						// viewId
			0, 										// smallIcon
			null, 										// source
			null 										// launch source
	);

	/**
	 * Static initialization of tab constants
	 */
	static {
		// The constructor uses one id for both label and title; calls and events get a
		// different title here.
		calls.titleId = StringIds.callsTitle;
		events.titleId = StringIds.eventsTitle;
		calls.iconResId = DrawableIds.callsIconRes;
		sms.iconResId = DrawableIds.smsIconRes;
		email.iconResId = DrawableIds.emailIconRes;
		// Every tab with an alarm source gets an interval here. scheduleRefresh depends on this,
		// since it reads refreshInterval whenever alarmSource is set.
		gv.refreshInterval = new RefreshFrequency("gv_frequency", "3");
		email.refreshInterval = new RefreshFrequency("email_frequency", "3");
		events.refreshInterval = new RefreshFrequency("calendar_frequency", "60");
		feeds.refreshInterval = new RefreshFrequency("feed_frequency", "60");
		tweets.refreshInterval = new RefreshFrequency("tweet_frequency", "60");
		fb.refreshInterval = new RefreshFrequency("fb_frequency", "60");

		text_area.isSpecial = true;
		gv.isSpecial = true;
	}

	public String getLabel() {
		return Prefs.appContext.getString(labelId);
	}

	public String getTitle() {
		return Prefs.appContext.getString(titleId);
	}

	public int iconResId;
	public String prefName;
	public String summaryKey;
	public String enabledKey;
	public int tabViewId;
	public int smallIconId;
	public AlarmType alarmSource;
	public String lastUpdateKey;
	public long lastUpdateTime;
	public boolean isSpecial = false;
	private ObservedCursor cachedTabController;
	public boolean isLocked = false;
	public int labelId;
	public int titleId;
	public Bitmap icon;
	public ExternalApp intentSource;
	public Uri uri;
	public RefreshFrequency refreshInterval;

	private Tab(int labelId, String prefName, String enabledPref, int viewId, int smallIcon,
			AlarmType alarmSource, ExternalApp intentSource) {
		this.labelId = labelId;
		// The title starts equal to the label id; the static block overrides it for calls and
		// events.
		this.titleId = labelId;
		this.prefName = prefName;
		// Derived key; for example, email gets "show_email_tab.summary".
		this.summaryKey = prefName + ".summary";
		this.enabledKey = enabledPref;
		this.tabViewId = viewId;
		this.smallIconId = smallIcon;
		this.alarmSource = alarmSource;
		// For example, "lastUpdate.email".
		this.lastUpdateKey = "lastUpdate." + this.toString();
		this.intentSource = intentSource;
	}

	public boolean isShown() {
		// Every tab defaults to shown except gv, which must be turned on explicitly.
		return Prefs.prefs.getBoolean(prefName, this != gv);
	}

	public boolean isSummaryEnabled() {
		return Prefs.prefs.getBoolean(summaryKey, false);
	}

	boolean isEnabled() {
		// The per-tab preference only counts when the run-when-locked setting is on. Otherwise, or
		// when the tab has no enabledKey, the tab is enabled.
		if (Prefs.isRunWhenLocked(Prefs.appContext) && enabledKey != null)
			return Prefs.prefs.getBoolean(enabledKey, true);
		else
			return true;
	}

	public ObservedCursor getTabController() {
		// The controller is fetched lazily and cached. A null result is not cached, so the lookup
		// runs again on the next call.
		if (cachedTabController == null)
			cachedTabController = App.getNotifier(this);
		return cachedTabController;
	}

	public static void refreshAll() {
		Context context = Prefs.appContext;
		String msg = context.getString(StringIds.refreshingAll);
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		for (Tab tab : Tab.values()) {
			if (tab.isShown()) {
				tab.refresh();
			}
		}
	}

	public void handleRefresh() {
		boolean shouldRefreshAll = Prefs.prefs.getBoolean("refresh_all", false);
		Logger.log("handleRefresh " + this.toString() + " " + shouldRefreshAll);
		// The refresh_all preference turns any refresh into a full refresh. Otherwise the owner
		// tab refreshes every shown tab with its summary enabled, and any other tab refreshes only
		// itself.
		if (shouldRefreshAll)
			Tab.refreshAll();
		else if (this == owner) {
			for (Tab tab : Tab.values()) {
				if (tab.isShown() && tab.isSummaryEnabled())
					tab.refresh();
			}
		} else
			refresh();
	}

	public void refresh() {
		if (alarmSource == null) {
			// Tabs without an alarm re-read their data directly. sms first syncs with the message
			// database and also refreshes gv when gv is shown.
			if (this == sms) {
				SmsMessageHandler.syncWithMmsSmsDatabase();
				if (gv.isShown())
					gv.refresh();
			} else {
				ObservedCursor controller = getTabController();
				// A tab with no controller has nothing to refresh, so the widget update is skipped
				// too.
				if (controller == null)
					return;
				controller.refresh();
				Context context = Prefs.appContext;
				WidgetUpdateService.startUpdate(context);
				if (this == Tab.tasks) {
					context.getContentResolver().notifyChange(DBProvider.tasksUri, null);
				}
			}
		} else if (isLocked) {
			String msg = this.getLabel() + " " + Prefs.appContext.getString(StringIds.updatingText);
			Toast.makeText(Prefs.appContext, msg, Toast.LENGTH_SHORT).show();
		} else {
			// fb starts its feed callback and returns before scheduling. email starts message
			// updates and then also schedules its alarm.
			if (this == email) {
				AlarmService.startMessageUpdates(Prefs.appContext);
			} else if (this == fb) {
				new FacebookFeedCallback(Prefs.appContext, true);
				return;
			}
			AlarmService.scheduleUpdate(Prefs.appContext, alarmSource);
		}
	}

	public static final AccountType accounts[] = new AccountType[] { AccountType.gmail,
			AccountType.mail_provider,
			AccountType.k9,
			AccountType.k10,
			AccountType.td,
			AccountType.ee
	};

	public static ArrayList getShortcutIntents() {
		ArrayList intents = new ArrayList();
		// Uses the no-summary order, skips the owner tab, and includes only shown tabs with their
		// summary enabled.
		Tab[] tabsInOrder = getTabsInOrder(false);
		for (Tab tab : tabsInOrder) {
			if (tab != Tab.owner && tab.isShown() && tab.isSummaryEnabled()) {
				if (tab == Tab.email) {
					// email adds one intent per distinct mail app, without the duplicate check
					// below.
					EmailIntentList emailIntents = new EmailIntentList(Tab.accounts);
					intents.addAll(emailIntents);
				} else {
					Intent intent = tab.getLaunchIntent();
					if (intent != null) {
						boolean duplicate = false;
						for (Object i : intents) {
							// filterEquals compares action, data, type, component and categories
							// but not extras. So two tabs opening the same app with different
							// "tab" extras count as duplicates.
							if (((Intent) i).filterEquals(intent)) {
								duplicate = true;
								Logger.log("========== EQUALS ============== " + tab.toString());
								break;
							}
						}
						if (!duplicate)
							intents.add(intent);
					}
				}
			}
		}
		return intents;
	}

	public Intent getLaunchIntent() {
		// tasks takes its intent from the current task provider. Other tabs use their external
		// app, or null if they have none.
		Intent intent = tasks == this ?
		TaskProvider.getCurrent().getLaunchIntent()
				:
				intentSource == null ? null : intentSource.getLaunchIntent();
		if (this == email) {
			EmailIntentList emailIntents = new EmailIntentList(Tab.accounts);
			// For email the account list replaces the intent above. No accounts gives null, one
			// opens that app directly, and several open LaunchDialog with the tab name as the
			// action.
			if (emailIntents.size() == 0) {
				intent = null;
			} else if (emailIntents.size() == 1) {
				intent = (Intent) emailIntents.get(0);
			} else {
				intent = new Intent(Prefs.appContext, LaunchDialog.class)
						.setAction(this.toString())
						.putExtra("tab", Tab.email.toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} else if (intent == null) {
			PackageManager packageManager = Prefs.appContext.getPackageManager();
			// Fallbacks when no app intent was found; tabs not listed here stay null.
			switch (this) {
			case calls:
				intent = new Intent(Intent.ACTION_DIAL)
						.setData(Uri.parse("tel:"))
						.putExtra("tab", Tab.calls.toString())
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case events:
				try {
					// getLaunchIntentForPackage returns null for a package that is not installed.
					// putExtra then throws, and the catch tries the next calendar package, ending
					// in null.
					intent = packageManager.getLaunchIntentForPackage("com.android.calendar")
							.putExtra("tab", Tab.events.toString());
				} catch (Exception ex) {
					try {
						intent = packageManager.getLaunchIntentForPackage("com.google.android.calendar")
								.putExtra("tab", Tab.events.toString());
					} catch (Exception ex2) {
						intent = null;
					}
				}
				break;
			case sms:
				intent = new Intent(Intent.ACTION_MAIN)
						.setType("vnd.android-dir/mms-sms")
						.putExtra("tab", Tab.sms.toString())
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			}
		} else {
			// Intents from a configured app get the tab name as an extra here; the fallback
			// intents above add it themselves.
			intent.putExtra("tab", this.toString());
		}
		return intent;
	}

	public void launch() {
		Intent launchIntent = getLaunchIntent();
		App.launchActivity(this, launchIntent);
	}

	public long getLastUpdate() {
		return Prefs.prefs.getLong(lastUpdateKey, 0);
	}

	public void updateTimestamp() {
		Prefs.prefs.edit().putLong(lastUpdateKey, System.currentTimeMillis()).commit();
	}

	public void scheduleRefresh() {
		if (alarmSource != null) {
			long currentTime = System.currentTimeMillis();
			if (isShown()) {
				// An update older than the interval schedules a background update; otherwise the
				// cached data is only re-read. For example, events with the default 60 minutes
				// reschedules once its last update is more than 3600000 ms old. A tab never
				// updated has a time of 0 and always reschedules.
				if (getLastUpdate() < currentTime - refreshInterval.getIntervalMillis()) {
					AlarmService.scheduleUpdate(Prefs.appContext, alarmSource);
				} else {
					ObservedCursor tabController = getTabController();
					if (tabController != null)
						tabController.refresh();
				}
			}
		}
	}

	public static Tab[] getTabsInOrder(boolean useSummary) {
		String key = useSummary ? "TabsInOrderSummary" : "TabsInOrderNoSummary";
		String tabsCsv = Prefs.prefs.getString(key, null);
		if (tabsCsv != null) {
			// Stored names end with a comma, and split drops the trailing empty string. An unknown
			// name makes valueOf throw IllegalArgumentException.
			String[] split = tabsCsv.split(",");
			Tab[] tabs = new Tab[split.length];
			for (int i = 0; i < split.length; i++) {
				tabs[i] = Tab.valueOf(split[i]);
			}
			return tabs;
		} else {
			// With nothing stored, the declaration order is saved as the default and returned.
			Tab[] tabs = Tab.values();
			putTabsInOrder(tabs, useSummary);
			return Tab.values();
		}
	}

	public static void putTabsInOrder(Tab[] tabs, boolean useSummary) {
		String s = "";
		for (Tab tab : tabs) {
			// Each name is followed by a comma, for example "owner,calls,".
			s += tab.toString() + ",";
		}
		Logger.log("Tabs.putInOrder" + s);
		String key = useSummary ? "TabsInOrderSummary" : "TabsInOrderNoSummary";
		Prefs.prefs.edit().putString(key, s).commit();
	}
}
