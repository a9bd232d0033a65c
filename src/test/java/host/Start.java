package host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.data.HttpClientTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * The start: runs the app under Robolectric, its host. MyApp starts first, on a phone (PhoneApp) whose
 * battery is at 80%; then the
 * rows of the input file (-Dstart.input) go into the device stand-ins (its "preferences" object, if any,
 * into the app's saved settings), the stand-in server answers from -Dstart.server (a data file), if given,
 * the activity named by
 * -Dstart.activity (default the launcher, com.bellator.ActiveLock.ActiveLock) opens with the action
 * -Dstart.action and the extras -Dstart.extras (name=value,...), the views named by id in -Dstart.click
 * (id,id,...) are clicked in order (after each step the device delivers due alarms and runs started
 * services, one instance each), and the texts the screen shows are printed and a PNG of it is written
 * to target/start.png; the latest toast, if any, is printed too.
 */
@RunWith(HttpClientTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PhoneApp.class)
public class Start {
	@Test
	public void start() throws Exception {
		device.Devices.register();
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		String server = System.getProperty("start.server", "");
		if (!server.isEmpty()) StandInServer.start(new File(server));
		String input = System.getProperty("start.input", "");
		if (!input.isEmpty()) {
			JSONObject rows = new JSONObject(new String(Files.readAllBytes(new File(input).toPath()), "UTF-8"));
			JSONObject preferences = (JSONObject) rows.remove("preferences");
			if (preferences != null) {
				SharedPreferences.Editor editor =
						PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
				for (Iterator<String> keys = preferences.keys(); keys.hasNext(); ) {
					String key = keys.next();
					Object value = preferences.get(key);
					if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
					else if (value instanceof Integer) editor.putInt(key, (Integer) value);
					else if (value instanceof Long) editor.putLong(key, (Long) value);
					else editor.putString(key, value.toString());
				}
				editor.commit();
			}
			device.Devices.fill(RuntimeEnvironment.getApplication().getContentResolver(), rows.toString());
			// Rows may go into the app's own accounts table, which the app counts only when it loads them.
			App.reloadAccounts();
		}

		Class<?> cls = Class.forName(System.getProperty("start.activity", "com.bellator.ActiveLock.ActiveLock"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		String action = System.getProperty("start.action", "");
		if (!action.isEmpty()) intent.setAction(action);
		for (String extra : System.getProperty("start.extras", "").split(",")) {
			int eq = extra.indexOf('=');
			if (eq > 0) intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
		}
		@SuppressWarnings("unchecked")
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
		Activity activity = controller.get();
		runDevice();

		for (String name : System.getProperty("start.click", "").split(",")) {
			if (name.isEmpty()) continue;
			int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
			View view = activity.findViewById(id);
			System.out.println("click " + name + (view == null ? ": not on screen" : view.isShown() ? "" : ": not shown"));
			if (view != null && view.isShown()) view.performClick();
			runDevice();
		}

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		if (next != null) System.out.println("started " + next);
		printTexts(root, "");
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			printTexts(dialog.getWindow().getDecorView(), "");
		}
		String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		if (toast != null) System.out.println("== toast\n" + toast);
		writePng(root, new File("target/start.png"));
	}

	/**
	 * The device's part, a few rounds of it: delivers the alarms that are due (a repeating one stays, due
	 * again one interval on) and runs the app's own services that the app started, then lets the work they
	 * hand to their own threads finish.
	 */
	static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	@SuppressWarnings("unchecked")
	static void runDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (int round = 0; round < 5; round++) {
			ShadowLooper.idleMainLooper();
			for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
				boolean rtc = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
				long now = rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
				if (alarm.operation != null && alarm.triggerAtTime <= now) {
					if (alarm.interval > 0)
						alarms.setRepeating(alarm.type, alarm.triggerAtTime
								+ ((now - alarm.triggerAtTime) / alarm.interval + 1) * alarm.interval, alarm.interval, alarm.operation);
					else
						alarms.cancel(alarm.operation);
					alarm.operation.send();
				}
			}
			ShadowLooper.idleMainLooper();
			Intent service;
			while ((service = Shadows.shadowOf(app).getNextStartedService()) != null) {
				// Another app's service (the store's licence service) is not on this phone.
				if (service.getComponent() == null || !service.getComponent().getPackageName().equals(app.getPackageName()))
					continue;
				String name = service.getComponent().getClassName();
				if (!services.containsKey(name))
					services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create());
				services.get(name).withIntent(service).startCommand(0, round + 1);
			}
			idleOtherLoopers();
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty())
				Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Lets the loopers of the threads other than the main one run what they were handed. */
	public static void idleOtherLoopers() {
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				Shadows.shadowOf(looper).idle();
	}

	static void printTexts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) System.out.println(indent + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
		}
	}

	static void writePng(View root, File file) throws Exception {
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + file);
	}
}
