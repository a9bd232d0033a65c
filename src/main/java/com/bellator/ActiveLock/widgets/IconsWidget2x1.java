package com.bellator.ActiveLock.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * 2x1 widget of the first four tab icons with their counts.
 */
public class IconsWidget2x1 extends ScrollableWidget {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(IconsWidget2x1Service.createIntent(context));
	}
}
