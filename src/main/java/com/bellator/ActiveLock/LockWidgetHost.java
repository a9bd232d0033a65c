/*
 * Widget host whose only customisation is that every hosted widget gets an
 * ActiveLockAppWidgetHostView, so the lock-screen touch filtering and error view apply to all of
 * them.
 */
package com.bellator.ActiveLock;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public class LockWidgetHost extends AppWidgetHost {
public LockWidgetHost(Context context, int hostId) {
    super(context, hostId);
}

@Override
protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
    return new ActiveLockAppWidgetHostView(context);
}
}
