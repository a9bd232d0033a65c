/*
 * Requeries the popup's adapter whenever observed content changes; callbacks run on the given
 * Handler's thread.
 */
package com.bellator.ActiveLock.widgets;

import android.database.ContentObserver;
import android.os.Handler;

class PopupDataObserver extends ContentObserver {

    PopupDataObserver(WidgetPopup popup, Handler handler) {
        super(handler);
        this.popup = popup;
    }

    final WidgetPopup popup;

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        popup.adapter.requery();
    }
}
