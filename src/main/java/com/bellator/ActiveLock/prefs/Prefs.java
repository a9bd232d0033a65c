/*
 * Runs the app's settings screen and holds the static accessors that the rest of the app uses to
 * read the shared preferences. initDefaults must run before any static getter that reads prefs,
 * because it sets appContext and prefs once, fills in missing defaults and loads the email line
 * limit. onCreate inflates the preference XML, then the bind methods attach one listener object
 * per preference. Those listeners call back into this activity for dialogs such as showTabPicker
 * and showInstallDialog. onActivityResult handles the client authorization callback and, for
 * request codes below the ExternalApp count, the component picked for that app.
 */
package com.bellator.ActiveLock.prefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LicenseType;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.PrefKeys;
import com.bellator.ActiveLock.PreferenceResources;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.adapter.EmailAdapter;
import com.bellator.ActiveLock.data.Accounts;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.TouchDownProvider;
import com.bellator.ActiveLock.widgets.WidgetOptions;
import com.facebook.android.Facebook;

import org.apache.http.auth.UsernamePasswordCredentials;

public class Prefs extends PreferenceActivity {

	/**
	 * Shared by every listener and static getter; null until initDefaults runs.
	 */
	public static SharedPreferences prefs;
	static NotificationManager notificationManager;
	/**
	 * Holds the application context rather than the activity, so it can be kept statically. Once
	 * it is non-null, initDefaults treats itself as already done.
	 */
	public static Context appContext;	
	private static Facebook facebookClient;
	
	/**
	 * The tabs that showTabPicker and SummaryTabsListener consider, in this order.
	 */
	public static final Tab[] defaultTabs = {
		Tab.calls, Tab.sms, Tab.email, Tab.tasks, Tab.events
	};
	/**
	 * The body runs only on the first call in a process; later calls return at once. The context
	 * argument is also handed to TelephonyDetector.
	 */
	public static void initDefaults(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext();
			prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		} else {
			return;
		}
		
		// Edits are batched and committed once, and only if some key was actually added or
		// changed.
		SharedPreferences.Editor e = prefs.edit();
		boolean commit = false;
				
		if (! prefs.contains("show_facebook_tab")) {
			e.putBoolean("show_facebook_tab", false);
			commit = true;
		}
		if (! prefs.contains("show_twitter_tab")) {
			e.putBoolean("show_twitter_tab", false);
			commit = true;
		}		
		if (! prefs.contains("show_tasks_tab")) {
			e.putBoolean("show_tasks_tab", false);
			commit = true;
		}	
		if (!prefs.contains("missedCleared")) {
			e.putLong("missedCleared", System.currentTimeMillis());
			commit = true;
		}
		// One-time migration guarded by its own marker key: a stored theme of 2 becomes 3, while 0
		// stays 0. getThemeIndex reads the value from prefs, which was assigned just above.
		if (!prefs.contains("updated_for_classic_topbar")) {
			// theme indices above 0 move up by one
			int theme = getThemeIndex();
			if (theme > 0) {
				theme++;
			}
			e.putString("theme", String.valueOf(theme));
			e.putBoolean("updated_for_classic_topbar", true);
			commit = true;
		}
		Logger.debug("sdk = " + Build.VERSION.SDK_INT);

