/*
 * Starts each received intent from the application context.
 */
package com.bellator.ActiveLock.widgets;

import android.content.Intent;

import com.bellator.ActiveLock.IntentListener;
import com.bellator.ActiveLock.prefs.Prefs;

/**
 * Starts received intents from the application context.
 */
class ScrollableWidgetLauncher implements IntentListener {

    final ScrollableWidget widget;

    ScrollableWidgetLauncher(ScrollableWidget widget) {
        this.widget = widget;
    }

    @Override
    public void accept(Intent intent) {
        // The context is not an activity, so an intent that starts an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        Prefs.appContext.startActivity(intent);
    }
}
