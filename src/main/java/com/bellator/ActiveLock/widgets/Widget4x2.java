package com.bellator.ActiveLock.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * 4x2 widget: a row of tab buttons with the selected tab's text or the summary.
 */
public class Widget4x2 extends ScrollableWidget {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(Widget4x2Service.createIntent(context));
	}
}
