/*
 * Lists the third-party task apps tasks can be read from, each with its package, label, list
 * support, sort strings and task-opening intents. The chosen provider is kept in the shared
 * preference task_provider as the constant's name; getCurrent reads it, selectInstalled can switch
 * it to an installed app, and showChooser lets the user pick one. An app counts as installed when
 * a launch intent can be found, and the prompt dialog builds on that. Labels are resolved from
 * Prefs.appContext when the enum first loads, so that context must already be set.
 */
package com.bellator.ActiveLock.prefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.data.TouchDownProvider;

public enum TaskProvider {
	/**
	 * The arguments are the label string resource, the package used for the launch lookup, and an
	 * identifier that getCurrent also accepts as a stored value.
	 */
	Astrid        (StringIds.astrid,            "com.timsu.astrid",             "astrid"),
	DGT_GTD       (StringIds.dgtGtd,  "com.dg.gtd.android.lite",      "dgt_gtd"),
	GTO           (StringIds.gto,             "com.tinjasoft.tasks",          "gto"),
	GTOlite       (StringIds.gtoLite,        "com.tinjasoft.tasks_trial",    "gto_lite"),
	GotToDo       (StringIds.gotToDo,   "com.slamjibe.android.gottodo", "GotToDoTasks"),
	GTasks        (StringIds.gtasks,             "org.dayup.gtask",              "gtasksbydato"),
	ToDoTaskManagerLite (StringIds.toDoTaskManagerLite, "com.mikesandroidworkshop.android.tasklist", "todotaskmanagerlite"),
	ToDoTaskManagerPro (StringIds.toDoTaskManagerPro, "com.mikesandroidworkshop.android.taskmanager", "todotaskmanagerpro"),
	TouchDown     (StringIds.touchDown,       "com.nitrodesk.droid20.nitroid","TouchDown");

	/**
	 * The defaults of 0 and false, and the null listsKey set in the constructor, stay in place for
	 * every constant the static block below does not change.
	 */
	public int summaryResId = 0;
	public boolean supportsLists = false;
	
	public String label;
	public String packageName;
	public String identifier;
	public String listsKey;
	
	TaskProvider(int _labelResId, String _pkg, String _identifier) {
		label = Prefs.appContext.getString(_labelResId);
		packageName = _pkg;
		identifier = _identifier;
		listsKey = null;
	}
	
	static {
		// Enum constants are built before this block runs, so these assignments override the
		// constructor defaults; only DGT_GTD, GTasks, GotToDo, GTO and GTOlite get list support, a
		// summary and a listsKey.
		DGT_GTD.supportsLists = true;
		GTasks.supportsLists = true;
		GotToDo.supportsLists = true;
		GTO.supportsLists = true;
		GTOlite.supportsLists = true;
		DGT_GTD.summaryResId = StringIds.dgtListsSummary;
		GTasks.summaryResId = StringIds.gtasksListsSummary;
		GTO.summaryResId = StringIds.gtasksListsSummary;
		GTOlite.summaryResId = StringIds.gtasksListsSummary;
		GotToDo.summaryResId = StringIds.dgtListsSummary;
		DGT_GTD.listsKey = "dgt_gtd_lists";
		GTasks.listsKey = "gtaskslistbydato";
		GTO.listsKey = "gto_lists";
		GTOlite.listsKey = "gto_lite_lists";
		GotToDo.listsKey = "GoToDoLists";
	}
	
	public static boolean initialized = false;
	
	public String getActionText(boolean sortByDate) {
		String text = null;
		switch (this) {
			case GTasks:
			case GTO:
			case GTOlite:
				text = sortByDate ? 
						Prefs.appContext.getString(StringIds.sortDate) : 
						Prefs.appContext.getString(StringIds.sortDefault);
				break;
			case DGT_GTD:
				text = sortByDate ? 
						Prefs.appContext.getString(StringIds.sortDueDate) : 
						Prefs.appContext.getString(StringIds.sortPriority);
				break;
			case GotToDo:
				text = sortByDate ? 
						Prefs.appContext.getString(StringIds.sortPriority) : 
						Prefs.appContext.getString(StringIds.sortImportance);
				break;
			case TouchDown:
				text = sortByDate ? 
						Prefs.appContext.getString(StringIds.sortDueDate) : 
						Prefs.appContext.getString(StringIds.sortImportance);
				break;
		}
		
		return text;
	}
	
	public String getSortOrder(boolean sortByDate) {
		String order = null;
		switch (this) {
			case DGT_GTD:
				order = sortByDate ? "DUE_DATE_AND_TIME" : "PRIORITY";
				break;
			case GTasks:
				order = sortByDate ? "DUEDATE" : "DEFAULT";
				break;
			case GTO:
			case GTOlite:
				// The date order puts undated tasks (task_date <= 0 scores 1) after dated ones and
				// then orders by task_date; without date sorting it is replaced by server_order.
				order = "(case when task_date <= 0 then 1 else 0 end) asc, task_date";
				if (!sortByDate) order = "server_order";
				break;
			case GotToDo:
			case TouchDown:
				order = sortByDate ? null : "IMPORTANCE";
				break;
		}
		return order;
	}
	
