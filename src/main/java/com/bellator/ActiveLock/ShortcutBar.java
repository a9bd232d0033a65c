/*
 * Manages the row of app shortcut icons. addShortcut checks the size limit and duplicates, adds an
 * icon view and appends the component to the stored list. restoreShortcuts rebuilds the icon views
 * from an already split list. Each icon stores its flattened component name as its tag: onClick
 * uses it to launch the app, and the remove dialog uses it to delete the stored entry. The view
 * row and the stored string are changed by separate calls, so both must be updated together.
 */
package com.bellator.ActiveLock;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellator.ActiveLock.prefs.Prefs;

/**
 * Row of application shortcuts. The shortcuts are kept in the "shortcuts"
 * preference as a comma separated list of flattened component names; a long
 * press removes a shortcut after confirmation.
 */
class ShortcutBar implements View.OnClickListener, View.OnLongClickListener {

	private ActiveLock activity;
	private PackageManager packageManager;
	private LayoutInflater layoutInflater;
	LinearLayout shortcutLayout;
	int iconSize;
	int iconMargin;
	int iconVerticalMargin;
	private int maxShortcuts;

	ShortcutBar(ActiveLock activity) {
		this.activity = activity;
		this.packageManager = activity.getPackageManager();
		this.layoutInflater = activity.getLayoutInflater();
		shortcutLayout = (LinearLayout) activity.findViewById(ViewIds.shortcutLayout);
		float f = activity.displayMetrics.density;
		iconSize = (int) (32 * f);
		iconMargin = (int) (10 * f);
		iconVerticalMargin = (int) (5 * f);

		int x = iconSize + (iconMargin * 2);
		int width = Math.min(this.activity.displayMetrics.widthPixels, this.activity.displayMetrics.heightPixels);
		// The limit is how many icon slots fit across the shorter screen side, so it holds in
		// either orientation. For example, density 2 gives 64 px icons with 20 px side margins,
		// which is 104 px per slot, and a 720 px side fits 6.
		maxShortcuts = width / x;
		Logger.log("maxShortCuts: " + maxShortcuts);
	}

	public void addShortcut(ComponentName component) {
		// The limit is checked against the views in the row, not against the stored entries.
		if (shortcutLayout.getChildCount() >= maxShortcuts) {
			Toast.makeText(activity, activity.getString(StringIds.maxShortcutsReached) + maxShortcuts, Toast.LENGTH_LONG).show();
		} else {
			try {
				String componentName = component.flattenToString();
				String shortcuts = Prefs.prefs.getString("shortcuts", "");
				// Matched with the commas around each entry, so a name that is part of another
				// entry's name still counts as new.
				if (("," + shortcuts).contains("," + componentName + ",")) {
					Toast.makeText(activity, StringIds.shortcutExists, Toast.LENGTH_LONG).show();
				} else {
					// The view is built before saving, so a component whose icon cannot be loaded
					// throws here and is never stored.
					addShortcutView(component);
					// Each entry is followed by a comma, so the stored string always ends in one,
					// and the leading-comma match above also works for the first entry.
					shortcuts += componentName + ",";
					Prefs.prefs.edit().putString("shortcuts", shortcuts).commit();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(activity, StringIds.shortcutFailed, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Expects the stored string already split on commas. An entry whose view cannot be built is
	 * reported and deleted from the stored list, so it is not retried next time.
	 */
	public void restoreShortcuts(String[] split) {
		for (String s : split) {

			ComponentName component = ComponentName.unflattenFromString(s);
			try {
				addShortcutView(component);
			} catch (Exception e) {
				Toast.makeText(activity, activity.getString(StringIds.shortcutRestoreFailed) + " " + s, Toast.LENGTH_LONG).show();
				removeShortcut(s);
			}
		}
	}

	public void addShortcutView(ComponentName component) throws PackageManager.NameNotFoundException {
		Drawable icon = packageManager.getActivityIcon(component);
		ImageView view = (ImageView) layoutInflater.inflate(LayoutIds.shortcutIcon, null);
		view.setImageDrawable(icon);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
		params.topMargin = params.bottomMargin = iconVerticalMargin;
		params.leftMargin = params.rightMargin = iconMargin;
		view.setLayoutParams(params);
		// The tag is the only link from a view back to its component; onClick and the remove
		// listener both read it.
		view.setTag(component.flattenToString());
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		shortcutLayout.addView(view);
	}

	@Override
	public void onClick(View v) {
		ComponentName component = ComponentName.unflattenFromString((String) v.getTag());
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(component).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.runIntentUnchecked(intent);
	}

	@Override
	public boolean onLongClick(View v) {

		// While locked, the long press only shows a message. Returning true still consumes it, so
		// no click follows.
		if (ActiveLock.locked) {
			Toast.makeText(activity, StringIds.lockedMessage, Toast.LENGTH_LONG).show();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(StringIds.removeTitle).setMessage(StringIds.removeMessage)
					.setPositiveButton(android.R.string.ok, new ShortcutRemoveListener(this, v))
					.setNegativeButton(android.R.string.cancel, null).create().show();
		}
		return true;
	}

	public void removeShortcut(String componentString) {
		String shortcuts = Prefs.prefs.getString("shortcuts", "");
		// Removes the entry together with its trailing comma.
		shortcuts = shortcuts.replace(componentString + ",", "");
		if (shortcuts.length() == 0)
			shortcuts = null;
		Prefs.prefs.edit().putString("shortcuts", shortcuts).commit();
	}
}
