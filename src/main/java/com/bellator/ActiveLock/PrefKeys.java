/*
 * Builds the preference key strings used elsewhere, either as fixed names or as a prefix joined
 * with a time, source, tab or id.
 */
package com.bellator.ActiveLock;

import com.bellator.ActiveLock.data.SmsSource;

public class PrefKeys {
	public static String taskListIdKey = "taskListId";
	public static String taskListNameKey = "taskListName";
	
	protected static String lastValidKey = "lastValid";
	protected static String lastValidTimeKey = "lastValidTime";

	/**
	 * A time of 1000 gives "lastModified.1000".
	 */
	public static String lastModifiedKey(long time) {
		return "lastModified." + time;
	}

	public static String lastModifiedKeyFor(SmsSource type) {
		return "lastModified." + type.toString();
	}

	public static String countKeyFor(SmsSource type) {
		return "count." + type.toString();
	}

	public static String autoClearKeyFor(Tab tab) {
		return "auto_clear." + tab.toString();
	}

	/**
	 * No separator: id 12 gives "sharePermission12".
	 */
	public static String sharePermissionKey(int id) {
		return "sharePermission" + id;
	}

	public static String maxSummaryLinesKey = "max_summary_lines";
}
