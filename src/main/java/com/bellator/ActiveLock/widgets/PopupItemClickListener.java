package com.bellator.ActiveLock.widgets;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Passes list item clicks to the popup and closes it when the click was handled.
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {


    PopupItemClickListener(WidgetPopup popup) {
        this.popup = popup;
    }

    final WidgetPopup popup;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is both the receiver and the first argument; it closes only when the click was
        // handled, and stays open on false.
        if (popup.handleItemClick(popup, (ListView) parent, view, position, id)) {
            popup.finish();
        }
    }
}
