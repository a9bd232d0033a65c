/*
 * Shows the app's lock screen: a summary list of tabs with new items, hosted app widgets, a
 * shortcut bar, an unlock slider, battery text and an optional "if found" phone number. onCreate
 * builds the views once; onResume registers the content observers, battery receiver and call-state
 * listener and refreshes the adapters; onPause removes them again. Work the user starts goes
 * through runWithConfirmation, then unlockAndLaunch, then either launchIntent or showUnlockScreen,
 * and each of those ends by finishing the activity. Outside callers use the static
 * startActivityIfAllowed, which checks pause requests, call state, keyguard state and the static
 * running flag before starting it. Static flags such as instance, running, locked and hasFocus are
 * shared by all instances and by the static helpers.
 */
package com.bellator.ActiveLock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.bellator.ActiveLock.adapter.EmailAdapter;
import com.bellator.ActiveLock.adapter.EventAdapter;
import com.bellator.ActiveLock.adapter.FeedAdapter;
import com.bellator.ActiveLock.adapter.FeedClickListener;
import com.bellator.ActiveLock.adapter.MissedCallAdapter;
import com.bellator.ActiveLock.adapter.SmsAdapter;
import com.bellator.ActiveLock.adapter.SourceAdapter;
import com.bellator.ActiveLock.adapter.TaskAdapter;
import com.bellator.ActiveLock.adapter.UrlClickListener;
import com.bellator.ActiveLock.data.AccountType;
import com.bellator.ActiveLock.data.Accounts;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.BackupRestore;
import com.bellator.ActiveLock.data.FeedSource;
import com.bellator.ActiveLock.licensing.DeviceSecret;
import com.bellator.ActiveLock.lockscreen.ActiveLockService;
import com.bellator.ActiveLock.lockscreen.PauseMediator;
import com.bellator.ActiveLock.lockscreen.Unlock;
import com.bellator.ActiveLock.lockscreen.UserPresentReceiver;
import com.bellator.ActiveLock.prefs.IconPreference;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.utils.LookoutPromo;
import com.bellator.ActiveLock.utils.ObfuscatedPreferences;
import com.bellator.ActiveLock.widgets.WidgetOptions;
import com.skt.arm.aidl.IArmService;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Static fields are shared by every instance and by the static start helpers, while instance
 * fields are rebuilt by each onCreate.
 */