	public static TaskProvider getCurrent() {
		// Astrid's name is the default when nothing is stored.
		String current = Prefs.prefs.getString(
				"task_provider", Astrid.toString());
		
		try {
			// valueOf throws for any string that is not a constant name, which sends the lookup on
			// to the identifier match below.
			return TaskProvider.valueOf(current);
		} catch (Exception e) {
		}

		// A stored identifier is translated and the constant name written back, so the next call
		// succeeds in valueOf; for example, gtasksbydato becomes GTasks.
		for (TaskProvider check : TaskProvider.values()) {
			if (check.identifier.equals(current)) {
				Prefs.prefs.edit().putString("task_provider", check.toString()).commit();
				return check;
			}
		}

		// A stored value that matches neither form falls back to Astrid.
		return Astrid;
	}

	/**
	 * Tells the user that the current provider's app is missing: with a market available it offers
	 * an install button, otherwise it shows an explanation and a close button.
	 */
	public static void showAppPrompt(Activity activity) {
		TaskProvider current = TaskProvider.getCurrent();
		
		if (ActiveLock.hasMarket) {
	        String installFmt = activity.getString(StringIds.installAppMessage);
	        // Every APP in the message is replaced by the provider's label; the install button
	        // hands the provider and the activity to MarketLinkClickListener.
	        new AlertDialog.Builder(activity).setTitle(StringIds.taskAppTitle).setMessage(
	                installFmt.replaceAll("APP", current.label))
	        .setPositiveButton(StringIds.install, new MarketLinkClickListener(current, activity)).setNegativeButton(StringIds.notNow,
	                null).create().show();									
		} else {
			String text = activity.getString(StringIds.appMissingMessage);
			new AlertDialog.Builder(activity).setTitle(StringIds.taskAppTitle).setMessage(
					text.replaceAll("APP", current.label))
					.setNegativeButton(StringIds.close, null)
					.create().show();
		}
		
	}
	
	public static boolean isCurrentInstalled() {
		return TaskProvider.getCurrent().isInstalled();
	}
	
	/**
	 * Keeps the current provider if it is installed; otherwise it stores the first installed one
	 * in declaration order and returns true. It returns false, leaving the preference untouched,
	 * when none is installed.
	 */
	public static boolean selectInstalled() {
		if (TaskProvider.getCurrent().isInstalled()) return true;
		
		for (TaskProvider check : TaskProvider.values()) {
			if (check.isInstalled()) {
				Prefs.prefs.edit().putString("task_provider", check.toString()).commit();
				return true;
			}
		}
		
		return false;
	}

	public static void showChooser(final Activity activity, final TaskProviderCallback delegate) {
		// The array given to TaskProviderChoiceListener is the same one the names are built from,
		// so a tapped index maps straight to its constant.
		final TaskProvider[] providers = TaskProvider.values();
		String[] names = new String[providers.length];
		
		for (int i = 0; i < names.length; i++) {
			names[i] = providers[i].label;
		}
		
        new AlertDialog.Builder(activity).setTitle(
        		StringIds.chooseTaskApp).setItems(names, new TaskProviderChoiceListener(
        		providers, delegate, activity)).create().show();
	}

	public boolean isInstalled() {
		try {
			Intent intent = getLaunchIntent();
			// A null intent makes this line throw, and the catch returns false; a thrown error
			// from getLaunchIntent ends the same way.
			Logger.debug("haveApp " + intent.getComponent().toString());
			return intent != null;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * TouchDown is found through TouchDownProvider; every other provider asks the package manager
	 * for its package's launch intent, and any exception there yields null.
	 */
	public Intent getLaunchIntent() {
		if (this == TaskProvider.TouchDown) {
			return TouchDownProvider.findTouchDownIntent();
		}
		
		Intent result = null;
		try {
			result = Prefs.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Builds an intent that opens one task in its app; only DGT_GTD, GTO, GTOlite and TouchDown
	 * are handled, and every other provider gets null.
	 */
	public Intent createTaskIntent(String taskId) {
		Intent intent = null;
		
		try {
			switch (this) {
				case DGT_GTD:
					intent = new Intent(Intent.ACTION_VIEW)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.setData(Uri.parse("content://dgt.gtd.plugin.pure.dataprovider/task/" + taskId));
					break;
				case GTO:
					intent = new Intent(Intent.ACTION_VIEW)
					        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					        .setData(Uri.parse("content://com.tinjasoft.tasks.taskprovider/task/" + taskId));
					break;
				case GTOlite:
					intent = new Intent(Intent.ACTION_VIEW)
					        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					        .setData(Uri.parse("content://com.tinjasoft.tasks_trial.taskprovider/task/" + taskId));
					break;
				case TouchDown:
					// TouchDown needs a numeric id; a non-numeric taskId throws
					// NumberFormatException, which is printed and leaves the result null.
					intent = new Intent("windroid.SHOW_TASK")
						.putExtra("windroid.extra.ITEM_ID", Long.valueOf(taskId))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return intent;
	}
}
