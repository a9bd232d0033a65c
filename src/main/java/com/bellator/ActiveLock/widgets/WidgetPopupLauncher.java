/*
 * Starts each received intent from the popup activity, so, unlike a start from the application
 * context, the intent does not need a new-task flag.
 */
package com.bellator.ActiveLock.widgets;

import android.content.Intent;

import com.bellator.ActiveLock.IntentListener;

/**
 * Starts received intents from the popup activity.
 */
class WidgetPopupLauncher implements IntentListener {

    WidgetPopupLauncher(WidgetPopup popup) {
        this.popup = popup;
    }

    final WidgetPopup popup;

    @Override
    public void accept(Intent intent) {
        popup.startActivity(intent);
    }
}