		// Below Honeycomb no detector is created here, so hasTelephony keeps the value it already
		// holds (true at class load).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new TelephonyDetector(context);
		}

		Logger.debug("has telephony = " + hasTelephony);
		// Without telephony the dialer tab is forced off on first initialization, overriding any
		// stored value.
		if (!hasTelephony) {
			e.putBoolean("show_dialer_tab",false);
			commit = true;
		}
		
		if (commit) {
			e.commit();
		}
		
		// Runs after the commit, so the limit is read from the preferences as now stored.
		loadMaxLines();
		
		notificationManager = (NotificationManager)appContext.
				getSystemService(Context.NOTIFICATION_SERVICE);
	}
	/**
	 * Uses "4" when the key is missing and 4 when parsing fails for any reason.
	 */
	public static void loadMaxLines() {
		try {
			EmailAdapter.maxLines = 
				Integer.valueOf(prefs.getString("max_lines.email", "4"));
		} catch (Exception e) {
			EmailAdapter.maxLines = 4;
		}
	}
	
	/**
	 * Read by initDefaults and onCreate; nothing in this class sets it, so it starts as true.
	 */
	static public boolean hasTelephony = true;
	
	/**
	 * Assigned in bindFeedPrefs; null before that runs.
	 */
	CheckBoxPreference facebookTab, twitterTab;
	
	/**
	 * Each bind method looks up preferences by key in the inflated XML, so it must run after
	 * addPreferencesFromResource. A key absent from the XML makes findPreference return null, and
	 * the chained call then throws.
	 */
	void bindEmailPrefs() {
		findPreference("show_email_tab").setOnPreferenceChangeListener(
				new EmailSyncToggleListener(this));
		
		findPreference("notify_email").
			setOnPreferenceChangeListener(
				new DefaultRingtoneListener(this,"email_ringtone"));
		
		findPreference("accounts").setOnPreferenceClickListener(
				new ActivityLaunchListener(this, Accounts.class));
		
		// AlarmIntervalListener is built with appContext, so these bind methods depend on
		// initDefaults having run.
		findPreference("email_frequency").setOnPreferenceChangeListener(
				new AlarmIntervalListener(appContext, AlarmType.UpdateEmail));
		
		findPreference("max_lines.email").setOnPreferenceChangeListener(
				new MaxLinesListener(this));
	}
	void bindSmsPrefs() {
		findPreference("notify_sms").setOnPreferenceChangeListener(
				new DefaultRingtoneListener(this,"sms_ringtone"));
		
		CheckBoxPreference showGvTab = (CheckBoxPreference)
			findPreference("show_gv");
		showGvTab.setOnPreferenceChangeListener(new GvToggleListener(this,showGvTab));
		
		// The two keys under which the name and password are stored are the same ones read back by
		// getGvCredentials.
		findPreference("gv_creds").setOnPreferenceClickListener(
				new CredentialsDialogListener(this,"gv_name",
						"gv_password", 
						getString(StringIds.gv_credentials_title),
						AlarmType.UpdateGV));
		
		findPreference("gv_frequency").setOnPreferenceChangeListener(
				new AlarmIntervalListener(appContext, AlarmType.UpdateGV));
	}
	void bindWidgetPrefs() {
		// A single listener instance serves both the summary_tab_on_widget and theme preferences.
		WidgetRefreshListener widgetRefresh = new WidgetRefreshListener(this);
		
		findPreference("summary_tab_on_widget").setOnPreferenceChangeListener(widgetRefresh);

		findPreference("theme").setOnPreferenceChangeListener(widgetRefresh);		

		findPreference("scroll_if_possible").setOnPreferenceChangeListener(
				new ProRequiredListener(this));		

		findPreference("widget_color").setOnPreferenceClickListener(
				new ActivityLaunchListener(this, WidgetOptions.class));
		
		findPreference("icon_only_launches").setOnPreferenceChangeListener(
				new IconOnlyLaunchListener(this));
		
		findPreference("section_press_launches_app").setOnPreferenceChangeListener(
				new SectionPressLaunchListener(this));
	}	
	/**
	 * Each checkbox's listener receives the other checkbox because the two settings interact:
	 * isLandingPad returns false whenever run_when_locked is on.
	 */
	void bindLockPrefs() {
		final CheckBoxPreference landingPad = (CheckBoxPreference)
				findPreference("landing_pad");
		final CheckBoxPreference runWhenLocked = (CheckBoxPreference)
				findPreference("run_when_locked");
		runWhenLocked.setOnPreferenceChangeListener(
				new ServiceToggleListener(this, landingPad));
		landingPad.setOnPreferenceChangeListener(
				new ServiceStartListener(this,runWhenLocked));		
	}
	void bindFeedPrefs() {
		// The name and password keys match the ones getReaderCredentials reads.
		findPreference("reader_creds").setOnPreferenceClickListener(
				new CredentialsDialogListener(this,"reader_name", "reader_password", 
						getString(StringIds.reader_credentials_title),AlarmType.UpdateFeeds));
		
		findPreference("show_feed_tab").setOnPreferenceChangeListener(new FeedsSyncToggleListener(this));
	
		twitterTab = (CheckBoxPreference)
				findPreference("show_twitter_tab");
		twitterTab.setOnPreferenceChangeListener(new TwitterToggleListener(this));

		findPreference("feed_frequency").setOnPreferenceChangeListener(
				new AlarmIntervalListener(appContext, AlarmType.UpdateFeeds));
		findPreference("tweet_frequency").setOnPreferenceChangeListener(
				new AlarmIntervalListener(appContext, AlarmType.UpdateTweets));
		findPreference("fb_frequency").setOnPreferenceChangeListener(
				new AlarmIntervalListener(appContext, AlarmType.UpdateFB));
		
		facebookTab = (CheckBoxPreference)
			findPreference("show_facebook_tab");
		facebookTab.setOnPreferenceChangeListener(
				new FacebookToggleListener(this));		
	}
	/**
	 * selectInstalled runs before getCurrent so that the summary label shows the provider it
	 * selected. The same callback object is shared by the toggle listener and the click listener.
	 */
	void bindTaskPrefs() {
		CheckBoxPreference tasksTab = (CheckBoxPreference)
			findPreference("show_tasks_tab");		
		TaskProviderCheckBoxCallback cb = new TaskProviderCheckBoxCallback(this, tasksTab);

		TaskProvider.selectInstalled();
		tasksTab.setSummary(getString(StringIds.task_provider_label) + " " + TaskProvider.getCurrent().label);

		tasksTab.setOnPreferenceChangeListener(
				new TaskProviderToggleListener(this, tasksTab, cb));

		findPreference("task_provider").setOnPreferenceClickListener(
				new TaskProviderClickListener(this, tasksTab, cb));
		
		findPreference("task_limit").setOnPreferenceChangeListener(
				new IntervalValidationListener(this));		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    Logger.debug("Prefs onCreate");		
		
		// The XML is inflated first because every later step looks preferences up by key.
		// initDefaults comes before the bind methods because several listeners are built with
		// appContext.
		addPreferencesFromResource(PreferenceResources.preferences);
				
		initDefaults(this);

		bindEmailPrefs();
		bindSmsPrefs();
		bindWidgetPrefs();
		bindLockPrefs();
		bindFeedPrefs();
		bindTaskPrefs();
		
		// Builds an IconPreference for every tab except events and tabs marked special; the
		// objects are not kept here.
		for (Tab t : Tab.values()) {
			if (t != Tab.events && ! t.isSpecial) {
				new IconPreference(this,t);
			}
		}
		
		// Without telephony the whole dialer options entry is disabled rather than removed.
		if (! hasTelephony) {
			findPreference("dialer_options").
				setEnabled(false);
		}
		
		findPreference("more_apps").setOnPreferenceClickListener(
				new ExecAssistClickListener(this));
		findPreference("backup_restore").setOnPreferenceClickListener(
				new BackupPreferenceClickListener(this));
		
		findPreference("tab_order").setOnPreferenceClickListener(new OpenReorderListener(this));
		
		findPreference("calendar_options").setOnPreferenceClickListener(
				new ActivityLaunchListener(this, CalendarPrefs.class));		

		for (ExternalApp eApp : ExternalApp.values()) {
			if (eApp != ExternalApp.calendar_app) {
				eApp.bindPreference(this);
			}
		}
		
		// The same checkbox instance goes to both listeners, so the picker can untick it when
		// there are no tabs to choose.
		CheckBoxPreference showSummary = (CheckBoxPreference)findPreference("show_summary");
		showSummary.setOnPreferenceChangeListener(new SummaryTabsListener(this,showSummary));
		
		findPreference("choose_summary_tabs").setOnPreferenceClickListener(new ChooseSummaryTabsListener(this,showSummary));		
	    
		findPreference("force_portrait_mode").setOnPreferenceChangeListener(new ForcePortraitListener(this));
	}

	/**
	 * For example, a tab whose toString is "calls" gives the key custom_icon.calls.
	 */
	public static String customIconKey(Tab t) {
		return "custom_icon." + t.toString();
	}
	
	/**
	 * Makes two passes over defaultTabs. The first counts the shown tabs to size the parallel
	 * arrays, and the second fills them in the same order, so index k of tabs, titles and checks
	 * always refers to the same tab. The checks array is shared by CheckedItemsListener and
	 * SummaryTabsOkListener, so the OK handler sees the ticks made in the dialog.
	 */
	public void showTabPicker(final CheckBoxPreference summaryCheckbox) {
		int showCount = 0;
		for (Tab tab : defaultTabs) {
			if (tab.isShown()) showCount++;
		}
		
		Tab[] tabs = new Tab[showCount];
		String[] titles = new String[showCount];
		boolean[] checks = new boolean[showCount];
		int i = 0;
		for (Tab tab : defaultTabs) {
			if (tab.isShown()) {
				tabs[i] = tab;
				titles[i] = tab.getTitle();
				checks[i] = tab.isSummaryEnabled();
				i++;
			}
		}
		// At this point i equals showCount. For example, with calls and sms shown, i is 2 and the
		// dialog lists two items.
		if (i<1) {
			summaryCheckbox.setChecked(false);
			Toast.makeText(Prefs.this, StringIds.no_summary_tabs, Toast.LENGTH_LONG).
				show();
		} else {
			new AlertDialog.Builder(Prefs.this).
			setTitle(StringIds.choose_summary_tabs_title).
			setMultiChoiceItems(titles, checks, 
					new CheckedItemsListener(this,checks)).
					setPositiveButton(StringIds.ok, new SummaryTabsOkListener(this,i,checks,titles,tabs,summaryCheckbox)).
					setNegativeButton(StringIds.cancel, null).
					create().show();
		}
	}
		
	/**
	 * Creates the client lazily on the first call and returns the same instance afterwards.
	 */
	public static Facebook getFacebookClient() {
		if (facebookClient == null) {
			facebookClient = new Facebook("YOUR_APP_ID");
		}
		return facebookClient;
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("onActivityResult " + requestCode);
		// A result without a data intent is ignored entirely, including for the authorization
		// callback.
		if (data == null) return;

		// result of the client's authorization activity
		if (requestCode == 32665) {
			getFacebookClient().authorizeCallback(requestCode, resultCode, data);
		}
		// Any request code below the number of ExternalApp values is read as an ordinal, so code 0
		// selects the first ExternalApp. The picked component is stored as its flattened name and
		// the summary is refreshed; any exception is logged and swallowed.
		if (requestCode < ExternalApp.values().length) {
			try {
				ExternalApp app = ExternalApp.values()[requestCode];
				if (data.getComponent() != null) {
					app.storeValue(data.getComponent().flattenToString());
					app.updateSummary(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * With use_voicemail_app on, returns the chosen app's launch intent, which can be null after a
	 * toast has been shown. Otherwise it builds a dial intent for the TelephonyManager voicemail
	 * number. initDefaults must already have run.
	 */
	static public Intent getVoicemailIntent() {
		Intent intent;
		if (prefs.getBoolean("use_voicemail_app", false)) {
			intent = ExternalApp.voicemail_app.getLaunchIntent();
			if (intent == null) {
				Toast.makeText(appContext, StringIds.voicemail_app_missing, 
						Toast.LENGTH_SHORT).show();
			}
		} else {
			TelephonyManager phoneMgr = (TelephonyManager)
					appContext.getSystemService(Context.TELEPHONY_SERVICE);
			String num = phoneMgr.getVoiceMailNumber();
			intent = App.createDialIntent(num);			
		}
		
		return intent;
	}
		
	/**
	 * The context argument is unused; the value comes from the static prefs.
	 */
	public static boolean isRunWhenLocked(Context context) {
		return prefs.getBoolean("run_when_locked", false);
	}
	/**
	 * Calls initDefaults itself, so it works even before the settings screen has opened. The
	 * landing pad counts only while run_when_locked is off.
	 */
	public static boolean isLandingPad(Context context) {
		initDefaults(context);
		return (! isRunWhenLocked(context)) && prefs.getBoolean("landing_pad",false);
	}
	/**
	 * When the key is missing, returns the current time, the same value initDefaults stores as the
	 * default.
	 */
	public static long getMissedCleared() {
		return prefs.getLong("missedCleared", 
				System.currentTimeMillis());
	}
	public static void setMissedCleared(long now) {
		prefs.edit().putLong("missedCleared", now).commit();
	}
	/**
	 * This setting and the two after it take effect only while run_when_locked is on; with it off,
	 * each returns false whatever its own key holds.
	 */
	public static boolean isHideEmailBody() {
		return isRunWhenLocked(appContext) && prefs.getBoolean("hide_email_body",false);
	}
	public static boolean isHideSmsBody() {
		return isRunWhenLocked(appContext) && prefs.getBoolean("hide_sms_body",false);
	}	
	public static boolean isWakeOnSms() {
		return isRunWhenLocked(appContext) && prefs.getBoolean("wake_on_sms",false);
	}	
	/**
	 * Inverted: returns true when contact_google is false or missing.
	 */
	public static boolean isContactGoogleOff(Context context) {
		return ! prefs.getBoolean("contact_google",false);
	}
	/**
	 * Checks only that the package is installed; unlike hasTasksAddonV11, it ignores the version.
	 */
	public static boolean hasTasksAddon() {
		boolean result = false;
		PackageManager mgr = appContext.getPackageManager();
		try {
			mgr.getPackageInfo("com.bellator.tasksaddon", 0);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;	
	}
	/**
	 * True only for versionCode 11 or higher; version 10 returns false, just like a missing
	 * package.
	 */
	public static boolean hasTasksAddonV11() {
		boolean result = false;
		PackageManager mgr = appContext.getPackageManager();
		try {
			PackageInfo info = 
					mgr.getPackageInfo("com.bellator.tasksaddon", 0);
			if (info.versionCode >= 11) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}	
	public static boolean hasMailProvider(Context context) {
		boolean result = false;
		PackageManager mgr = context.getPackageManager();
		try {
			mgr.getPackageInfo("com.bellator.mailprovider", 0);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}	
	/**
	 * Starts as true, so a missing package also counts as old; only versionCode 5 or above returns
	 * false.
	 */
	public static boolean isMailProviderOld(Context context) {
		boolean result = true;
		PackageManager mgr = context.getPackageManager();
		try {
			PackageInfo info = mgr.getPackageInfo("com.bellator.mailprovider", 0);
			Logger.debug("MailProvider versionCode " + info.versionCode);
			if (info.versionCode > 4) {
				result = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}		
		return result;
	}	
	public static boolean usesMailProtocol(Context context) {
		initDefaults(context);
		return prefs.getBoolean("use_mail_protocol", false);
	}	
	/**
	 * Does nothing when the mail protocol is off. If it is on but the provider package is missing,
	 * the setting is switched off silently. If the provider is installed but old, a dialog offers
	 * the install.
	 */
	public static void checkMailProtocol(final Activity activity) {
		if (usesMailProtocol(activity)) {
			if (! hasMailProvider(activity)) {
				prefs.edit().putBoolean("use_mail_protocol", false).commit();
			} else if (isMailProviderOld(activity)) {
				new AlertDialog.Builder(activity).setTitle(StringIds.mail_provider_update_title).
				setMessage(StringIds.mail_provider_update_message).setPositiveButton(StringIds.install, 
						new MailProviderInstallListener(activity)).create().show();
			}
		}
	}
	
	/**
	 * Returns true after showing the install dialog, when the addon is missing or below version
	 * 11. Returns false when no dialog was shown.
	 */
	public boolean ensureTasksAddon(CheckBoxPreference tasksTab) {
		if (! hasTasksAddonV11()) {		
			String title = getString(StringIds.tasks_addon_title);
			String message = getString(StringIds.tasks_addon_message);
			String buttonText = getString(StringIds.install);
			showInstallDialog(title, message, buttonText, tasksTab);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The checkbox goes to TasksAddonRegistrar, which handles the install button; the cancel
	 * button only closes the dialog.
	 */
	public void showInstallDialog(String title, String message, String buttonText,
			CheckBoxPreference listener) {
		new AlertDialog.Builder(Prefs.this).
			setTitle(title).
			setMessage(message).
			setPositiveButton(buttonText, 
					new TasksAddonRegistrar(this,listener)).
				setNegativeButton(StringIds.cancel, null).create().show();		
	}	
	
	
	/**
	 * A non-null receiver is registered for package-added broadcasts before the store page opens;
	 * Prefs.onDestroy unregisters its own packageReceiver field when it is set. The store URI is
	 * chosen by ActiveLock.flavor. Any exception, including no activity being able to handle the
	 * URI, is caught and an error dialog is shown instead.
	 */
	public static void openTasksAddonInstall(final Activity activity, 
			final BroadcastReceiver receiver) {
		try {
			if (receiver != null) {
				IntentFilter f = new IntentFilter();
				f.addAction(Intent.ACTION_PACKAGE_ADDED);
				f.addDataScheme("package");
				activity.registerReceiver(receiver, f);
			}
			String uriString;
			if (ActiveLock.flavor == LicenseType.ubinuri) {
				uriString = "tstore://PRODUCT_VIEW/0000060522/0";
			} else if (ActiveLock.flavor == LicenseType.amazon) {
				uriString = "http://www.amazon.com/gp/mas/dl/android?p=com.bellator.tasksaddon";
			} else {
				uriString = "market://details?id=com.bellator.tasksaddon";
			}
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(uriString)));
		} catch (Exception e) {
			new AlertDialog.Builder(activity).
			setTitle(StringIds.store_error_title).
			setMessage(StringIds.store_error_message).
			setNegativeButton(StringIds.close, null).
			create().show();			
		}
	}
	
	/**
	 * Missing keys give empty strings, so a credentials object is returned even when nothing has
	 * been set.
	 */
	public static UsernamePasswordCredentials getMailCredentials() {
		return new UsernamePasswordCredentials(
				prefs.getString("username", ""),
				prefs.getString("password", ""));
	}
	public static UsernamePasswordCredentials getReaderCredentials() {
		return new UsernamePasswordCredentials(
				prefs.getString("reader_name", ""),
				prefs.getString("reader_password", ""));
	}	
	/**
	 * This check and needsTwitterLogin only test whether their key holds a value, so an empty
	 * string counts as present. They use different keys, so both can be true at once.
	 */
	public static boolean hasTwitterLogin() {
		return prefs.getString("twitter_username", null) != null;
	}
	public static boolean needsTwitterLogin() {
		return prefs.getString("user_token", null) == null;
	}
	public static UsernamePasswordCredentials getGvCredentials() {
		return new UsernamePasswordCredentials(
				prefs.getString("gv_name", ""),
				prefs.getString("gv_password", ""));
	}
	/**
	 * Returns null when the value is unset or empty. Otherwise it returns the number formatted by
	 * PhoneNumberUtils, or the raw text if formatting throws.
	 */
	public static String getIfFound() {
		String result = prefs.getString("if_found", "");
		if (result.length() == 0) {
			result = null;
		} else {
			try {
				result = PhoneNumberUtils.formatNumber(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	BroadcastReceiver packageReceiver;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The theme is stored as a string; "0" is used when the key is missing.
	 */
	public static int getThemeIndex() {
		return Integer.valueOf(prefs.getString("theme","0"));
	}
	/**
	 * Falls back to 1 when parsing fails, for example on a stored value of "x".
	 */
	public static int getEventDays() {
		int result = 1;
		try {
			result = Integer.valueOf(prefs.getString("event_days", "1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public static int getMaxEvents() {
		return Integer.valueOf(prefs.getString("max_events", "20"));
	}

	/**
	 * Reads the lock_pattern_autolock system setting; a missing setting counts as off.
	 */
	public static boolean isPatternAutolockOn() {
		return Settings.System.getInt(appContext.getContentResolver(), 
				"lock_pattern_autolock", 0) != 0;
				
	}
	public static boolean hasTouchDown() {
		return TouchDownProvider.findTouchDownIntent() != null;
	}
	
	/**
	 * A missing key, an unparsable value, zero or a negative number all mean no limit. For
	 * example, "0" and "abc" both yield Integer.MAX_VALUE.
	 */
	public static int getMaxItems() {
		int max = 0;
		try {
			max = Integer.valueOf(prefs.getString(PrefKeys.maxSummaryLinesKey, null));
		} catch (NumberFormatException e) {
		}
		if (max <= 0) {
			max = Integer.MAX_VALUE;
		}
		return max;
	}	
}
