/*
 * Drives home-screen widgets from intents handled on the IntentService worker thread, drawing a
 * row of tab buttons plus a text area, a summary area of up to five tabs, or a scrolling list.
 * onHandleIntent looks up or inserts this widget class's row in "mywidgets" to restore the
 * selected tab, reads layout flags from the intent and preferences, then calls run. run either
 * refreshes, performs a WidgetAction, or treats the action as a tab name to select or launch.
 * refreshWidgets splits widget ids into scrolling and non-scrolling groups, and updateWidgets
 * builds one RemoteViews per group by calling buildButtons, buildBackground and buildUpdate in
 * that order, sharing state through instance fields such as remoteViews, currentButton, slotIndex,
 * scrolling and allSummary. buildUpdate writes the selected tab back to the database so it
 * survives a restart.
 */
package com.bellator.ActiveLock.widgets;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.LicenseType;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.ObservedCursor;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.CalendarSyncTask;
import com.bellator.ActiveLock.data.DataAccess;
import com.bellator.ActiveLock.data.EmailUpdateTask;
import com.bellator.ActiveLock.data.FBReader;
import com.bellator.ActiveLock.data.FeedUpdater;
import com.bellator.ActiveLock.data.TwitterUpdater;
import com.bellator.ActiveLock.prefs.IconPreference;
import com.bellator.ActiveLock.prefs.Prefs;

