package com.bellator.ActiveLock.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * 4x1 widget: a row of tab buttons over a half-height text area.
 */
public class Widget4x1 extends ScrollableWidget {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(Widget4x1Service.createIntent(context));
	}
}