public class ActiveLock extends App.AdActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, unless a newer instance has replaced it by then.
	 */
	public static ActiveLock instance = null;
	/**
	 * Set by enterLockedMode and cleared by onResume before onPostResume may set it again. While
	 * true, the menu and search keys are swallowed, the volume keys are too unless
	 * allow_volume_change is on, settings and widget actions refuse with a toast, and launches
	 * need confirmation.
	 */
	public static boolean locked = false;
	/**
	 * Created once by ensureSecretPrefs and null until then, so every reader calls
	 * ensureSecretPrefs first.
	 */
	public static ObfuscatedPreferences secretPrefs;
	/**
	 * The licence checks cache their last answer here. Set with secretPrefs in ensureSecretPrefs.
	 */
	public static ObfuscatedPreferences licenseCache;
	/**
	 * Set in onCreate: true when an app handles market links, never for the amazon and ubinuri
	 * flavors.
	 */
	public static boolean hasMarket = false;
	/**
	 * Preference key that enterLockedMode reads to jump to the SMS tab. onPause writes false so
	 * that a stale flag does not carry over to the next showing.
	 */
	public static String newSmsKey = "newSMS";

	/**
	 * Mirrors the window focus reported to onWindowFocusChanged; onPause resets it to false.
	 */
	static boolean hasFocus = false;
	/**
	 * Set when an options or context menu is used and reset in onPause.
	 */
	static boolean menuShown = false;
	/**
	 * Set in onCreate, onResume and by startActivityIfAllowed just before it starts the locked
	 * activity, so a second start request sees it and stops. onStop and onDestroy clear it only
	 * for the current instance.
	 */
	static boolean running = false;

	/**
	 * A compile-time constant, so every flavor branch in this class has a fixed outcome for a
	 * given build.
	 */
	public static final LicenseType flavor =
		LicenseType.google;
	
	/**
	 * Decides whether the about dialog gets its "more" button and which store openMarket opens for
	 * the more-apps menu item.
	 */
	public static final boolean adsEnabled = 
		flavor == LicenseType.google ||
		flavor == LicenseType.andappstore ||
		flavor == LicenseType.demo ||
		flavor == LicenseType.none;

	/**
	 * When true, scheduleAdStart runs its checks even while the ad banner is visible.
	 */
	public static boolean preloadEnabled = false;
	/**
	 * onCreate sets this to 0 when the service bind fails, just before it switches to
	 * GettingStartedPicker.
	 */
	public static int startMode = 1;

	LinearLayout rootLayout;
	TabNavigator tabNavigator;
	public EmailAdapter emailAdapter;
	MissedCallAdapter missedCallsAdapter;
	EventAdapter eventsAdapter;
	TaskAdapter tasksAdapter;
	FeedAdapter rssAdapter, twitterAdapter, facebookAdapter;
	SmsAdapter smsAdapter;

	TextView summaryText;
	private TextView phoneNumberText;
	TabListAdapter tabListAdapter;
	private ListView tabList;
	private boolean usingLockScreen;
	private ApplicationInfo appInfo;

	private BroadcastReceiver userPresentReceiver;
	/**
	 * Holds the last runnable that scheduleAdStart posted, so that onPause can remove it from the
	 * handler. Being static, it is shared by all instances.
	 */
	private static Runnable pendingRefresh;
	/**
	 * Each adapter made by one of the get...Adapter methods is added here once. onDestroy closes
	 * their cursors and a text-size change requeries them all.
	 */
	private ArrayList tabAdapters;

	IArmService armService;
	private LockServiceConnection armConnection;
	DateFormat dateFormat;

	View mainView;
	ImageView backgroundImage;
	LockWidgetHost widgetHost;
	AppWidgetManager widgetManager;
	View headerView;
	boolean landscapeMode;
	DisplayMetrics displayMetrics;
	MySlider unlockSlider;
	ViewAnimator animator;

	/**
	 * A resource id reused as a dialog id, so it cannot collide with the R.id.about and
	 * R.id.changelog ids that onCreateDialog also handles.
	 */
	final int confirmDialogId = R.id.appTheme;

	/**
	 * Receives the license runnables from scheduleAdStart, the tab observers' work and the dialog
	 * dismissers. onPause removes pendingRefresh, keyguardDisableRunnable and pollRunnable from
	 * it.
	 */
	final Handler handler = new ActiveLockHandler(this);
	/**
	 * While true, onPostResume calls scheduleAdStart on each resume.
	 */
	boolean needsPreload = true;

	/**
	 * A single listener object serves every resume; attach and detach decide whether its callbacks
	 * act on this activity.
	 */
	CallStateListener phoneStateListener = new CallStateListener();
	BatteryReceiver batteryReceiver = null;
	TelephonyManager telephonyManager = null;
	TextView statusText = null;
	TextView batteryText = null;
	KeyguardManager keyguardManager = null;
	KeyguardManager.KeyguardLock keyguardLock = null;
	ContentResolver contentResolver = null;
	boolean preloadIntent = false;

	boolean armBound = false;
	int slideThreshold = 80;
	/**
	 * Tabs that initSummary left out because they had nothing new. updateTab rebuilds the whole
	 * summary when one of them changes.
	 */
	ArrayList hiddenTabs = new ArrayList();
	int activityCount = 0;
	public int lockCount = 0;
	Runnable keyguardDisableRunnable = new KeyguardDisableRunnable(this);

	private AsyncTask refreshTask;
	Runnable pollRunnable = new FocusCheckRunnable(this);
	/**
	 * Filled by onResume and emptied by onPause, so content observers stay registered only while
	 * the activity is resumed.
	 */
	ArrayList tabObservers = new ArrayList();
	/**
	 * Lets loadWidgets run only on the first resume of an instance that reaches the unlocked
	 * branch.
	 */
	boolean widgetsPending = true;
	/**
	 * Set by a SetColor result. onDestroy then starts a fresh instance unless the intent action is
	 * STOP.
	 */
	boolean restartRequested = false;
	ArrayList widgetViews = new ArrayList();

	Map widgetRows = new HashMap();
	Intent pendingIntent = null;
	/**
	 * Shared by both click listeners below, so feed rows and URL rows report through the same
	 * callback.
	 */
	IntentListener tabCallback = new IntentListenerAdapter(this);
	AdapterView.OnItemClickListener feedClickListener = 
		new FeedClickListener(this, tabCallback);

	AdapterView.OnItemClickListener itemClickListener =
		new UrlClickListener(this, tabCallback);

	/**
	 * Returns a new drawable on each call, filled with App.backgroundColor and given a corner
	 * radius of 4.
	 */
	static PaintDrawable createRoundedBackground(int inSet) {
		PaintDrawable result = new PaintDrawable(App.backgroundColor);
		result.setCornerRadius(4.0F);
		return result;
	}

	/**
	 * Redraws the rows that exist without changing which tabs are listed; updateTab uses it when
	 * no row has to appear or vanish. Exceptions are only printed.
	 */
	void refreshSummary() {
		Logger.log("updateSummary");
		try {
			tabListAdapter.notifyDataSetChanged();
			tabList.invalidate(); 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the summary list from scratch: the next-alarm row first, then one row per shown,
	 * summary-enabled tab in tab order, moving empty tabs to hiddenTabs when empty tabs are
	 * hidden.
	 */
	void initSummary() {
		Logger.log("initSummary");
		boolean showNoNewSum = 
			Prefs.prefs.getBoolean("hide_empty_summary_tabs", false);

		// The preference stores "hide", so it is negated here and true now means empty tabs still
		// get a row.
		showNoNewSum = !showNoNewSum;

		tabListAdapter.refresh();
		// Cleared on each rebuild, so it lists only the tabs skipped in this pass.
		hiddenTabs.clear();
		if (Prefs.prefs.getBoolean("show_next_alarm", true)) {
			String nextAlarm = getNextAlarmText();
			// A null or empty alarm text means no alarm is set, and then no alarm row is added.
			if (nextAlarm != null && (nextAlarm.length() > 0)) {
				tabListAdapter.addItem(new LockIconSource(this));
			}
		}

		for (Tab tab : Tab.getTabsInOrder(false)) {
			if (tab.isShown() && tab.isSummaryEnabled()) {
				// Example: with hide_empty_summary_tabs on, showNoNewSum is false, so a calls tab
				// with count 0 goes to hiddenTabs, while a count of 3 gives it a row.
				boolean showTab = showNoNewSum || tab.getTabController().getCount() > 0;
				if (showTab)
					tabListAdapter.addItem(getTabAdapter(tab));
				else
					hiddenTabs.add(tab);
			}
		}
		tabListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Maps a tab to its lazily made adapter; tabs without an adapter give null. initSummary calls
	 * this only for shown tabs, so the getters that check isShown return an adapter here.
	 */
	SourceAdapter getTabAdapter(Tab tab) {

		switch (tab) {
			case calls: return getMissedCallsAdapter();
			case events: return getEventsAdapter();
			case tasks: return getTasksAdapter();
			case email: return getEmailAdapter();
			case sms: return getSmsAdapter();
			case feeds: return getFeedAdapter();
			case tweets: return getTweetsAdapter();
			case fb: return getFacebookAdapter();

			default:
				return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set first so that static helpers such as refreshEmailAdapter can reach this instance
		// during the rest of setup.
		instance = this;
		PauseMediator.register(this);
		userPresentReceiver = new UserPresentReceiver();
		// Registered for the life of this instance and unregistered in onDestroy.
		registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
		dateFormat = android.text.format.DateFormat.getDateFormat(this);
		running = true;

		// A preload start carries this extra. onNewIntent overwrites it when the activity is
		// reused.
		preloadIntent = getIntent().getBooleanExtra("preload", false);

		activityCount += 1;
		contentResolver = getContentResolver();
		Logger.log(">>>>>>>>>>>>>>>>>>>>> onCreate ActiveLock " + activityCount);

		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Remembered in usingLockScreen because the window flag can only be applied here;
		// onPostResume restarts the activity when the setting no longer matches.
		if (Prefs.isRunWhenLocked(this)) {
			usingLockScreen = true;
			getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			);
		}

		if (Prefs.prefs.getBoolean("force_portrait_mode", false))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Comes after requestWindowFeature, since window features cannot be requested once the
		// content view is set.
		setContentView(R.layout.main);
		mainView = findViewById(R.id.mainView);

		headerView = findViewById(R.id.headerBackground);
		headerView.setBackgroundDrawable(createRoundedBackground(Color.WHITE));

		App.updateAdBanner(this);

		phoneNumberText = (TextView) headerView.findViewById(R.id.phoneNumber);
		phoneNumberText.setTextColor(App.textColor);
		
		backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
		backgroundImage.setBackgroundColor(Color.TRANSPARENT);

		batteryText = (TextView) findViewById(R.id.batteryText);
		// The battery view is optional in the layout. Without it no receiver is made, and onPause
		// and onResume skip the battery work.
		if (batteryText != null) {
			batteryText.setTextColor(App.textColor);
			batteryReceiver = new BatteryReceiver(this);
		}

		summaryText = (TextView) findViewById(R.id.summaryText);
		summaryText.setTextColor(App.textColor);
		telephonyManager = (TelephonyManager)
			getSystemService(Context.TELEPHONY_SERVICE);

		if (keyguardManager == null)
			keyguardManager = (KeyguardManager) getApplicationContext().
				getSystemService(Context.KEYGUARD_SERVICE);

		widgetManager = AppWidgetManager.getInstance(getApplicationContext());
		// Widget ids allocated by createWidgetPickIntent and freed after a cancelled pick belong
		// to this host.
		widgetHost = new LockWidgetHost(getApplicationContext(), 1024);

		animator = (ViewAnimator) findViewById(R.id.animator);
		tabAdapters = new ArrayList();

		// detect landscape orientation
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Example: a 800 by 480 display gives landscapeMode true, and 480 by 800 gives false.
		landscapeMode = displayMetrics.widthPixels > 
			displayMetrics.heightPixels;

		Logger.log("landscapeMode " + landscapeMode);

		tabNavigator = new TabNavigator(this);
		
		// On first run a found backup leads to a restore prompt; otherwise the accounts are synced
		// and GettingStarted replaces this activity. finish only schedules the close, so the rest
		// of onCreate still runs.
		if (Prefs.prefs.getBoolean("gettingStarted", true)) {
			//do not show welcome screen if backup exists
			if (BackupRestore.backupExists()) {
				new AlertDialog.Builder(this)
					.setTitle(R.string.checkingBackup)
					.setMessage(R.string.backupFound)
					.setPositiveButton(R.string.restore, new StartBackupRestoreClickListener(this))
					.setNegativeButton(R.string.cancel, new AccountSetupClickListener(this))
					.create()
					.show();
			}
			else {
				Accounts.syncAllAccounts(this);
				startActivity(new Intent(this, GettingStarted.class));
				finish();
			}
		}
		else {
			// While the tweets tab is shown but Prefs still needs a login, only a notice is shown
			// and initDefaults is skipped on this start.
			if (Tab.tweets.isShown() && Prefs.needsTwitterLogin()) {
				new AlertDialog.Builder(this).
					setTitle(R.string.twitter)
					.setMessage(R.string.no_twitter_login)
					.setPositiveButton(R.string.ok, null)
					.create()
					.show();
			}
			else
				Prefs.initDefaults(this);
		}

		if (AccountType.gmail.count > 0 && Prefs.prefs.getBoolean("show_gmail_change_msg", true)) {
			// The flag is written false before the dialog is shown, so the message appears on one
			// start only.
			Prefs.prefs.edit().putBoolean("show_gmail_change_msg", false).commit();
			new AlertDialog.Builder(this).
				setTitle(R.string.starredChange)
				.setMessage(R.string.starredChangeMsg)
				.setPositiveButton(R.string.ok, null)
				.create()
				.show();
		}

		tabListAdapter = new TabListAdapter(this, new AdapterItemSelectionListener(this));
		tabList = (ListView) findViewById(R.id.tabList);
		tabList.setBackgroundDrawable(createRoundedBackground(Color.WHITE));
		tabList.setAdapter(tabListAdapter);
		tabList.setOnItemClickListener(new ListItemClickListener(this));

		unlockSlider = (MySlider) findViewById(R.id.unlockSlider);
		String shortcuts = Prefs.prefs.getString("shortcuts", null);
		if (shortcuts != null) {
			// Shortcuts are saved as one comma-separated string; a null string means none are
			// saved.
			String[] parts = shortcuts.split(",");
			ShortcutBar bar = new ShortcutBar(this);
			bar.restoreShortcuts(parts);
		}

		try {
			// If the lookup fails, appInfo stays null and onResume finishes the activity.
			appInfo = getPackageManager().getApplicationInfo(this.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		hasMarket = flavor != LicenseType.amazon && flavor != LicenseType.ubinuri &&
			getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + getPackageName())), 0) != null;
		
		// For this flavor the bound service is needed; if binding fails, startMode drops to 0 and
		// the picker replaces this activity.
		if (flavor == LicenseType.ubinuri) {
			if (!bindArmService()) {
				ActiveLock.startMode = 0;
				startActivity(new Intent(this, GettingStartedPicker.class));
				finish();
			}
		}
	}

	/**
	 * Undoes the registrations made in onResume, in roughly reverse order, so nothing keeps
	 * calling into a paused activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (pendingRefresh != null)
			handler.removeCallbacks(pendingRefresh);

		if (refreshTask != null)
			refreshTask.cancel(true);

		handler.removeCallbacks(keyguardDisableRunnable);
		handler.removeCallbacks(pollRunnable);
		hasFocus = false;
		menuShown = false;

		Prefs.prefs.edit().putBoolean(newSmsKey, false)
			.commit();


		for (int i = 0; i < widgetViews.size(); i++) {
			ActiveLockAppWidgetHostView v = (ActiveLockAppWidgetHostView) widgetViews.get(i);
			if (v.state < 2)
				v.state = 0;
		}

		Logger.log(">>>>>>>>>>>>>>>>>onPause ActiveLock " + activityCount +
			" hasFocus " + hasFocus);

		Logger.log("onPause stopListening");
		// Matches startListening in onResume, so the host gets widget updates only while the
		// activity is resumed.
		widgetHost.stopListening();

		Logger.log("onPause unregisterObservers " );
		for (Object obj : tabObservers) {
			TabObserver tabObserver = (TabObserver) obj;
			contentResolver.unregisterContentObserver(tabObserver);
		}
		tabObservers.clear();

		Logger.log("onPause unregisterbattery");
		if (batteryReceiver != null)
			unregisterReceiver(batteryReceiver);

		Logger.log("onPause unlisten phonestate");
		// Detached before LISTEN_NONE, so a callback already on its way no longer finishes this
		// activity.
		phoneStateListener.detach();
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		
		Logger.log("onPause ActiveLock guard ON");
	}

	/**
	 * getIntent keeps the first intent, so the new action is copied onto it. onResume,
	 * onPostResume and onDestroy then see the latest FromStart, RUN_LOCKED or STOP. No extra other
	 * than preload is carried over.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.log("NEW INTENT: " + intent.getAction());
		preloadIntent = intent.getBooleanExtra("preload", false);
		getIntent().setAction(intent.getAction());
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The parameter hides the static field, so the class name is needed to set the shared
		// flag.
		ActiveLock.hasFocus = hasFocus;
		Logger.log(">>>>>>>>>>>>>>>>>> FOCUS = " + hasFocus);
	}
	

	/**
	 * Switches the shown screen into locked mode: it sets the shared flag, updates the tab
	 * buttons, optionally jumps to the SMS tab and shows the title bar tinted with the text color.
	 */
	void enterLockedMode() {
		locked = true;
		tabNavigator.updateButtons();

		if (Prefs.prefs.getBoolean(newSmsKey, false) &&
			Prefs.isWakeOnSms())
				tabNavigator.clickSmsTab();

		View titleBar = findViewById(R.id.titlebar);
		titleBar.setVisibility(View.VISIBLE);
		
		try {
			View titleText = findViewById(R.id.title);
			if (titleText != null)
				((TextView) titleText).setTextColor(App.textColor);
			else {
				ImageView titleIcon = (ImageView) titleBar.findViewById(R.id.logo);
				titleIcon.setColorFilter(App.textColor, PorterDuff.Mode.SRC_ATOP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		widgetHost.startListening();
		// The service runs only while landing-pad or run-when-locked mode is on; otherwise it is
		// stopped on each resume.
		if (Prefs.isLandingPad(getApplicationContext()) ||
			Prefs.isRunWhenLocked(getApplicationContext()))
				startService(new Intent(getApplicationContext(), ActiveLockService.class));
		else
			stopService(new Intent(getApplicationContext(), ActiveLockService.class));

		running = true;

		Logger.log(">>>>>>>>>>>>>>>>>>>>>onResume ActiveLock " + activityCount);
		for (Tab tab : Tab.values()) {
			// Only shown tabs with a content URI are observed, and descendant URIs are included.
			if (tab.isShown() && tab.uri != null) {
				TabObserver tabObserver = new TabObserver(this, tab, handler);
				tabObservers.add(tabObserver);
				Logger.log("register tabObserver " + tab.uri);
				Prefs.appContext.getContentResolver().
					registerContentObserver(tab.uri, true, tabObserver);
			}

		}

		if (smsAdapter != null)
			smsAdapter.requery();

		if (missedCallsAdapter != null)
			missedCallsAdapter.requery();

		// Runs scheduleRefresh for all tabs off the UI thread and then calls initSummary again.
		// The direct initSummary below shows the current data at once, before that refresh ends.
		refreshTask = new ResumeRefreshTask(this).execute(new Integer[]{null});

		if (tasksAdapter != null)
			tasksAdapter.requery();

		initSummary();

		AlarmService.scheduleEmailUpdate(getApplicationContext());

		tabNavigator.updateButtons();

		if (unlockSlider != null) {
			if (Prefs.prefs.getBoolean("unlock_on_slide", true)) {
				unlockSlider.setVisibility(View.VISIBLE);
				unlockSlider.setOnSlideDoneListener(new LockSliderListener(this));
			}
			else {
				unlockSlider.setVisibility(View.GONE);
			}
		}

		if (batteryReceiver != null) {
			registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
			batteryText.setVisibility(View.VISIBLE);
		}

		phoneStateListener.attach(this);

		telephonyManager.listen(phoneStateListener, 
			PhoneStateListener.LISTEN_CALL_STATE);

		// A ringing or active call closes the activity at once, matching what CallStateListener
		// does for calls that start later.
		switch (telephonyManager.getCallState()) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
		case TelephonyManager.CALL_STATE_RINGING:
			Logger.log("ActiveLock stopping during resume -- phone in use");
			finish();
			break;

		default:
			String iAction = getIntent().getAction();
			// A STOP action, missing package info or a debuggable build each finish the activity;
			// only otherwise is the unlocked screen set up.
			if ((iAction != null) && (iAction.compareTo("STOP") == 0)) {
				Logger.log("STOPPING");
				finish();
			}
			else if (appInfo == null)
				finish();
			// (flags << 2) & 8 tests ApplicationInfo.FLAG_DEBUGGABLE
			else if (((appInfo.flags << 2) & 8) != 0)
				finish();
			else {
				findViewById(R.id.titlebar).setVisibility(View.INVISIBLE);
				// Cleared here so that onPostResume alone decides whether this showing is locked.
				ActiveLock.locked = false;

				if (widgetsPending) {
					new WidgetManager(this).loadWidgets();
					widgetsPending = false;
				}

				String iffound = Prefs.getIfFound();
				if (iffound == null) {
					phoneNumberText.setVisibility(View.INVISIBLE);
				}
				else {
					phoneNumberText.setVisibility(View.VISIBLE);
					// The PHONE_NUMBER placeholder in the iffound string is replaced with the
					// stored number.
					phoneNumberText.setText(
						Prefs.appContext.getString(R.string.iffound).
							replaceAll("PHONE_NUMBER", iffound));
				}
				Logger.log("#############>>>>>>>>>>>>>> window focus " +
					hasWindowFocus());
			}

			break;
		}
	}

	/**
	 * Reads the system's preformatted next-alarm text; null or empty means no alarm.
	 */
	public String getNextAlarmText() {
		return Settings.System.getString(contentResolver,
			Settings.System.NEXT_ALARM_FORMATTED);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Schedules the license and ad checks on each resume while needsPreload is true.
		if (needsPreload)
			scheduleAdStart(this, handler);

		String iAction = getIntent().getAction();
		if (IconPreference.iconChanged) {
			// The flag is cleared before the restart, so the new instance does not restart again.
			IconPreference.iconChanged = false;
			finish();
			startActivity(getIntent());
		}
		if (Prefs.isRunWhenLocked(this)) {
			// FLAG_SHOW_WHEN_LOCKED is only set in onCreate, so turning run-when-locked on after
			// creation needs a fresh instance.
			if (!usingLockScreen) {
				Logger.log("Restarting due to usingLockScreen change");
				finish();
				startActivity(getIntent());
				return;
			}

			// The FromStart and RUN_LOCKED actions are set only by startActivityIfAllowed.
			if (iAction != null) {
				if (iAction.equals("FromStart") || iAction.equals("RUN_LOCKED"))
					enterLockedMode();
			}
		}

		TabNavigator.autoSelect = false;
	}
	
	@Override
	protected void onDestroy() {
		// An older instance destroyed after a newer one was created must not clear the newer
		// reference.
		if (instance == this)
			instance = null;
		// Logged only; the count is an instance field.
		activityCount -= 1;
		Logger.log(">>>>>>>>>>>>>>>>>>>>>>> onDestory ActiveLock " + activityCount);
		super.onDestroy();
		
		try {
			// tabAdapters belongs to this instance, so this closes only the cursors of the
			// adapters it made.
			for (Object obj : tabAdapters) {
				SourceAdapter sourceAdapter = (SourceAdapter) obj;
				Cursor c = sourceAdapter.getCursor();
				if (c != null)
					c.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (userPresentReceiver != null)
			unregisterReceiver(userPresentReceiver);

		// A newer instance that is already up keeps running set.
		if (instance == null)
			ActiveLock.running = false;

		if (restartRequested) {
			String iAction = getIntent().getAction();
			// A STOP intent means the activity was asked to close, so no restart follows.
			if ((iAction == null) || (!iAction.equals("STOP"))) {
				Logger.log("************ RESTART ***************");
				startActivity(new Intent(getApplicationContext(), ActiveLock.class));
			}
		}
	}

	@Override
	protected void onRestart() {
		Logger.log("onRestart ActiveLock");
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		// Only the current instance clears running, so an older instance stopping late cannot mark
		// a newer one as stopped.
		if (instance == this)
			ActiveLock.running = false;
		Logger.log("onStop ActiveLock");
		super.onStop();
	}
	
	/**
	 * Decides from outside the activity whether to start it. Being synchronized, concurrent
	 * callers run these checks one at a time, and the running flag set below makes a second
	 * run-when-locked start stop at "already running". Example: landing pad off, no preload,
	 * run-when-locked on, keyguard showing, not running, phone idle and no alarm lead to running =
	 * true, a temporary wake lock and a RUN_LOCKED start.
	 */
	public synchronized static void startActivityIfAllowed(Context context,
			boolean preload) {
		// Another app asked through PauseMediator that nothing be started until it resumes.
		if (PauseMediator.paused) {
			Logger.log("ActiveLock start aborted -- paused");
			return;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		switch (telephonyManager.getCallState()) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
		case TelephonyManager.CALL_STATE_RINGING:
			Logger.log("ActiveLock start aborted -- phone in use");
			break;

		default:
			// Landing-pad mode always takes the FromStart start. Run-when-locked mode goes through
			// the keyguard, running and alarm checks below.
			if (Prefs.isLandingPad(context)) {
				Intent intent = new Intent();
				intent.setClass(context, ActiveLock.class);
				intent.setAction("FromStart");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				// Started through the application context, which is why FLAG_ACTIVITY_NEW_TASK is
				// set.
				context.getApplicationContext().startActivity(intent);

			} else if (preload && !ActiveLock.running) {
				Logger.log("*********** PRELOAD ****************");
				App.acquireWakeLock(context.getApplicationContext());

				Intent intent = new Intent();
				intent.setClass(context, ActiveLock.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("preload", true);
				context.getApplicationContext().startActivity(intent);
			} else if (Prefs.isRunWhenLocked(context)) {
				KeyguardManager km = (KeyguardManager) context
						.getApplicationContext().getSystemService(
								Context.KEYGUARD_SERVICE);
				// False means the keyguard is already gone, so there is nothing for the lock
				// screen to cover.
				if (!km.inKeyguardRestrictedInputMode()) {
					Logger.log("start aborted - KG already gone");
				} else {
					Logger.log("getting ready to start");
					if (ActiveLock.running) {
						Logger.log("XXXXXXXXXXXXXXXXXXXXXX already running");
					} else {
						// The call state is read again here, just before the start.
						switch (telephonyManager.getCallState()) {
						case TelephonyManager.CALL_STATE_OFFHOOK:
						case TelephonyManager.CALL_STATE_RINGING:
							Logger
									.log("ActiveLock start aborted -- phone in use");
							break;

						default:
							if (App.isAlarmShowing(context)) {
								Logger.log("ActiveLock abort due to alarm");
								break;
							}
							ActiveLock.running = true;
							Logger.log("start ActiveLock");
							App.acquireTempWakeLock(context
									.getApplicationContext());
							startLockedActivity(context
									.getApplicationContext());
							break;
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * NO_HISTORY drops the activity once the user leaves it, and NEW_TASK is needed because the
	 * start comes from a non-activity context.
	 */
	static void startLockedActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ActiveLock.class);
		intent.setAction("RUN_LOCKED");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		context.getApplicationContext().startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean retValue = super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.options, menu);
		return retValue;
	}

	/**
	 * Lets other components requery the email list. Any exception, including one from instance
	 * being null, is ignored.
	 */
	public static void refreshEmailAdapter() {
		try {
			if (instance.emailAdapter != null)
				instance.emailAdapter.requery();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Builds three dialogs by id: the confirmation dialog, the changelog and the about box. Any
	 * other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		super.onCreateDialog(id);

		if (id == confirmDialogId) {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.title_history)
			.setMessage(R.string.message_history)
			.setPositiveButton(R.string.yes,
					new ConfirmPositiveListener(this))
			.setNegativeButton(R.string.no,
					new ConfirmNegativeListener(this))
			.create();
			// Not cancelable, so the dialog closes only through one of its two buttons.
			dialog.setCancelable(false);
		}
		else if (id == R.id.changelog) {
			View changelogView = getLayoutInflater().inflate(R.layout.about,
				null);

			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.title_changelog)
				.setView(changelogView)
				.setNegativeButton(R.string.close, null)
				.setPositiveButton(R.string.more_info,
					new ChangelogClickListener(this))
				.create();
		}
		else if (id == R.id.about) {
			CharSequence message = getText(R.string.about);

			try {
				PackageInfo pi =
					getPackageManager().getPackageInfo(getPackageName(), 0);
				// For two flavors a note is appended to the version name before it goes into the
				// message.
				String versionX = pi.versionName;
				
				if (flavor == LicenseType.demo)
					versionX += "\nFull demo reverts to adware after 7/18/2011";
				else if (flavor == LicenseType.none)
					versionX += "\n\n** Courtesy copy -- please do not redistribute. **";

				// Replaces the XversionX and XChangeLogX placeholders. If the package lookup
				// fails, the message keeps them.
				message = TextUtils.replace(
					message,
					new String[]{"XversionX", "XChangeLogX"},
					new CharSequence[]{versionX, getText(R.string.changelog)}
				);
			}
			catch (android.content.pm.PackageManager.NameNotFoundException ne)
			{ }

			// inflate the about view to hold message
			LayoutInflater inflater = getLayoutInflater();
			View aboutView = inflater.inflate(R.layout.about,
				null);

			TextView aboutMessageText = (TextView)
				aboutView.findViewById(R.id.aboutMessageText);
			aboutMessageText.setText(message);

			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.title_about)
				.setView(aboutView)
				.setPositiveButton(R.string.close, null)
				.create();

			// The extra button is added only for ad-enabled flavors and opens the store through
			// MarketClickListener.
			if (adsEnabled) {
				dialog.setButton(
					DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.more),
					new MarketClickListener(this));
			}
		}

		return dialog;

	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean retValue = true;

		menuShown = true;

		// Text-size items store their multiplier in the low 8 bits of their order; for example,
		// order 2 saves 2. Every adapter is then requeried and the summary rebuilt so the new size
		// shows at once.
		if (item.getGroupId() == R.id.textSizeMenuGroup) {
			int tsm = item.getOrder() & 0xff;
			Prefs.prefs.edit().putInt("textSizeMultiplier", tsm).commit();
			App.refreshTextSizes();
			Logger.log("Text size " + App.textSize);
			item.setChecked(true);
			for (Object o : tabAdapters) {
				SourceAdapter sa = (SourceAdapter) o;
				sa.requery();
			}
			initSummary();
			return super.onMenuItemSelected(featureId, item);
		}


		int itemId = item.getItemId();

		if (itemId == R.id.textSize) {
			SubMenu items = item.getSubMenu();
			int size = App.getTextSizeMultiplier();
			// The submenu item at index equal to the multiplier is checked, so the submenu order
			// must match the multiplier values.
			MenuItem sizeItem = items.getItem(size);
			sizeItem.setChecked(true);
		}
		else if (itemId == R.id.about) {
			showDialog(R.id.about);
		}
		else if (itemId == R.id.changelog) {
			showDialog(R.id.changelog);
		}
		else if (itemId == R.id.menuWidgetOptions) {
			if (locked) {
				Toast.makeText(getApplicationContext(), R.string.txtUnlockForWidgetOptions,
					Toast.LENGTH_SHORT).show();
			}
			else {
				Intent intent = new Intent(this, WidgetOptions.class);
				try {
					startActivityForResult(intent, RequestCode.SetColor.ordinal());
				}
				catch (Exception e) {
					Toast.makeText(this, R.string.noWidgetColors, Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (itemId == R.id.menuOptions) {
			if (locked)
				Toast.makeText(getApplicationContext(),
					R.string.txtUnlockForSettings, Toast.LENGTH_SHORT).show();
			else
				startActivity(new Intent(getApplicationContext(), Prefs.class));
			// Returns early, so super.onMenuItemSelected is not called for the settings item.
			return retValue;
		}

		else if (itemId == R.id.addWidget) {
			// checkOwnerAccess returns true when the action is blocked, and then it shows its own
			// toast.
			if (checkOwnerAccess())
				return true;

			if (locked) {
				Toast.makeText(getApplicationContext(),
					R.string.txtUnlockForWidget, Toast.LENGTH_SHORT).show();
				return true;
			}
			else {
				try {
					startActivityForResult(
						createWidgetPickIntent(widgetHost),
						RequestCode.AddAppWidget.ordinal());
				}
				catch (Exception e) {
					Toast.makeText(this,
						R.string.noWidgetActivity, Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (itemId == R.id.addShortcut) {
			if (checkOwnerAccess())
				return true;

			Toast.makeText(this, R.string.pickShortCut, Toast.LENGTH_LONG).show();
			Intent chooserIntent = new Intent(Intent.ACTION_PICK_ACTIVITY)
				.putExtra(Intent.EXTRA_INTENT,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
			try {
				startActivityForResult(chooserIntent, RequestCode.AddShortcut.ordinal());
			}
			catch (Exception e) {
				Toast.makeText(Prefs.appContext, R.string.cantAddShortcut,
					Toast.LENGTH_LONG).show();
			}
		}
		else if (itemId == R.id.moreApps) {
			openMarket(this, adsEnabled, "ExecAssist");
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * With forGoogle, it opens a publisher search when the promo check reports its app as
	 * installed, and otherwise the promo intent; without it, it opens a web store page. Failures
	 * are only printed.
	 */
	public static void openMarket(Context context, boolean forGoogle, String appNameForAmazon) {
		try {
			if (forGoogle) {
				if (LookoutPromo.isLookoutInstalled())
					context.startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDev")));
				else
					context.startActivity(LookoutPromo.lookoutIntent(false));
			}
			else {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.app&showAll=1")));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true, after a toast, when the owner tab is hidden; adding widgets and shortcuts is
	 * allowed only while it is shown.
	 */
	private boolean checkOwnerAccess() {
		boolean result;
		if (Tab.owner.isShown())
			result = false;
		else {
			Toast.makeText(this, R.string.addWidgetOwnerOnly, Toast.LENGTH_LONG).show();
			result = true;
		}
		return result;
	}

	/**
	 * Allocates the widget id before the picker opens; the id goes with the intent and comes back
	 * in the result for configureWidget or for deletion on cancel.
	 */
	Intent createWidgetPickIntent(LockWidgetHost host) {
		int appWidgetId = host.allocateAppWidgetId();
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		// The picker pairs each custom info entry with the extras bundle at the same index, so
		// both lists hold one entry.
		ArrayList customInfo = new ArrayList();
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(getPackageName(), "XXX.YYY");
		info.label = "ZZZ Invalid widget - do not pick ZZZ";
		info.icon = R.drawable.icon;
		customInfo.add(info);
		pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);

		ArrayList customExtras = new ArrayList();

		Bundle b = new Bundle();
		b.putString("custom_widget", "search_widget");
		customExtras.add(b);

		pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);

		return pickIntent;
	}

	/**
	 * The id is -1 when the extra is missing, and getAppWidgetInfo then returns null, so nothing
	 * happens. Both paths end in completeWidgetSetup: through the configure activity's result, or
	 * through a direct call when the provider has no configure activity.
	 */
	void configureWidget(Intent data) {
		if (data != null) {
			// Read the appWidgetId passed back.
			int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			AppWidgetProviderInfo appWidgetInfo = widgetManager.getAppWidgetInfo(appWidgetId);
			if (appWidgetInfo != null) {
				if (appWidgetInfo.configure != null) {
					Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
					intent.setComponent(appWidgetInfo.configure);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

					Logger.log("configure widget " + appWidgetId);
					try {
						startActivityForResult(intent, RequestCode.CompleteAppWidget.ordinal());
					} catch (Exception e) {
						Toast.makeText(this, R.string.errConfigureWidget, Toast.LENGTH_LONG).show();
					}
				} else {
					// No need to configure the appWidget. We can call onActivityResult "manually".
					Logger.log("already configured");
					onActivityResult(RequestCode.CompleteAppWidget.ordinal(), Activity.RESULT_OK, data);
				}
			}
		}
	}

	/**
	 * Any failure, such as null data or extras, is printed and shown as a warning toast instead of
	 * crashing.
	 */
	private void completeWidgetSetup(Intent data) {
		try {
			// Read the appWidgetId passed back.
			Bundle extras = data.getExtras();
			int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			WidgetManager wm = new WidgetManager(this);
			wm.inflateWidget(appWidgetId);
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.widgetWarning, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.log("ACTIVITY RESULT " + requestCode + " " + resultCode + " " + data);
		
		// A cancelled result skips the switch, so handlers may assume the user went through with
		// the pick.
		if (resultCode != RESULT_CANCELED) {
			// Request codes are mapped back through RequestCode.values(), so every
			// startActivityForResult in this class must pass a RequestCode ordinal. Any other code
			// would index outside the array or pick the wrong branch.
			switch (RequestCode.values()[requestCode]) {

				case AddAppWidget:
					configureWidget(data);
					break;

				case CompleteAppWidget:
					completeWidgetSetup(data);
					break;

				case SetColor:
					ActiveLock.this.restartRequested = true;
					finish();
					break;

				case AddShortcut:
					// The ACTION_PICK_ACTIVITY result carries the chosen launcher component.
					ComponentName component = data.getComponent();
					Logger.log("shortcut: " + component.flattenToString());
					new ShortcutBar(this).addShortcut(component);
					break;
			}
		}
		// A cancelled pick or configuration gives back the widget id allocated for it.
		else if (data != null && (requestCode == RequestCode.AddAppWidget.ordinal() ||
				requestCode == RequestCode.CompleteAppWidget.ordinal())) {
			// Freeing the id keeps the host from holding an unused widget binding after a cancel.
			int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			if (appWidgetId != -1)
				widgetHost.deleteAppWidgetId(appWidgetId);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.log("$$$$$$$$$$$$$$$$$$$$$$$$$ onConfigurationChanged: " + newConfig.hardKeyboardHidden);
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Logger.log("*********** ********** ********** onUserLeaveHint");
	}
	
	/**
	 * Unlocks without starting anything else, so only the activity closes.
	 */
	void finishUnlock() {
		unlockAndLaunch(null);
	}

	/**
	 * While the keyguard is up, it shows the Unlock screen unless pattern autolock is on;
	 * otherwise it launches the intent directly. Both paths finish this activity.
	 */
	void unlockAndLaunch(Intent intent) {
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			if (Prefs.isPatternAutolockOn()) {
				launchIntent(intent);
			}
			else {
				showUnlockScreen(intent);
			}
		} else {
			Logger.log("KG already gone: finishUnlock");
			launchIntent(intent);
		}
	}

	void showUnlockScreen(Intent intent) {
		// The intent is kept statically so it can be launched after this activity has finished.
		UserPresentReceiver.resumeIntent = intent;
		startActivity(
			new Intent(this, Unlock.class).
				setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_NO_USER_ACTION));

		finish();
	}

	/**
	 * A null intent only finishes. A start failure shows a toast, and the activity still finishes.
	 */
	void launchIntent(Intent intent) {
		if (intent != null) {
			try {
				// NEW_TASK lets the target start in its own task, apart from this lock-screen
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.noAppForIntent,
					Toast.LENGTH_SHORT).show();
			}
		}

		finish();
	}

	/**
	 * Creates the preferences once from the device id, the package name and AuthChecker.key.
	 * licenseCache points at the same object.
	 */
	public static void ensureSecretPrefs() {
		if (secretPrefs == null) {
			TelephonyManager telephonyManager = (TelephonyManager) Prefs.appContext
				.getSystemService(Context.TELEPHONY_SERVICE);

			String phoneId = telephonyManager.getDeviceId();

			secretPrefs = new ObfuscatedPreferences(
					Prefs.appContext.getSharedPreferences("com.bellator.secretPrefs", 0),
					new DeviceSecret(AuthChecker.key, Prefs.appContext.getPackageName(),
						phoneId)
					);
			licenseCache = secretPrefs;
		}
	}

	/**
	 * Runs its checks only while preloading is enabled or the ad is not visible. Each license
	 * flavor posts one check after a random delay and keeps it in pendingRefresh so onPause can
	 * cancel it.
	 */
	public static void scheduleAdStart(Context context, Handler handler) {
		if (ActiveLock.preloadEnabled || App.adVisibility != View.VISIBLE) {
			// Math.random is in [0, 1), so the delay is 10000 to 69999 ms; for example, 0.5 gives
			// 40000 ms.
			int startDelay = (int) (Math.random() * 60000) + 10000;
			Logger.log("startDelay = " + startDelay);
			ensureSecretPrefs();
	
			if (flavor == LicenseType.demo) {
				Date now = new Date();
				SimpleDateFormat dateForm = new SimpleDateFormat("MM/dd/yyyy");
				ParsePosition pp = new ParsePosition(0);
				Date end = dateForm.parse("7/18/2011", pp);
				Logger.log("DEMO 7/18/2011 " + dateForm.format(end));
				// Once the demo end date has passed, the ad is made visible and message 0 goes to
				// the handler, skipping the checks below.
				if (now.after(end)) {
					Logger.log("DEMO EXPIRED");
					App.adVisibility = View.VISIBLE;
					handler.sendEmptyMessage(0);
					return;
				}
			}
	
			// flavor is a single constant, so at most one of these three blocks posts a runnable.
			if (flavor == LicenseType.google) {
				pendingRefresh = new LicenseCheckRunnable(context, handler);
				handler.postDelayed(pendingRefresh, startDelay);
				
			}
			
			if (flavor == LicenseType.andappstore) {
				Logger.log("AndAppStore");
				pendingRefresh = new AndAppStoreCheckRunnable(handler);
				handler.postDelayed(pendingRefresh, startDelay);
			}
	
			if (flavor == LicenseType.vcast) {
				Logger.log("VCast");
				pendingRefresh = new VCastCheckRunnable(handler);
				handler.postDelayed(pendingRefresh, startDelay);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Each touch-down takes a temporary wake lock so the screen stays on while it is used; the
		// event is still dispatched normally.
		if (action == MotionEvent.ACTION_DOWN) {
			App.acquireTempWakeLock(this);
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Back is consumed whether or not unlock_on_back is set, because result stays
				// true.
				if (Prefs.prefs.getBoolean("unlock_on_back", true))
					finishUnlock();
				break;
			}

			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:

				// Consumed while locked unless volume changes are allowed.
				if (locked &&
					!Prefs.prefs.getBoolean("allow_volume_change", false))
					break;

				result = super.onKeyDown(keyCode, event);
				break;


			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
				// Menu and search are consumed while locked, so no menu can open over the
				// keyguard.
				if (locked) 
					break;

				result = super.onKeyDown(keyCode, event);
				break;

			default:
				result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Any context menu counts as a shown menu, but only the SMS list gets items.
		ActiveLock.menuShown = true;
		if (v.getId() == R.id.smsList) {
			getMenuInflater().inflate(R.menu.sms_context, menu);
		}
	}

	public void runIntentUnchecked(Intent intent) {
		// Uses the same path as runWithConfirmation with no callback, so confirmation still
		// applies while locked.
		runWithConfirmation(intent, (Runnable) null);
	}

	/**
	 * While locked and require_confirmation is on, a dialog asks first and is dismissed after 3000
	 * ms. Otherwise the callback runs before unlockAndLaunch, because the launch finishes the
	 * activity.
	 */
	void runWithConfirmation(Intent intent, Runnable callback) {
		if (locked &&
			Prefs.prefs.getBoolean("require_confirmation", true)) {
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.title_warning)
				.setMessage(R.string.message_start_run)
				.setPositiveButton(android.R.string.ok,
					new RunAndLaunchClickListener(this, callback, intent))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
			dialog.show(); 
			handler.postDelayed(new LockDialogDismisser(this, dialog), 3000);
		}
		else {
			if (callback != null)
				callback.run();

			unlockAndLaunch(intent);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.deleteSMS) {
			AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The position comes from the adapter context-menu info of the long-pressed SMS row.
			getSmsAdapter().deleteSms(info.position);
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * The tab's controller refreshes first. If the tab has no panel yet, only the controller is
	 * told.
	 */
	public void clearTab(Tab tab) {
		tab.getTabController().onRefresh();
		DefaultListPanel p = tabNavigator.tabStates[tab.ordinal()].panel;
		if (p != null) {
			p.adapter.requery();
			updateTab(tab);
		}
	}
	
	/**
	 * Same confirmation rule as runWithConfirmation: while locked with require_confirmation on, a
	 * dialog asks first and is dismissed after 3000 ms.
	 */
	public void confirmClearTab(Tab tab) {
		if (locked &&
			Prefs.prefs.getBoolean("require_confirmation", true)) {
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.title_warning)
				.setMessage(R.string.message_clear_confirm)
				.setPositiveButton(android.R.string.ok,
					new ConfirmActionClickListener(this, tab))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
			dialog.show(); 
			handler.postDelayed(new PromptDialogDismisser(this, dialog), 3000);
		}
		else {
			clearTab(tab);
		}
	}

	public void updateTab(Tab tab) {
		Logger.log("updateTab " + tab.toString());
		tabNavigator.refreshTab(tab);
		if (tab.isSummaryEnabled()) {
			// A full rebuild is needed when a row must appear or vanish. Example: with empty tabs
			// hidden, an SMS tab that was hidden and now has 1 item is in hiddenTabs, so
			// initSummary adds its row; otherwise only the rows are redrawn.
			if (hiddenTabs.contains(tab) || tab.getTabController().getCount() == 0)
				initSummary();
			else
				refreshSummary();
		}
	}

	public void openTab(Tab tab) {
		launchTabIntent(tab, tab.getLaunchIntent());
		
	}

	public void handleLaunch(Tab tab) {
		// Clears the tab on launch when its auto-clear preference is on.
		if (Prefs.prefs.getBoolean(PrefKeys.autoClearKeyFor(tab), false)) {
			Logger.log("handleLaunch.onSuccess " + PrefKeys.autoClearKeyFor(tab));
			clearTab(tab);
		}

		// Only these three tabs have notifications cancelled when launched.
		if ((tab == Tab.email) || (tab == Tab.sms) || (tab == Tab.calls))
			App.cancelNotifications(tab);
	}
	
	public void launchTabIntent(Tab tab, Intent launchIntent) {
		try {
			// A tab with no launch intent only shows a toast.
			if (launchIntent == null)
				Toast.makeText(getApplicationContext(), R.string.txtNoLaunch,
					Toast.LENGTH_LONG).show();
			else
				runWithConfirmation(launchIntent, new ActionRunnable(this, tab));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * The adapter getters make each adapter once per instance and record it in tabAdapters. The
	 * feeds, tweets, fb, email and sms getters return null while their tab is hidden.
	 */
	FeedAdapter getFeedAdapter() {
		if (rssAdapter == null && Tab.feeds.isShown()) {
			rssAdapter = new FeedAdapter(FeedSource.rss);
			tabAdapters.add(rssAdapter);
		}
		return rssAdapter;
	}

	FeedAdapter getTweetsAdapter() {
		if (twitterAdapter == null && Tab.tweets.isShown()) {

			twitterAdapter =
					new FeedAdapter(FeedSource.twitter);
			tabAdapters.add(twitterAdapter);
		}
		return twitterAdapter;
	}
	
	FeedAdapter getFacebookAdapter() {
		if (facebookAdapter == null && Tab.fb.isShown()) {

			facebookAdapter =
					new FeedAdapter(FeedSource.fb);
			tabAdapters.add(facebookAdapter);
		}
		return facebookAdapter;
	}
	
	EmailAdapter getEmailAdapter() {
		if (emailAdapter == null && Tab.email.isShown()) {

			emailAdapter =
					new EmailAdapter();
			tabAdapters.add(emailAdapter);
		}
		return emailAdapter;
	}

	SmsAdapter getSmsAdapter() {
		if (smsAdapter == null && Tab.sms.isShown()) {
			smsAdapter = new SmsAdapter();
			tabAdapters.add(smsAdapter);
		}
		return smsAdapter;
	}

	/**
	 * The calls, events and tasks adapters are made whether or not their tab is shown.
	 */
	MissedCallAdapter getMissedCallsAdapter() {
		if (missedCallsAdapter == null) {
			missedCallsAdapter =
					new MissedCallAdapter();
			tabAdapters.add(missedCallsAdapter);
		}
		else {
			Logger.log("number missed calls " + missedCallsAdapter.getCount());
		}
		return missedCallsAdapter;
	}

	EventAdapter getEventsAdapter() {
		if (eventsAdapter == null) {
			eventsAdapter = new EventAdapter();
			tabAdapters.add(eventsAdapter);
		}
		return eventsAdapter;
	}

	public TaskAdapter getTasksAdapter() {
		if (tasksAdapter == null) {
			tasksAdapter = new TaskAdapter();
			tabAdapters.add(tasksAdapter);
		}

		return tasksAdapter;
	}

	/**
	 * Returns true when a new bind succeeds. A false bind result or an exception leads to
	 * unbindArmService and a false return.
	 */
	private boolean bindArmService() {
		try {
			if (armConnection == null) {
				armConnection = new LockServiceConnection(this);
				Intent raIntent = new Intent(IArmService.class.getName());
				if (bindService(raIntent, armConnection, Context.BIND_AUTO_CREATE)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		unbindArmService();
		return false;
	}

	/**
	 * Clears both the connection and the service reference, so armService is null after an unbind.
	 */
	final void unbindArmService() {
		if (armConnection != null) {
			unbindService(armConnection);
			armConnection = null;
			armService = null;
		}
	}

	/**
	 * The stored string passes through Boolean.valueOf, so only "true" in any case gives true; a
	 * missing value or any exception gives false.
	 */
	public static boolean isUbinuriEnabled() {
		boolean result = false;

		try {
			ensureSecretPrefs();
			result = Boolean.valueOf(secretPrefs.getString("Ubinuri", "false"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Closes the activity as soon as a call rings or is answered. attach and detach follow
	 * onResume and onPause.
	 */
	static class CallStateListener extends PhoneStateListener {
		/**
		 * Null between onPause and onResume, so callbacks arriving then do nothing.
		 */
		ActiveLock activity;

		void attach(ActiveLock activity) {
			this.activity = activity;
		}

		void detach() {
			activity = null;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (activity != null && (state == TelephonyManager.CALL_STATE_RINGING ||
					state == TelephonyManager.CALL_STATE_OFFHOOK)) {
				Logger.log("ActiveLock stopping -- phone in use");
				activity.finish();
			}
		}
	}

	/**
	 * A tap on a summary row selects that row's tab.
	 */
	static class ListItemClickListener implements AdapterView.OnItemClickListener {
		final ActiveLock activity;

		ListItemClickListener(ActiveLock activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each summary row names its tab by icon, and the navigator picks the matching button.
			TabEntry entry = (TabEntry) activity.tabListAdapter.getItem(position);
			activity.tabNavigator.clickButtonByIcon(entry.getIconId());
		}
	}

	/**
	 * On resume, refreshes every tab that is due, then rebuilds the summary and the tab bar.
	 */
	static class ResumeRefreshTask extends AsyncTask<Integer, Void, Void> {
		final ActiveLock activity;

		ResumeRefreshTask(ActiveLock activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Runs on a background thread; onPostExecute then updates the views on the UI thread.
			for (Tab tab : Tab.values())
				tab.scheduleRefresh();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			activity.initSummary();
			activity.tabNavigator.updateButtons();
		}
	}

	static class ConfirmPositiveListener implements DialogInterface.OnClickListener {
		final ActiveLock activity;

		ConfirmPositiveListener(ActiveLock activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only dismisses the dialog; ConfirmNegativeListener inherits this behavior.
			dialog.dismiss();
		}
	}

	static class ConfirmNegativeListener extends ConfirmPositiveListener {
		ConfirmNegativeListener(ActiveLock activity) {
			super(activity);
		}
	}

	/**
	 * "More info" in the changelog opens this app's market listing.
	 */
	static class ChangelogClickListener implements DialogInterface.OnClickListener {
		final ActiveLock activity;

		ChangelogClickListener(ActiveLock activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())));
			}
			catch (Exception e) {
				// Without an app for market links, a toast is shown instead.
				Toast.makeText(activity, R.string.marketErrorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