import java.util.ArrayList;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class WidgetUpdateService extends IntentService implements Runnable {
	/**
	 * onHandleIntent indexes this array with Prefs.getThemeIndex(), so the style must lie in
	 * 0..4; entries 0 and 1 are null, which selects the default look drawn from generated bitmaps,
	 * and style 1 also turns on compactMode.
	 */
	public static ItemResourceBase[] renderers = {null, null, new WidgetStyle(DrawableIds.widgetStyle2Background), new WidgetStyle(DrawableIds.widgetStyle3Background), new ItemResourceMapper()};
	/**
	 * frameIds, iconIds, iconSlotIds and labelIds are parallel: index i names the frame, icon,
	 * icon background and badge label of the i-th button slot, filled in order by setButtonSlot.
	 */
	public static final int frameIds[] = {
			ViewIds.frame1, ViewIds.frame2, ViewIds.frame3,
			ViewIds.frame4, ViewIds.frame5, ViewIds.frame6,
			ViewIds.frame7, ViewIds.frame8, ViewIds.frame9,
		};
	public static final int iconIds[] = {
			ViewIds.icon1, ViewIds.icon2, ViewIds.icon3,
			ViewIds.icon4, ViewIds.icon5, ViewIds.icon6,
			ViewIds.icon7, ViewIds.icon8, ViewIds.icon9,
		};
	/**
	 * Holds the slot background: a generated bitmap in the default style, or a renderer drawable
	 * resource otherwise.
	 */
	public static final int iconSlotIds[] = {
			ViewIds.iconSlot1, ViewIds.iconSlot2, ViewIds.iconSlot3,
			ViewIds.iconSlot4, ViewIds.iconSlot5, ViewIds.iconSlot6,
			ViewIds.iconSlot7, ViewIds.iconSlot8, ViewIds.iconSlot9,
		};
	
	/**
	 * Badge labels and frames are used only when renderer is null, and buildButtons hides unused
	 * ones only in that case.
	 */
	public static final int labelIds[] = {
			ViewIds.label1, ViewIds.label2, ViewIds.label3,
			ViewIds.label4, ViewIds.label5, ViewIds.label6,
			ViewIds.label7, ViewIds.label8, ViewIds.label9,
		};
	
	/**
	 * Null in icons-only mode and for styles 0 and 1; decides the layout in updateWidgets and the
	 * drawing path in setButtonSlot and fillSummaryTabs.
	 */
	ItemResourceBase renderer = null;
	/**
	 * Static, so it is shared by every instance in the process; the first run schedules the ad
	 * start once, and later runs repeat it only when ActiveLock.preloadEnabled is set.
	 */
	static boolean initialized = false;
	
	// for style of button cell
	static final int gradientColors[] = {0xFFFFFFFF, 0x7FFFFFFF, 0x00FFFFFF, 0x00FFFFFF};
	/**
	 * Pairs of x,y radii for top-left, top-right, bottom-right and bottom-left, so only the two
	 * bottom corners of a button cell are rounded by 4 px.
	 */
	static final float cornerRadii[] = {0,0, 0,0, 4,4, 4,4};

	Context appContext;
	/**
	 * The intent being handled; run reads its action, and buildButtons and buildBackground read
	 * its extras.
	 */
	Intent requestIntent;
	
    /**
     * False when the "half_height" extra is set; both the large font and the summary area require
     * full height.
     */
    private boolean fullHeight;
    /**
     * Reset at the start of every updateWidgets call and set only when the summary-only layout is
     * chosen; when true no button row is built.
     */
    private boolean allSummary;
    /**
     * True only for style 1; hides the spacer and drops 20 dp from the space reserved above the
     * summary area.
     */
    private boolean compactMode;
    /**
     * Passed to TextView.setTextSize through setFloat, so it is in sp: 20 for full height with
     * "use_large_font", else 14.
     */
    private int textSize;

    private boolean showSummary;
	ContentResolver contentResolver;
	TelephonyManager telephonyManager;
	RemoteViews remoteViews;
	
	Tab currentButton;		// button currently selected
	
	/**
	 * Passed to ActiveLock.scheduleAdStart; created in onCreate, which runs on the main thread
	 * rather than the worker thread.
	 */
	Handler handler;
	private DisplayMetrics displayMetrics;
	private ComponentName component;
	private AppWidgetManager widgetManager;
	
	// summary tabs support
	public static SummarySlot summarySlots[] = {
		new SummarySlot(ViewIds.summaryIcon1, ViewIds.summaryTitle1, ViewIds.summaryCell1, ViewIds.summaryPadding1),
		new SummarySlot(ViewIds.summaryIcon2, ViewIds.summaryTitle2, ViewIds.summaryCell2, ViewIds.summaryPadding2),
		new SummarySlot(ViewIds.summaryIcon3, ViewIds.summaryTitle3, ViewIds.summaryCell3, ViewIds.summaryPadding3),
		new SummarySlot(ViewIds.summaryIcon4, ViewIds.summaryTitle4, ViewIds.summaryCell4, ViewIds.summaryPadding4),
		new SummarySlot(ViewIds.summaryIcon5, ViewIds.summaryTitle5, ViewIds.summaryCell5, 0),
	};
	/**
	 * In pixels after refreshWidgets scales one dimension; fillSummaryTabs divides it into text
	 * lines.
	 */
	private int widgetHeight;
	private int widgetWidth;
	/**
	 * Next free button slot while buildButtons runs; afterwards the number of slots filled, from
	 * which the unused ones are hidden.
	 */
	int slotIndex;
	/**
	 * Taken from the "max_tabs" extra, defaulting to every tab, and caps how many buttons
	 * setButtonSlot places.
	 */
	int maxTabs;
	
	// picks the initial button for the widget
	void chooseButton() {
		// Takes the first tab in Tab.values() order that is shown and not special, skipping owner
		// when the summary is off; currentButton stays null if none qualifies.
		currentButton = null;
		for(final Tab tab: Tab.values()) {
			if(tab == Tab.owner && !showSummary) continue; // skip the summary when it's not showing
			if(tab.isShown() && !tab.isSpecial) {
				Logger.log("getInitialButton button = " + tab.toString());
				currentButton = tab;
				return;
			}
		}
	}

	/**
	 * The name is used by IntentService for its worker thread.
	 */
	public WidgetUpdateService() {
		super("WidgetUpdateService");
	}
	
	/**
	 * True while the current updateWidgets call builds the group of widgets that get a scrolling
	 * list.
	 */
	private boolean scrolling = false;
	/**
	 * A selection string for the "mywidgets" row keyed by the component's short class name, used
	 * for both query and update.
	 */
	private String widgetName;
	private String shortName;
	private ApplicationInfo appInfo;
	/**
	 * Rebuilt on every buildButtons call: backgroundBitmap for normal slots, gradientBitmap for
	 * the selected slot.
	 */
	private Bitmap backgroundBitmap;
	private Bitmap gradientBitmap;
	
	@Override
	public void onCreate() {
	    super.onCreate();

	    Logger.log("onCreate WIDGET SERVICE");
	    appContext = getApplicationContext();
	    // getComponent returns null in this class, yet its result is dereferenced on the next
	    // line, so the component must be non-null here.
	    component = getComponent();
	    final String className = component.getClassName();
	    // For a class name "a.b.WidgetX" this gives "WidgetX"; with no dot lastIndexOf returns -1
	    // and the whole name is kept.
	    shortName = className.substring(className.lastIndexOf('.') + 1);
	    Logger.log("shortName " + shortName);
	    widgetName = DataAccess.whereStringEquals("name", shortName);
	    
	    try {
			// On failure appInfo stays null, and onHandleIntent then never calls run.
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    
	    telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    contentResolver = getContentResolver();
	    handler = new UpdateHandler(this);
	}
	
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("WidgetUpdateService.onDestroy");
	}
	
	/**
	 * Restores or registers this widget, derives the display flags from the intent and
	 * preferences, fixes the selected tab, then renders through run.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log("onHandleIntent WIDGET SERVICE");
		// Handling goes ahead unless the license type is ubinuri and the license is not valid.
		if(intent != null && (ActiveLock.flavor != LicenseType.ubinuri || ActiveLock.isUbinuriEnabled())) {
			// restore the button saved for this widget, or register the widget
			Cursor cursor = DataAccess.query("mywidgets", widgetName);
			// An empty result means this widget class has no row yet; a row is inserted without a
			// button, so the first suitable tab is picked.
			if(cursor.isAfterLast()) {
				Logger.log("adding new widget " + shortName);
				ContentValues values = new ContentValues();
				values.put("name", shortName);
				values.put("component", component.flattenToString());
				DataAccess.insert("mywidgets", values);
				chooseButton();
			}
			else {
				// The stored tab name is turned back into a Tab; valueOf throws if the name is not
				// a Tab constant.
				String button = cursor.getString(cursor.getColumnIndex("button"));
				if(button != null) {
					currentButton = Tab.valueOf(button);
				}
				else {
					chooseButton();
				}
			}
			cursor.close();
			
			String action = intent.getAction();
			Logger.log("Action " + intent.getAction());
			if(action == null) {
				// An intent with no action is treated as a plain redraw.
				intent.setAction("refresh_display");
			}
			requestIntent = intent;
			iconsOnly = intent.getBooleanExtra("icons_only", false);
			fullHeight = !intent.getBooleanExtra("half_height", false);
			// Example: a half-height widget always gets 14, even with "use_large_font" on.
			textSize = fullHeight & Prefs.prefs.getBoolean("use_large_font", false) ? 20 : 14;
			// The summary needs all four conditions: not icons-only, full height, owner tab shown,
			// and the "summary_tab_on_widget" preference (default true).
			showSummary = !iconsOnly & fullHeight & Tab.owner.isShown() & Prefs.prefs.getBoolean("summary_tab_on_widget", true);
			Logger.log("showSummary = " + showSummary);
			if(iconsOnly) {
				renderer = null;
			}
			else {
				int style = Prefs.getThemeIndex();
				compactMode = style == 1;
				renderer = renderers[style];
			}
			// Reselects when the stored tab is gone, hidden, or is owner while the summary is off.
			if(currentButton == null || !currentButton.isShown() || currentButton == Tab.owner && !showSummary) {
				chooseButton();
			}
			if(currentButton != null) {
				// With the summary showing, a summary-enabled tab has no button of its own (see
				// setButtonSlot), so owner is selected in its place.
				if(showSummary && currentButton.isSummaryEnabled()) {
					Logger.log("Huh? " + currentButton.toString());
					currentButton = Tab.owner;
				}
				// only updates when the app is not debuggable
				if(appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
					run();
				}
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    /**
     * The tab's name becomes the intent action, which identifies the tab for the popup.
     */
    public static Intent buildPopupIntent(Tab tab) {
		Intent intent = new Intent(Prefs.appContext, WidgetPopup.class);
		intent.setAction(tab.toString());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		// needed? yes, since this is called from a service
		return intent;
    }
    
    /**
     * Returns null in this class; onCreate and refreshWidgets use the result directly, so it must
     * be supplied before they run.
     */
    ComponentName getComponent() {
    	return (null);		// get it in the derived classes
    }
    
	/**
	 * Starts UpdateWidgets, not this class; synchronized on the class object.
	 */
	public static synchronized void startUpdate(Context context) {
		context.startService(new Intent(context, UpdateWidgets.class));
	}

	/**
	 * Dispatches on the request action: "refresh_display" redraws, a WidgetAction name runs that
	 * action, a Tab name selects or launches the tab, and anything else redraws.
	 */
	@Override
	public void run() {
		if(requestIntent != null && requestIntent.getAction() != null) {
			// With preload enabled the ad start is scheduled on every run, otherwise once per
			// process.
			if(ActiveLock.preloadEnabled || !initialized) {
				initialized = true;
				ActiveLock.scheduleAdStart(appContext, handler);
			}
		 	if("refresh_display".equals(requestIntent.getAction())) {
				Logger.log("REFRESH DISPLAY");
		 		refreshWidgets();
		 	}
		 	else {
		 		try {
		 			// special actions
		 			WidgetAction wa = WidgetAction.valueOf(requestIntent.getAction());
		 			wa.perform(this, currentButton);
		 		}
		 		catch(Exception e) {
		 			final Tab tab;
		 			try {
				 		// An action that is neither a WidgetAction nor a Tab ends in a plain
				 		// redraw.
				 		tab = Tab.valueOf(requestIntent.getAction());
		 			}
		 			catch(Exception e2) {
		 		 		Logger.log("REFRESH DISPLAY due to bad action");
				 		refreshWidgets();
				 		return;
		 			}
			 		Logger.log("widget onStart " + tab);

					// only dismiss notifications of tapping the icon
			 		if(tab == Tab.email || tab == Tab.sms || tab == Tab.calls) {
			 			App.cancelNotifications(tab);
			 		}
			 		
		            // choose new button, then bail out
			 		if(!iconsOnly && tab != currentButton && (currentButton != Tab.owner || !tab.isSummaryEnabled())) { 		// clicks on summary entries launch instead
				 		currentButton = tab;
				 		refreshWidgets();
				 		return; 		// they must click again
			 		}
				 	Logger.log("launch " + tab);

				 	// Tapping the already selected owner tab opens LaunchDialog; any other tab
				 	// is launched later through its controller.
				 	if(tab == Tab.owner) {
				 		startActivity(new Intent(appContext, LaunchDialog.class)
				 		.setAction(Tab.owner.toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				 	}
				 	else {
					 	tab.getTabController().scheduleLaunch();
				 	}
		 		}
		 	}
		}
		else {
			Logger.log(">>>> button " + currentButton);
			// onHandleIntent always sets an action before calling run, so this branch serves calls
			// without that setup.
			refreshWidgets();
		}
	}
	
	void refreshWidgets() {
		// Measures the widget, decides whether scrolling is allowed, and sorts every widget id of
		// this component into a scrolling or a normal group before rendering both.
		ComponentName component = getComponent();
		widgetManager = AppWidgetManager.getInstance(this);
		int widgetIds[] = widgetManager.getAppWidgetIds(component);
		Logger.log("################# WIDGETS " + component.toString() + " " + widgetIds.length);
		if(widgetIds.length > 0) {
			try {
				// Only the first widget's sizes are read, and they apply to every widget of this
				// component.
				AppWidgetProviderInfo appWidgetInfo = widgetManager.getAppWidgetInfo(widgetIds[0]);

				// widget measurements are in dips - need to convert to pixels?
				widgetWidth =  appWidgetInfo.minWidth;
				widgetHeight = appWidgetInfo.minHeight;
				Logger.log("updateWidgets w h " + widgetWidth + " " + widgetHeight);

				displayMetrics = appContext.getResources().getDisplayMetrics();
				// Example at density 1.5: cellDim is 150 and lineDim 111; in landscape a minWidth
				// of 294 becomes round(150 * 294 / 111) = 397, while in portrait only the height
				// is scaled this way.
				float cellDim = 100 * displayMetrics.density;			// turns dips into pixels
				float lineDim = 74 * displayMetrics.density;			// turns dips into pixels
				Logger.log("cellDim " + cellDim);
				Logger.log("displayMetrics " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);
				if(displayMetrics.widthPixels > displayMetrics.heightPixels) {
					widgetWidth = Math.round(cellDim * (widgetWidth / lineDim));		// need real width
				}
				else {
					widgetHeight = Math.round(cellDim * (widgetHeight / lineDim));		// need real height
				}
				
				// refresh todo checkboxes
				if(currentButton == Tab.tasks) {
					// The tasks controller is refreshed before drawing when tasks is selected.
					Tab.tasks.getTabController().refresh();
				}
				
				// The scrolling API counts as present on API 11 and up or when the
				// "HaveScrollingAPI" preference is set; scrolling also needs "scroll_if_possible"
				// and hidden ads.
				boolean hasScrollingAPI = Prefs.prefs.getBoolean("HaveScrollingAPI", false) || App.sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
				boolean prefScroll = hasScrollingAPI && Prefs.prefs.getBoolean("scroll_if_possible", false);
				boolean scrollIfPossible = App.adVisibility == View.GONE && prefScroll;
				Logger.log("scrollIfPossible = " + scrollIfPossible + " " + showSummary);
				if(showSummary && currentButton == Tab.owner) {		// Honeycomb version of scrolling
					if(App.sdkVersion < Build.VERSION_CODES.HONEYCOMB) scrollIfPossible = false;
				}
				else {
					// A tab whose count is zero never scrolls; for owner with the summary,
					// scrolling needs API 11 or up.
					if(currentButton.getTabController().getCount() == 0) scrollIfPossible = false;	// can't scroll blanks
				}
				Logger.log("button = " + currentButton.toString() + " scroll = " + scrollIfPossible);
				
				ArrayList<Integer> scrollWidgets = new ArrayList<Integer>();		// scrollables and non-scrollables
				ArrayList<Integer> normalWidgets = new ArrayList<Integer>();
				// Each widget has its own preference key, e.g. id 12 reads "HaveScrolling12"; on
				// API 11 and up it is treated as true.
				for(int i: widgetIds) {
					boolean haveScrolling = App.sdkVersion >= Build.VERSION_CODES.HONEYCOMB || Prefs.prefs.getBoolean("HaveScrolling" + i, false);
					Logger.log("HaveScrolling" + i + "=" + haveScrolling);
					if(haveScrolling & scrollIfPossible) {
						scrollWidgets.add(i);
					}
					else {
						normalWidgets.add(i);
					}
				}
				// Scrolling widgets are rendered first; each call builds its own RemoteViews.
				updateWidgets(scrollWidgets, true);
				updateWidgets(normalWidgets, false);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else {
			Logger.log("no active widgets");
		}
	}
	
    boolean iconsOnly;
    
	void updateWidgets(ArrayList<Integer> widgetIds, boolean scroll) {
		// An empty group returns before any shared field changes, so scrolling and remoteViews
		// keep the previous group's values.
		if(widgetIds.size() == 0) return;
		Logger.log("updateWidgets " + scroll + " " + App.sdkVersion);
		scrolling = scroll;
		allSummary = false;
		int layoutId;
		// Layout priority: icons-only, then the renderer's layout, then the summary-only layout
		// when every shown tab fits in the summary, then the plain widget.
		if(iconsOnly) {
			layoutId = LayoutIds.iconsOnlyWidget;
		}
		else if(renderer != null) {
			layoutId = renderer.layoutId;
		}
		else if(isSummaryOnly()) {
			allSummary = true;
			layoutId = scrolling ? LayoutIds.summaryScrollingWidget : LayoutIds.summaryWidget;
		}
		else {
			layoutId = LayoutIds.widget;
		}
			
		// A fresh RemoteViews per call keeps one group's settings from leaking into the other.
		remoteViews = new RemoteViews(appContext.getPackageName(), layoutId);
		
		// Non-scrolling widgets on API 11 and up hide the scrolling views, which the same layout
		// carries.
		if(App.sdkVersion >= Build.VERSION_CODES.HONEYCOMB && !scrolling) {
			HoneycombScrolling.hideAll(remoteViews);
			remoteViews.setViewVisibility(ViewIds.scrollingList, View.GONE);
		}
		
		// handle the background after buttons
			if(!allSummary) buildButtons(this);
			buildBackground(this);
			// buildUpdate comes after buildButtons because buildButtons may pick a new
			// currentButton, which buildUpdate then shows and saves.
			buildUpdate(this);
		
			if(renderer == null && !iconsOnly) {
				// The spacer exists only in the default style and is hidden in compact mode.
				remoteViews.setViewVisibility(ViewIds.spacer, compactMode ? View.GONE : View.VISIBLE);
			}

		// Every WidgetAction binds its own click target on the shared remoteViews.
		for(WidgetAction wa: WidgetAction.values()) {
			wa.bindClick(this);
		}
		
		// hide refresh everywhere but tasks tab, or icons only
		if(!iconsOnly) remoteViews.setViewVisibility(ViewIds.refreshButton, (currentButton == Tab.tasks & scrolling) ? View.VISIBLE : View.GONE);

		// update the layout of every widget
		for(int id: widgetIds) {
			// Scrolling setup is attached per widget id, before that widget is updated.
			if(App.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				if(scrolling) HoneycombScrolling.setup(appContext, remoteViews, id, currentButton);		// attach dynamic items
			}
			// The same RemoteViews object is sent to every widget in the group.
			widgetManager.updateAppWidget(id, remoteViews);
			if(scrolling) {
				if(App.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
					// need to do 2nd update after set up
					try {
						// The worker thread blocks one second per scrolling widget, so three such
						// widgets delay the whole update by about three seconds.
						Thread.sleep(1000);
					} catch (InterruptedException e) 	{
						e.printStackTrace();
					}
					HoneycombScrolling.refresh(widgetManager, id, currentButton);		// force another update immediately
				}
				else {
					// Below API 11 scrolling is handed to ScrollableWidget for each widget.
					ScrollableWidget.startScrolling(appContext, id, currentButton);
				}
			}
		}
	}
	
	/**
	 * True only when the summary is showing and every shown, non-special tab other than owner is
	 * summary-enabled, so no button row is needed; always false with the summary off.
	 */
	private boolean isSummaryOnly() {
		if(showSummary) {
			for(Tab t: Tab.values()) {
				if(!t.isSpecial && t != Tab.owner)
					if(t.isShown() && !t.isSummaryEnabled()) {
						return (false);		// one of the tabs is not on/is missing/disabled
					}
			}
			return (true);
		}
		return (false);
	}
	
	/**
	 * Returns null in this class; bindServiceClick calls setAction on the result, so a subclass
	 * must supply an intent before any button is bound.
	 */
	Intent createServiceIntent() {
		return (null);		// derived classes should override
	}
	
	// binds to the existing service 
	void bindServiceClick(Context context, RemoteViews rv, Tab tab, int viewId) {
		// Clicks come back to this service with the tab name as action, which run then handles;
		// the distinct action keeps each tab's PendingIntent separate although every request code
		// is 0.
		Intent intent = createServiceIntent();
		intent.setAction(tab.toString());
		PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(viewId, pi);
	}

	// binds to the existing service 
	void bindSummaryIconClick(Context context, RemoteViews rv, Tab tab, int viewId) {
		// Used for the summary icons; the click reaches this service with the tab name as action,
		// just like button clicks.
		Intent intent = createServiceIntent();
		intent.setAction(tab.toString());
		PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(viewId, pi);
	}

	// binds to a transient activity - helps with summary tab
	void bindActivityClick(Context context, RemoteViews rv, Tab tab, int viewId) {
		// The text area stands for the selected tab, so tapping the text opens that tab's popup.
		if(tab == Tab.text_area) tab = currentButton;
		Intent intent = WidgetUpdateService.buildPopupIntent(tab);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(viewId, pi);
	}
	
	// binds to a transient activity - helps launch the buttons on the home screen
	void bindLaunchClick(Context context, RemoteViews rv, Tab tab, int viewId) {
		// Used for whole summary cells, which open the tab's popup instead of selecting it.
		Intent intent = WidgetUpdateService.buildPopupIntent(tab);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(viewId, pi);
	}
	
	/**
	 * Shows the text view and hides the summary area, then picks the text for currentButton; tabs
	 * without a case, including owner, get the generic prompt.
	 */
	public void setDisplayText(Context context, RemoteViews rv) {
		CharSequence text;
		rv.setViewVisibility(ViewIds.displayText, View.VISIBLE);
		rv.setViewVisibility(ViewIds.summaryArea, View.GONE);
		switch(currentButton) {
		case sms:
	    	text = App.getSmsNotifier().getTitle();
			break;
		case calls:
	    	text = App.getCallNotifier().getTitle();
			break;
		case email:
	    	text = getEmailText();
			break;
		case tasks:
	    	text = App.getTaskNotifier().getTitle();
			break;
		case events:
			text = getEventText();
			break;
		case tweets:
	    	// A stored login shows a fixed message; otherwise an unlocked tab with an auth error
	    	// shows the error, else the source title.
	    	text = Prefs.hasTwitterLogin() ? getString(StringIds.twitterMessage) : 
	    		(!Tab.tweets.isLocked && TwitterUpdater.isAuthError()) ?
	    				"** Invalid username and/or password **" : App.getTwitterSource().getTitle();
			break;
		case feeds: {
	    	if(FeedUpdater.isAuthError()) {
	    		text = "** Invalid username and/or password **";
	    	}
	    	else {
		    	String user_name = Prefs.getReaderCredentials().getUserName();
		    	// A null or empty reader user name shows a setup prompt instead of the title.
		    	text = user_name == null || user_name.length() == 0 ?
		    			"Please launch Executive Assistant and enter a valid username & password in Settings/Configure tabs/Reader/Credentials." :
		    			App.getRssSource().getTitle();
	    	}
		}
			break;
		case fb:
	    	text = App.getFbSource().getTitle();
	    	
	    	// Checked only when the tab is unlocked: Error schedules another update but keeps the
	    	// title, PermissionDenied replaces the text, and other statuses keep the title.
	    	if(!Tab.fb.isLocked) switch(FBReader.getStatus()) {
	    		case Error:
	    			AlarmService.scheduleUpdate(getApplicationContext(), AlarmType.UpdateFB);
	    			break;
	    		case PermissionDenied: 
	    			text = "Permission denied - please reconnect to Facebook in Settings";
	    			break;
	    	}
	    	break;
	  default: 
		  	text = "Select a tab below. Launch Executive Assistant, then MENU/Settings/'Configure tabs' to select the tabs you would like to see.";
			break;	  
		}
		
		rv.setTextViewText(ViewIds.displayText, text);
	}
	
	/**
	 * Static and reads Prefs.appContext, so it does not depend on this service's fields.
	 */
	static CharSequence getEmailText() {
		CharSequence text;
		if(Prefs.usesMailProtocol(Prefs.appContext) && Prefs.isMailProviderOld(Prefs.appContext)) {			// inform user does not have new pop/imap add-in
			text = "*** Need to update POP/IMAP add-on. Tap here to proceed. ***";
		}
		else {
			int count = App.getEmailNotifier().getCount();
			// HTTP 401 or 403 from the last email update is shown as a credentials error; a
			// SpannableStringBuilder is used so any unread titles appended after it keep their
			// styling.
			switch(EmailUpdateTask.lastStatusCode) {
				case 401:
				case 403:
					text = "** Invalid username and/or password for " + App.accountMap.get(EmailUpdateTask.lastAccountId).label + " **\n";
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					ssb.append(text);
					text = ssb;
					if(count > 0) ssb.append(App.getEmailNotifier().getTitle());
					break;
				default:
					// Count zero with no accounts gives the setup prompt, count zero with accounts
					// gives the "no unread" text, otherwise the notifier title.
					text = count == 0 ? App.accountMap.isEmpty() ? "To setup your email preview, launch Executive Assistant, then go to MENU/Settings/Configure tabs/Email/Manage accounts" : 
						"No unread email messages.\n\nPress here to refresh." : App.getEmailNotifier().getTitle();
					break;			
			}
		}	
		return (text);
	}
	
	static CharSequence getEventText() {
		CharSequence text;
		if(App.getEventNotifier().getCount() == 0) {		// nothing to show - tell user what to check
			if(Prefs.isContactGoogleOff(Prefs.appContext)) {
				text = Prefs.appContext.getString(StringIds.noEvents);
			}
			else {
				String userName = Prefs.getMailCredentials().getUserName();
				if(userName == null || userName.length() == 0) {
					text = Prefs.appContext.getString(StringIds.calendarNoAccount);
				}
				else  switch(CalendarSyncTask.lastStatusCode) {
					case 401:
					case 403:
						text = Prefs.appContext.getString(StringIds.calendarAuthError);
						break;
					default: 
						text = Prefs.appContext.getString(StringIds.noEvents);
				}
			}
		}
		else {
			text = App.getEventNotifier().getTitle();
		}	
		return (text);
	}
	
	void setButtonSlot(Context context, RemoteViews rv, Tab tab) {
		// With the summary on, owner and shown tabs that are not summary-enabled get buttons; with
		// it off, every shown tab except owner does.
		final boolean iconOn = showSummary ? tab == Tab.owner || (tab.isShown() & !tab.isSummaryEnabled()) : tab == Tab.owner ? false : tab.isShown();
		// Tabs beyond maxTabs get no slot, and slotIndex advances only when a button is placed.
		if(iconOn && slotIndex < maxTabs) {
			int iconId = iconIds[slotIndex];
			int iconSlotId = iconSlotIds[slotIndex];
			slotIndex++;
			rv.setViewVisibility(iconId, View.VISIBLE);
			rv.setViewVisibility(iconSlotId, View.VISIBLE);
			// Nothing is highlighted in icons-only mode.
			boolean selected = tab == currentButton & !iconsOnly;
			// Owner never shows a badge count.
			int badgeCount = tab == Tab.owner ? 0 : tab.getTabController().getCount();
			final int iconView;
			if(renderer == null) {
				final int frameId = frameIds[slotIndex - 1];
				iconView = frameId;		// default behavior - the whole frame is clickable
				rv.setViewVisibility(frameId, View.VISIBLE);
				// The selected slot gets the gradient bitmap and the rest the flat background; the
				// whole frame is the click target in this style.
				rv.setImageViewBitmap(iconSlotId, selected ? Bitmap.createBitmap(gradientBitmap) : Bitmap.createBitmap(backgroundBitmap));
				// apply badge
				final int labelId = labelIds[slotIndex - 1];
				if(tab != Tab.owner) {
					rv.setViewVisibility(labelId, View.VISIBLE);
					rv.setTextColor(labelId, App.textColor);
					setBadgeText(rv, labelId, badgeCount);
				}
				else {
					rv.setViewVisibility(labelId, View.GONE);
				}
				if(tab.icon != null) {
					rv.setImageViewBitmap(iconId, tab.icon);
				}
				else if(Prefs.prefs.getString(Prefs.customIconKey(tab), null) != null) {
					IconPreference.loadBitmap(context, tab);
					if(tab.icon != null) {
						rv.setImageViewBitmap(iconId, tab.icon);
					}
					else {
						rv.setImageViewResource(iconId, tab.smallIconId);
					}
				}
				else {
					rv.setImageViewResource(iconId, tab.smallIconId);
				}
			}
			else {
				// In renderer styles only the icon is clickable, and the background is a drawable
				// resource.
				iconView = iconId;		// gradient style choice
				rv.setImageViewResource(iconSlotId, selected ? renderer.selectedBackgroundId : renderer.backgroundId);
				// swap in alternate icon
				if(tab == Tab.owner || badgeCount != 0 || selected) {
					rv.setImageViewResource(iconId, renderer.getIconId(tab));
				}
				else {
					rv.setImageViewResource(iconId, renderer.getEmptyIconId(tab));
				}
			}
			
			// In icons-only mode a tap goes straight to the service only when "icon_only_launches"
			// is on and ads are hidden; otherwise it opens the popup.
			if(iconsOnly) {
	            if(Prefs.prefs.getBoolean("icon_only_launches", false) && App.adVisibility == View.GONE) {
	            	bindServiceClick(context, rv, tab, iconView);
	            }
	            else {
		            bindActivityClick(context, rv, tab, iconView);
	            }
			}
			else  {
				bindServiceClick(context, rv, tab, iconView);
			}
		}
	}
	
	// creates backgrounds for the slot
	void buildSlotBitmaps() {
		// build bitmap for normal state
		backgroundBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		// The normal bitmap is a flat App.backgroundColor square, rounded 4 px on all corners in
		// icons-only mode and only at the bottom otherwise.
		Canvas canvas = new Canvas(backgroundBitmap);
		PaintDrawable pd = new PaintDrawable(App.backgroundColor);
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
		if(iconsOnly) {
			pd.setCornerRadius(4);
			gd.setCornerRadius(4);
		}
		else {
			pd.setCornerRadii(cornerRadii);
			gd.setCornerRadii(cornerRadii);
		}
		pd.setBounds(0, 0, 32, 32);
		pd.draw(canvas);
		
		// DST_OVER puts the background colour behind the gradient, which runs from opaque white at
		// the top through half-transparent at one third to clear from two thirds down.
		gd.setColorFilter(App.backgroundColor, PorterDuff.Mode.DST_OVER);
		// build bitmap for selected state
		gradientBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(gradientBitmap);
		gd.setBounds(0, 0, 32, 32);
		gd.draw(canvas);
	}
	
	/**
	 * Rebuilds both slot bitmaps, resets slotIndex, places buttons in tab order, hides the unused
	 * slots, and reselects if the current tab is no longer shown.
	 */
	public RemoteViews buildButtons(Context context) {
		Logger.log("############# BUILD BUTTONS ##################");
		buildSlotBitmaps();
		slotIndex = 0;
		
		// create buttons/highlight
		Tab[] tabs = Tab.getTabsInOrder(showSummary);
		 // Defaults to the number of ordered tabs when the extra is absent.
		 maxTabs = requestIntent.getIntExtra("max_tabs", tabs.length);
		for(int i = 0; i < tabs.length; ++i) {
			Tab tab = tabs[i];
			if(tab.isSpecial) continue;
			// Owner never gets a button in icons-only mode.
			if(!iconsOnly || tab != Tab.owner) setButtonSlot(context, remoteViews, tab);
		}
        
        // hide the unused slots
		for(int i = slotIndex; i < iconIds.length; ++i) {
			remoteViews.setViewVisibility(iconIds[i], View.GONE);
			remoteViews.setViewVisibility(iconSlotIds[i], View.GONE);
			if(renderer == null) {
				remoteViews.setViewVisibility(frameIds[i], View.GONE);
				remoteViews.setViewVisibility(labelIds[i], View.GONE);
			}
		}
		// A reselection here changes what buildUpdate shows and saves next.
		if(!currentButton.isShown()) {		// if current button was hidden in a previous choice, then reselect new tab 
			chooseButton();
		}
		return remoteViews;
	}
	
	public RemoteViews buildBackground(Context context) {
		Logger.log("############# BUILD BACKGROUND ##################");
		// create rounded corners for background
		final boolean iconsOnly = requestIntent.getBooleanExtra("icons_only", false);

		// The local iconsOnly is read from the same extra as the field.
		if(!iconsOnly) {
				if(renderer == null) {
			        // Arguments are the top-left, top-right, bottom-right and bottom-left radii;
			        // the bottom pieces are drawn only in the summary-only layout, which has no
			        // button row below.
			        remoteViews.setImageViewBitmap(ViewIds.topLeftBackground, createCornerBitmap(4, 0, 0,0));
			        remoteViews.setImageViewBitmap(ViewIds.topRightBackground, createCornerBitmap(0, 4, 0,0));
			        remoteViews.setImageViewBitmap(ViewIds.topBackground, createCornerBitmap(0, 0, 0,0));
			        if(allSummary) {
				        remoteViews.setImageViewBitmap(ViewIds.bottomLeftBackground, createCornerBitmap(0, 0, 0,4));
				        remoteViews.setImageViewBitmap(ViewIds.bottomRightBackground, createCornerBitmap(0, 0, 4,0));
				        remoteViews.setImageViewBitmap(ViewIds.bottomBackground, createCornerBitmap(0, 0, 0,0));
			        }
				}
				// A frame background is drawn unless the renderer supplies its own.
				boolean hasFrames = renderer == null || !renderer.hasOwnBackground;
				if(hasFrames) {
					remoteViews.setImageViewBitmap(ViewIds.mainBackground, createCornerBitmap(0, 0, 0, 0));
				}
		}
		return (remoteViews);
	}
	
	/**
	 * Each argument fills one x,y pair of the radii array, e.g. (4,0,0,0) gives {4,4,0,0,0,0,0,0}
	 * and rounds only the top-left corner.
	 */
	static Bitmap createCornerBitmap(int r0, int r1, int r2, int r3) {
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.TRANSPARENT);		// clear existing pixels
		Canvas canvas = new Canvas(bitmap);

		PaintDrawable pd = new PaintDrawable(App.backgroundColor);
		float radii[] = {0,0,0,0,0,0,0,0};
		radii[0] = radii[1] = r0;
		radii[2] = radii[3] = r1;
		radii[4] = radii[5] = r2;
		radii[6] = radii[7] = r3;
		pd.setCornerRadii(radii);
		pd.setBounds(0, 0, 32, 32);
		pd.draw(canvas);
		return bitmap;
	}

	/**
	 * Binds the text area, sets the text style, chooses between scrolling list, plain text and
	 * summary, and saves the selected tab; icons-only widgets skip all of this.
	 */
	public RemoteViews buildUpdate(Context context) {
		Logger.log("############# BUILD UPDATE ##################");
		if(!iconsOnly) {
			// Not bound when owner is selected, since the summary cells bind their own clicks.
			if(currentButton != Tab.owner) bindActivityClick(context, remoteViews, Tab.text_area, Tab.text_area.tabViewId);

			if(!allSummary) {				
				// use existing text size setting
				remoteViews.setTextColor(ViewIds.displayText, App.textColor);
				// Calls TextView.setTextSize(float), which takes sp.
				remoteViews.setFloat(ViewIds.displayText, "setTextSize", textSize);
			}

			if(scrolling) {			// hide everything but the scrolling list
				remoteViews.setViewVisibility(ViewIds.displayText, View.GONE);
				if(!allSummary) remoteViews.setViewVisibility(ViewIds.summaryArea, View.GONE);
				if(App.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) remoteViews.setViewVisibility(ViewIds.scrollingList, View.VISIBLE);
			}
			else {
				// show the text
				if(App.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) remoteViews.setViewVisibility(ViewIds.scrollingList, View.GONE);
				// Plain text is shown unless the layout is summary-only or owner is selected with
				// the summary on.
				if(!allSummary && (currentButton != Tab.owner || !showSummary)) {
					setDisplayText(context, remoteViews);
				}
				else {
					fillSummaryTabs(remoteViews);	// fill in the 5 summary slots
				}
			}
			
			// update widget button's name (so rebooting won't clear it)
			ContentValues values = new ContentValues();
			values.put("button", currentButton.toString());
			// Written even when scrolling, so the saved tab always matches what was drawn.
			DataAccess.update("mywidgets", values, widgetName);
		}
		return (remoteViews);
	}
	
	private void fillSummaryTabs(RemoteViews rv) {
		// put up to 5 tabs in the free display boxes
		boolean showEmpty = !Prefs.prefs.getBoolean("hide_empty_summary_tabs", false);
		int lastPaddingId = 0;
		int summarySlotIndex = 0;
		if(!allSummary) rv.setViewVisibility(ViewIds.displayText, View.GONE);
		rv.setViewVisibility(ViewIds.summaryArea, View.VISIBLE);
		if(App.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) rv.setViewVisibility(ViewIds.scrollingList, View.GONE);
		
		TextView textView = new TextView(appContext);		// used to estimate lines
		textView.setTextSize(14);		// small text
		Tab[] tabs = Tab.getTabsInOrder(false);
		// iterate in reverse order
		for(int i = tabs.length - 1; i >= 0; --i) {
			Tab tab = tabs[i];
			// build layout (it varies with number of tabs shown)
			if(tab.isShown() && tab.isSummaryEnabled() && (showEmpty || tab.getTabController().getCount() > 0)) {
				SummarySlot slot = summarySlots[summarySlots.length - 1 - summarySlotIndex];		// slide down the list
				++summarySlotIndex;
				
				int idTitle = slot.titleId;
				int idHoldCell = slot.cellId;
				
				if(lastPaddingId != 0) rv.setViewVisibility(lastPaddingId, View.VISIBLE);		// show padding
				lastPaddingId = slot.paddingId;		// show right side padding
				
				ObservedCursor controller = tab.getTabController();
				// The controller is refreshed so the title read next is current.
				controller.refresh();
				final CharSequence title = controller.getTitle();
			
				final int iconId = slot.iconId;
				rv.setTextViewText(idTitle, title);
				rv.setTextColor(idTitle, App.textColor);
				rv.setViewVisibility(idHoldCell, View.VISIBLE);
				// The whole cell opens the popup, while the icon goes back to this service.
				bindLaunchClick(appContext, rv, tab, idHoldCell);
				bindSummaryIconClick(appContext, rv, tab, iconId);

				if(renderer == null) {
					if(tab.icon != null) {
						rv.setImageViewBitmap(iconId, tab.icon);
					}
					// handle custom icons
					else if(Prefs.prefs.getString(Prefs.customIconKey(tab), null) != null) {
						IconPreference.loadBitmap(appContext, tab);
						if(tab.icon != null) {
							rv.setImageViewBitmap(iconId, tab.icon);
						}
						else {
							rv.setImageViewResource(iconId, tab.smallIconId);
						}
					}
					else {
						rv.setImageViewResource(iconId, tab.smallIconId);
					}
				}
				else {
					rv.setImageViewResource(iconId, renderer.getIconId(tab));					
				}
				
				rv.setViewVisibility(slot.cellId, View.VISIBLE);
				final int paddingId = slot.paddingId;
				// Slot 5 has padding id 0, so it has no padding to show.
				if(paddingId != 0) rv.setViewVisibility(paddingId, View.VISIBLE);
			}
		}

		// hide unused slots
		for(int i = 0; i < summarySlots.length - summarySlotIndex; ++i) {
			final SummarySlot slot = summarySlots[i];
			rv.setViewVisibility(slot.cellId, View.GONE);
			final int paddingId = slot.paddingId;
			if(paddingId != 0) rv.setViewVisibility(paddingId, View.GONE);
		}

		// handle text sizes
		int topDistDp = allSummary ? 20 : renderer != null ? renderer.summaryOffset : 80;
		if(renderer == null && !compactMode) topDistDp += 20;
		final int topDistPix = (int)(topDistDp * displayMetrics.density);
		
		Logger.log("height " + widgetHeight);
		Logger.log("lineHeight = " + textView.getLineHeight());
		final int paddingPix = (int)(5 * displayMetrics.density);
		// Example: height 400 px, density 1.5, topDistDp 100 gives 150 px; three slots add 3 * 7 px;
		// with a 20 px line height, (400 - 171) / 20 = 11 lines.
		int lines = (widgetHeight - (topDistPix + paddingPix * summarySlotIndex)) / textView.getLineHeight();
		Logger.log("totalLines " + lines);
		int reservedLines = 3;
		// Each slot reserves 3 lines, or 2 when that would use every line; with 11 lines and 3
		// slots, 3 stays and 2 extra lines remain.
		if(lines - summarySlotIndex * reservedLines <= 0) {
			reservedLines = 2;
		}
		int extraLines = lines - summarySlotIndex * reservedLines;
		if(extraLines < 0) extraLines = 0;
		
		// The second pass walks tabs forward from the first filled slot, so it meets the slots in
		// the same pairing as the first pass.
		int slotIndex = summarySlots.length - summarySlotIndex;
		for(Tab tab: tabs) {
			if(tab.isShown() && tab.isSummaryEnabled() && (showEmpty || tab.getTabController().getCount() > 0)) {
				final int lineCap = reservedLines + extraLines;
				Logger.log("using " + tab + " " + lineCap);
				final SummarySlot slot = summarySlots[slotIndex];		// slide down the list
				++slotIndex;

				rv.setInt(slot.titleId, "setMaxLines", lineCap);		// set height of text display to handle taller text sizes
				
				// Text wraps at the widget width minus 57 dp, e.g. 397 - 85 = 312 px at density
				// 1.5.
				StaticLayout sl = new StaticLayout(tab.getTabController().getTitle(), textView.getPaint(), widgetWidth - (int)(57 * displayMetrics.density), null, 0, 0.0f, false);
				Logger.log("lines needed " + sl.getLineCount());
				// Each slot uses 2 to lineCap lines; example with 3 reserved and 2 extra: a
				// one-line title uses 2 and leaves 3 extra, then a seven-line title is capped at 6
				// and uses all 3.
				int usedLines = Math.max(2, Math.min(lineCap, sl.getLineCount()));
				if(usedLines <= reservedLines) {		// unused lines go to the following tabs
					extraLines += reservedLines - usedLines;
				}
				else {
					extraLines -= usedLines - reservedLines;
				}
				if(extraLines < 0) extraLines = 0;
			}
		}
	}
	
	// put the number inside the frame
	static void setBadgeText(RemoteViews rv, int labelId, int count) {
		// Positive counts are bold; zero or negative shows a plain "0".
		if(count > 0) {
			rv.setTextViewText(labelId, Html.fromHtml("<b>" + count + "</b>"));
		}
		else {
			rv.setTextViewText(labelId, "0");
		}
	}	

/*
 * Shows a dialog for the tab named by the intent action and, on OK, calls onRefresh on that tab's
 * controller, or on every shown summary-enabled tab when the tab is owner. Either button closes
 * the dialog.
 */

	// show a dialog box to handle clearing a tab
	public static class ConfirmClear extends Activity implements View.OnClickListener {
		Tab button;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Tab.valueOf throws if the action is null or not a Tab name.
			button = Tab.valueOf(getIntent().getAction());		// get the button to clear

			setContentView(LayoutIds.confirmClear);

			final TextView dialogMessage = (TextView)findViewById(ViewIds.dialogMessage);
			dialogMessage.setText(button.getLabel() + ": " + getString(StringIds.clearConfirmation));

			final View okButton = findViewById(ViewIds.okButton);
			okButton.setOnClickListener(this);

			final View cancelButton = findViewById(ViewIds.cancelButton);
			cancelButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if(id == ViewIds.okButton) {		// Clear
				if(button == Tab.owner) {
					for(Tab tab: Tab.values()) {
						if(tab.isShown() && tab.isSummaryEnabled()) tab.getTabController().onRefresh();
					}
				}
				else {
					button.getTabController().onRefresh();
				}
			}
			// Reached for both OK and Cancel, so either button closes the dialog.
			finish();
		}
	}
}
