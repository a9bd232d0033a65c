package com.bellator.ActiveLock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's log, written to android.util.Log under one tag.
 */
public class Logger {
	static final String TAG = "ActiveLock";

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	/** Widget and scrolling traces. */
	public static void widgetTrace(String message) {
		Log.d(TAG, message);
	}

	/** Data-provider and sync traces. */
	public static void syncTrace(String message) {
		Log.d(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	/** Logs the intent and, when withExtras is set or it has extras, each extra. */
	public static void dumpIntent(Intent intent, boolean withExtras) {
		Log.d(TAG, String.valueOf(intent));
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null)
			for (String key : extras.keySet())
				Log.d(TAG, "  " + key + " = " + extras.get(key));
	}
}
