/*
 * Places app widgets through the shadow AppWidgetManager and checks what they draw and do: slot
 * counts, tab buttons, popups, colours, themes, scrolling lists, removal and clearing. place()
 * reads the provider's XML for sizes, binds an id and broadcasts the update. runServices() then
 * calls each started update service's onHandleIntent on the test thread, since Robolectric does
 * not run started services by itself, and keeps going until none remain. setUp resets statics in
 * Prefs and App, empties the SMS store and the mywidgets table and refreshes the tab controllers.
 * mywidgets records the selected button for each provider class. Tests tap views of the rendered
 * RemoteViews and then run services, so redraws finish before assertions.
 */
package com.bellator.ActiveLock.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.adapter.MissedCallAdapter;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.data.DataAccess;
import com.bellator.ActiveLock.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
	/**
	 * The tabs setUp leaves on. In the rendered slots, owner comes first, then calls, then sms,
	 * which is why label2 holds calls and label3 holds sms.
	 */
	static final Tab[] SHOWN = { Tab.owner, Tab.calls, Tab.sms };
	Application app;
	ShadowAppWidgetManager widgets;
	/**
	 * Taken once per test so inserted messages and calls share one timestamp, which lets the date
	 * check recompute the expected text.
	 */
	long now = System.currentTimeMillis();
	/**
	 * Static, so widget ids keep rising across tests run in the same class loader.
	 */
	static int nextId = 1;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// App state outlives a test: point it at this test's application and empty the stores
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		Prefs.appContext = null;
		Prefs.initDefaults(app);
		// tabs: owner (summary), calls and sms
		Prefs.prefs.edit().putBoolean("show_dialer_tab", true).putBoolean("show_event_tab", false)
				.putBoolean("show_email_tab", false).putBoolean("show_feed_tab", false)
				.putLong("missedCleared", 0).putString("sms_app", "com.example.sms/.Main").commit();
		App.adVisibility = View.VISIBLE;
		// The colour statics are reset to the dim background and white text, so each test draws
		// with the same colours.
		App.backgroundColor = WidgetOptions.dimColor;
		App.textColor = 0xFFFFFFFF;
		device.Devices.register();
		new DataAccess(app);
		app.getContentResolver().delete(DBProvider.smsUri, null, null);
		DataAccess.delete("mywidgets", null);
		// Each shown tab but owner refreshes its controller, so counts start from the emptied
		// stores.
		for (Tab tab : SHOWN) if (tab != Tab.owner) tab.getTabController().refresh();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	// --- helpers ---

	/** Places a widget as a launcher does: binds an id to the provider, then the system's update. */
	int place(Class<? extends ScrollableWidget> provider) throws Exception {
		ComponentName component = new ComponentName(app, provider);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = component;
		// The receiver's metadata names the appwidget-provider XML, and its root element carries
		// the minWidth and minHeight copied into the provider info.
		int xmlId = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA)
				.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		XmlResourceParser xml = app.getResources().getXml(xmlId);
		while (xml.next() != XmlResourceParser.START_TAG) ;
		info.minWidth = dips(xml, "minWidth");
		info.minHeight = dips(xml, "minHeight");
		widgets.addInstalledProvider(info);
		// Binding the id and then broadcasting ACTION_APPWIDGET_UPDATE for that single id follows
		// the order a launcher and the system use.
		int id = nextId++;
		widgets.bindAppWidgetId(id, component);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// The provider's update only starts services. Running them draws the widget before its id
		// is returned.
		runServices();
		return id;
	}

	static int dips(XmlResourceParser xml, String name) {
		// Reads a literal dimension by dropping lowercase letters: "250dp" becomes "250" and then
		// 250. The unit is ignored, and only literal numbers parse.
		return (int) Float.parseFloat(xml.getAttributeValue("http://schemas.android.com/apk/res/android", name).replaceAll("[a-z]", ""));
	}

	/** Runs the services that were started, as the system would. */
	void runServices() throws Exception {
		// Idles first, so services started from broadcasts or posted work are queued before the
		// loop reads them.
		ShadowLooper.idleMainLooper();
		Intent intent;
		// Loops until no started service is left, since running one can start more. Each is built
		// and its onHandleIntent called directly.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			// Only WidgetUpdateService subclasses and UpdateWidgets are run. Any other started
			// service is taken off the queue and dropped.
			if (WidgetUpdateService.class.isAssignableFrom(cls)) {
				@SuppressWarnings("unchecked")
				WidgetUpdateService service = Robolectric.buildIntentService((Class<WidgetUpdateService>) cls, intent).create().get();
				service.onHandleIntent(intent);
			} else if (cls == UpdateWidgets.class) {
				Robolectric.buildIntentService(UpdateWidgets.class, intent).create().get().onHandleIntent(intent);
			}
			// Idles after each run so work it posted takes effect, which may queue more services
			// for the loop.
			ShadowLooper.idleMainLooper();
		}
	}

	void redraw() throws Exception {
		// startUpdate queues the update service, and running it redraws the placed widgets with
		// the current prefs.
		WidgetUpdateService.startUpdate(app);
		runServices();
	}

	View view(int id, int viewId) {
		// Looks the child up in the view the shadow renders for this id. It returns null when the
		// current layout lacks that view, which the icon-only and drawn-style tests rely on.
		return widgets.getViewFor(id).findViewById(viewId);
	}

	String text(int id, int viewId) {
		return ((TextView) view(id, viewId)).getText().toString();
	}

	/** Taps a view of the widget; the services it starts run. */
	void tap(int id, int viewId) throws Exception {
		// performClick returns false when the view has no click listener, so the assertion catches
		// a tap on a view the widget left inert.
		assertTrue(view(id, viewId).performClick());
		runServices();
	}

	int visibleSlots(int id) {
		int n = 0;
		// One entry of iconIds per tab-button slot, so the count is the number of buttons shown.
		for (int slot : WidgetUpdateService.iconIds) if (view(id, slot).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	String savedButton(Class<?> provider) {
		// The cursor is read without moveToFirst, so this relies on DataAccess.query leaving it on
		// its first row. "(none)" stands for no row, which the removal test checks.
		Cursor c = DataAccess.query("mywidgets", DataAccess.whereStringEquals("name", provider.getSimpleName()));
		String button = c.isAfterLast() ? "(none)" : c.getString(c.getColumnIndex("button"));
		c.close();
		return button;
	}

	void newSms(String address, String body) {
		// An unread inbox message with the shared timestamp. thread_id 1 puts every test message
		// in one thread.
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", now);
		v.put("read", 0);
		v.put("thread_id", 1);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
	}

	void missedCall(String number) {
		// Carries a cached name and number type, so the widget shows a name rather than the
		// empty-name text.
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.CACHED_NAME, "Ann");
		v.put(CallLog.Calls.CACHED_NUMBER_TYPE, 2);
		v.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		v.put(CallLog.Calls.DATE, now);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	// --- jobs ---

	@Test
	public void placeEachKind() throws Exception {
		Prefs.prefs.edit().putBoolean("show_event_tab", true).putBoolean("show_email_tab", true).commit();
		// full height: owner button plus calls, events, email, sms; the first tab is selected and saved
		int full = place(Widget4x2.class);
		// Events and email are on as well, so owner plus four tabs gives 5 slots. The first tab,
		// calls, is the saved selection.
		assertEquals(5, visibleSlots(full));
		assertEquals(View.VISIBLE, view(full, ViewIds.displayText).getVisibility());
		assertEquals("calls", savedButton(Widget4x2.class));
		// half height: no summary, so no owner button
		int small = place(Widget4x1.class);
		assertEquals(4, visibleSlots(small));
		// icons only: no owner, no text area; the 2x1 keeps to max_tabs
		int icons = place(IconsWidget4x1.class);
		assertEquals(4, visibleSlots(icons));
		assertNull(view(icons, ViewIds.displayText));
		int icons2 = place(IconsWidget2x1.class);
		assertEquals(4, visibleSlots(icons2));
		Prefs.prefs.edit().putBoolean("show_feed_tab", true).commit();
		redraw();
		assertEquals(5, visibleSlots(icons));
		assertEquals(4, visibleSlots(icons2));
	}

	@Test
	public void redrawsOnNewSmsAndMissedCall() throws Exception {
		int id = place(Widget4x2.class);
		// slots: owner, calls, sms
		assertEquals("0", text(id, ViewIds.label2));
		assertEquals("0", text(id, ViewIds.label3));
		// No redraw is asked for. The new message and the missed call each reach the widget
		// through the services they start, raising the sms and calls labels from 0 to 1.
		newSms("5550001", "Hello there");
		runServices();
		assertEquals("1", text(id, ViewIds.label3));
		missedCall("5550002");
		runServices();
		assertEquals("1", text(id, ViewIds.label2));
		assertTrue(text(id, ViewIds.displayText).contains("Ann"));
	}

	@Test
	public void tabButtonSelectsThenOpensTheApp() throws Exception {
		newSms("5550001", "Hello there");
		int id = place(Widget4x2.class);
		// The message exists before placing, so the sms tab has text to show. A first tap on an
		// unselected tab only selects it and saves the choice, and starts no activity.
		tap(id, ViewIds.frame3);
		assertEquals("sms", savedButton(Widget4x2.class));
		assertTrue(text(id, ViewIds.displayText).contains("Hello there"));
		assertNull(nextActivity());
		// the selected tab again opens its app
		tap(id, ViewIds.frame3);
		Intent launched = nextActivity();
		// The second tap launches the sms_app package set in setUp.
		assertEquals("com.example.sms", launched.getComponent().getPackageName());
	}

	@Test
	public void textAreaOpensPopupWithHeaderButtons() throws Exception {
		missedCall("5550002");
		int id = place(Widget4x2.class);
		// Tapping the text area starts WidgetPopup with the selected tab's name as its action. The
		// single missed call gives the list one row.
		tap(id, ViewIds.textAreaTab);
		Intent popupIntent = nextActivity();
		assertEquals("calls", popupIntent.getAction());
		WidgetPopup popup = Robolectric.buildActivity(WidgetPopup.class, popupIntent).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = popup.findViewById(ViewIds.ac);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, popup.findViewById(ViewIds.callsPanel).getVisibility());
		assertEquals(View.GONE, popup.findViewById(ViewIds.secondaryHeader).getVisibility());
		// the tab's icon refreshes and closes
		popup.findViewById(ViewIds.iconButton).performClick();
		assertTrue(popup.isFinishing());
		// tapping the call dials its number
		popup = Robolectric.buildActivity(WidgetPopup.class, popupIntent).setup().get();
		ShadowLooper.idleMainLooper();
		list = popup.findViewById(ViewIds.ac);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("tel:5550002", nextActivity().getDataString());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void ownerOpensLaunchDialog() throws Exception {
		Prefs.prefs.edit().putBoolean(Tab.sms.summaryKey, true).commit();
		newSms("5550001", "Hello there");
		int id = place(Widget4x2.class);
		// owner selected: the summary shows sms, which has no button of its own
		tap(id, ViewIds.frame1);
		assertEquals("owner", savedButton(Widget4x2.class));
		assertEquals(View.VISIBLE, view(id, ViewIds.summaryArea).getVisibility());
		assertTrue(text(id, ViewIds.summaryTitle5).contains("Hello there"));
		assertEquals(2, visibleSlots(id));
		// Tapping the already selected owner opens LaunchDialog, and choosing its second shortcut
		// starts ActiveLock and closes the dialog.
		tap(id, ViewIds.frame1);
		Intent dialogIntent = nextActivity();
		assertEquals(LaunchDialog.class.getName(), dialogIntent.getComponent().getClassName());
		LaunchDialog dialog = Robolectric.buildActivity(LaunchDialog.class, dialogIntent).setup().get();
		LinearLayout shortcuts = dialog.findViewById(ViewIds.shortcutList);
		// the sms app, then this app
		assertEquals(2, shortcuts.getChildCount());
		shortcuts.getChildAt(1).performClick();
		assertEquals(ActiveLock.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void widgetColoursSavedAndShown() throws Exception {
		int id = place(Widget4x2.class);
		Activity options = Robolectric.buildActivity(WidgetOptions.class).setup().get();
		// label colour: opaque red
		((android.widget.RadioButton) ((android.widget.RadioGroup) options.findViewById(ViewIds.bm)).getChildAt(1)).setChecked(true);
		((SeekBar) options.findViewById(ViewIds.bf)).setProgress(255);
		((SeekBar) options.findViewById(ViewIds.bn)).setProgress(255);
		((SeekBar) options.findViewById(ViewIds.aw)).setProgress(0);
		((SeekBar) options.findViewById(ViewIds.G)).setProgress(0);
		// Saving stores text_color 0xFFFF0000, keeps bg_color at the dim colour set in setUp and
		// finishes the screen. The services it started then redraw the text and labels in red.
		options.findViewById(ViewIds.af).performClick();
		assertTrue(options.isFinishing());
		assertEquals(0xFFFF0000, Prefs.prefs.getInt("text_color", 0));
		assertEquals(WidgetOptions.dimColor, Prefs.prefs.getInt("bg_color", 0));
		runServices();
		assertEquals(0xFFFF0000, ((TextView) view(id, ViewIds.displayText)).getCurrentTextColor());
		assertEquals(0xFFFF0000, ((TextView) view(id, ViewIds.label2)).getCurrentTextColor());
	}

	@Test
	public void eachWidgetLook() throws Exception {
		int id = place(Widget4x2.class);
		// The default theme shows the spacer and an icon drawable in the first slot.
		assertEquals(View.VISIBLE, view(id, ViewIds.spacer).getVisibility());
		assertNotNull(((ImageView) view(id, ViewIds.iconSlot1)).getDrawable());
		// compact: no spacer
		Prefs.prefs.edit().putString("theme", "1").commit();
		redraw();
		assertEquals(View.GONE, view(id, ViewIds.spacer).getVisibility());
		// drawn styles: their cell backgrounds, no frames or badges; the last has its own background
		int[] backgrounds = { DrawableIds.widgetStyle2Background, DrawableIds.widgetStyle3Background, DrawableIds.defaultDescription };
		// Styles 2 to 4 use backgrounds[style - 2], so style 2 maps to index 0 and style 4 to
		// index 2. Only style 4 leaves mainBackground without a drawable.
		for (int style = 2; style <= 4; style++) {
			Prefs.prefs.edit().putString("theme", String.valueOf(style)).commit();
			redraw();
			// The drawn-style layouts have no frame1, so view() returns null.
			assertNull(view(id, ViewIds.frame1));
			ImageView cell = (ImageView) view(id, ViewIds.iconSlot3);
			assertEquals(backgrounds[style - 2], shadowOf(cell.getDrawable()).getCreatedFromResId());
			assertEquals(style == 4, ((ImageView) view(id, ViewIds.mainBackground)).getDrawable() == null);
		}
	}

	@Test
	public void scrollingListRows() throws Exception {
		App.adVisibility = View.GONE;	// paid, set from the test only
		// scroll_if_possible together with the paid state gives the collection layout, which shows
		// the scrolling list and hides the plain text area.
		Prefs.prefs.edit().putBoolean("scroll_if_possible", true).commit();
		missedCall("5550002");
		int id = place(Widget4x2.class);
		assertEquals(View.VISIBLE, view(id, ViewIds.scrollingList).getVisibility());
		assertEquals(View.VISIBLE, view(id, ViewIds.callList).getVisibility());
		assertEquals(View.GONE, view(id, ViewIds.displayText).getVisibility());

		// The calls factory is built directly, with the tab and widget id the list would pass. One
		// missed call gives one row.
		RemoteViewsService service = Robolectric.buildService(HoneycombScrolling.CallsService.class).create().get();
		RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(
				new Intent().putExtra("tab", "calls").putExtra("appWidgetId", id));
		rows.onCreate();
		rows.onDataSetChanged();
		assertEquals(1, rows.getCount());
		RemoteViews row = rows.getViewAt(0);
		View shown = row.apply(app, new FrameLayout(app));
		assertEquals("Ann", ((TextView) shown.findViewById(ViewIds.bb)).getText().toString());
		// a tap on the row sends the list's click intent filled in by the row: it dials the number
		Intent click = shadowOf(ScrollableWidget.createClickIntent(id, Tab.calls)).getSavedIntent();
		// With flags 0, fillIn copies the row's fields only where the template intent leaves them
		// unset, so the row supplies what identifies the call.
		click.fillIn(fillInIntent(row), 0);
		// Delivered straight to a provider instance, as the host would deliver the list click.
		new Widget4x2().onReceive(app, click);
		assertEquals("tel:5550002", nextActivity().getDataString());
	}

	@Test
	public void scrollingCallRowsAreFormattedForANamedAndANamelessCall() {
		missedCall("5550002");
		ContentValues nameless = new ContentValues();
		nameless.put(CallLog.Calls.NUMBER, "5550003");
		nameless.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		// Dated one minute earlier (now − 60000 ms). The test reads row 0 as the named call and
		// row 1 as the nameless one.
		nameless.put(CallLog.Calls.DATE, now - 60000);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, nameless);

		RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(HoneycombScrolling.CallsService.class)
				.create().get().onGetViewFactory(new Intent().putExtra("tab", "calls"));
		rows.onCreate();
		rows.onDataSetChanged();
		View named = rows.getViewAt(0).apply(app, new FrameLayout(app));
		View unnamed = rows.getViewAt(1).apply(app, new FrameLayout(app));

		assertEquals("Ann", ((TextView) named.findViewById(ViewIds.bb)).getText().toString());
		assertEquals(PhoneNumberUtils.formatNumber("5550002"), ((TextView) named.findViewById(ViewIds.bd)).getText().toString());
		// The expected date uses MissedCallAdapter.formatCallDate on the same timestamp, so the
		// scrolling row must format dates as the list adapter does.
		assertEquals(MissedCallAdapter.formatCallDate(String.valueOf(now)), ((TextView) named.findViewById(ViewIds.cG)).getText().toString());
		assertEquals(app.getString(StringIds.emptyName), ((TextView) unnamed.findViewById(ViewIds.bb)).getText().toString());
		assertEquals(PhoneNumberUtils.formatNumber("5550003"), ((TextView) unnamed.findViewById(ViewIds.bd)).getText().toString());
	}

	/** The fill-in intent a collection row sets for its click. */
	static Intent fillInIntent(RemoteViews row) {
		// Reads the private mActions list of RemoteViews by reflection and returns the fill-in
		// intent of the first SetOnClickResponse action, or null if the row set none. This depends
		// on the framework's internal field names.
		for (Object action : (List<?>) ReflectionHelpers.getField(row, "mActions")) {
			if (action.getClass().getSimpleName().equals("SetOnClickResponse"))
				return ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
		}
		return null;
	}

	@Test
	public void removeWidget() throws Exception {
		int kept = place(Widget4x2.class);
		int removed = place(Widget4x1.class);
		// A per-widget flag for the id about to be removed, so the test can check that deletion
		// clears it.
		Prefs.prefs.edit().putBoolean("HaveScrolling" + removed, true).commit();
		// the launcher removes it: the system drops the id and tells the provider
		Map<Integer, ?> bound = ReflectionHelpers.getField(widgets, "widgetInfos");
		bound.remove(removed);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setComponent(new ComponentName(app, Widget4x1.class)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, removed));
		ShadowLooper.idleMainLooper();
		assertFalse(Prefs.prefs.contains("HaveScrolling" + removed));
		// new data: the update drops the row of a provider with no widgets left and redraws the rest
		newSms("5550001", "Hello there");
		ShadowLooper.idleMainLooper();
		// Only the first started service is run here, as UpdateWidgets, so the row checks happen
		// before the redraw services. runServices then redraws the kept widget.
		Intent update = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(UpdateWidgets.class, update).create().get().onHandleIntent(update);
		assertEquals("(none)", savedButton(Widget4x1.class));
		assertEquals("calls", savedButton(Widget4x2.class));
		runServices();
		assertEquals("1", text(kept, ViewIds.label3));
	}

	@Test
	public void summaryListReloadsOnNewTextAndTasksClearRedraws() throws Exception {
		SummaryViewFactory rows = (SummaryViewFactory) Robolectric.buildService(HoneycombScrolling.SummaryService.class)
				.create().get().onGetViewFactory(new Intent().putExtra("appWidgetId", 1));
		rows.onCreate();
		newSms("5550001", "Hello there");
		ShadowLooper.idleMainLooper();
		// the change reached the list's observer, which asked the host to reload the list
		assertNotNull(rows.widgetManager);
		rows.onDestroy();

		// the popup's clear task, run without arguments: clears, then redraws the widgets
		shadowOf(app).clearStartedServices();
		ClearTasksTask clear = new ClearTasksTask(null);
		clear.execute();
		// get() blocks until the background work is done. Idling then runs what it posted, which
		// starts UpdateWidgets.
		clear.get();
		ShadowLooper.idleMainLooper();
		assertEquals(UpdateWidgets.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void clearRefusedWhileUnlicensed() throws Exception {
		missedCall("5550002");
		int id = place(Widget4x2.class);
		// Unlicensed, the clear button only shows a toast. It starts nothing and leaves the count
		// at 1.
		tap(id, ViewIds.clearButton);
		assertEquals(app.getString(com.bellator.ActiveLock.StringIds.clearDisabled), ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
		assertEquals("1", text(id, ViewIds.label2));
		// paid (set from the test only): asks, then clears
		App.adVisibility = View.GONE;
		tap(id, ViewIds.clearButton);
		// Paid, the tap opens ConfirmClear with the tab as its action. OK finishes it, and the
		// services it started redraw the count at 0.
		Intent confirm = nextActivity();
		assertEquals("calls", confirm.getAction());
		Activity dialog = Robolectric.buildActivity(WidgetUpdateService.ConfirmClear.class, confirm).setup().get();
		dialog.findViewById(ViewIds.okButton).performClick();
		assertTrue(dialog.isFinishing());
		runServices();
		assertEquals("0", text(id, ViewIds.label2));
	}
}
