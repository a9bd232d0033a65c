package com.bellator.ActiveLock.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * 4x1 widget of tab icons with their counts; a tap opens the tab's popup.
 */
public class IconsWidget4x1 extends ScrollableWidget {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(IconsWidget4x1Service.createIntent(context));
	}
}
