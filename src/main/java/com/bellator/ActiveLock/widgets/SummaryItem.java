package com.bellator.ActiveLock.widgets;

import com.bellator.ActiveLock.Tab;

/**
 * Snapshot of a tab's icon and title; it does not follow later changes until the list is rebuilt.
 */
class SummaryItem {

    final HoneycombScrolling.SummaryService service;
    Tab tab;
    int sortOrder;
    CharSequence title;

    SummaryItem(HoneycombScrolling.SummaryService service, Tab tab) {
        this.service = service;
        this.tab = tab;
        // Holds an icon resource id, not an ordering; getViewAt shows it as the image.
        sortOrder = tab.smallIconId;
        title = tab.getTabController().getTitle();
    }
}
