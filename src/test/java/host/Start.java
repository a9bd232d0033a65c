package host;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * The start: runs the app under Robolectric, its host. MyApp starts first, on a phone (PhoneApp); then the
 * rows of the input file (-Dstart.input) go into the device stand-ins (its "preferences" object, if any,
 * into the app's saved settings), the activity named by
 * -Dstart.activity (default the launcher, com.bellator.ActiveLock.ActiveLock) opens with the action
 * -Dstart.action and the extras -Dstart.extras (name=value,...), the views named by id in -Dstart.click
 * (id,id,...) are clicked in order, and the texts the screen shows are printed and a PNG of it is written
 * to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PhoneApp.class)
public class Start {
	@Test
	public void start() throws Exception {
		device.Devices.register();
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
		idle();

		for (String name : System.getProperty("start.click", "").split(",")) {
			if (name.isEmpty()) continue;
			int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
			View view = activity.findViewById(id);
			System.out.println("click " + name + (view == null ? ": not on screen" : ""));
			if (view != null) view.performClick();
			idle();
		}

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
		Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		if (next != null) System.out.println("started " + next);
		printTexts(root, "");
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			printTexts(dialog.getWindow().getDecorView(), "");
		}
		writePng(root, new File("target/start.png"));
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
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
