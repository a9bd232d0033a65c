/*
 * Captures a tab's small icon id and its controller's title when it is built, so a later title
 * change needs a new item.
 */
package com.bellator.ActiveLock.widgets;

import com.bellator.ActiveLock.Tab;

class SummaryItem {

    final HoneycombScrolling.SummaryService service;
    Tab tab;
    int iconId;
    CharSequence title;

    SummaryItem(HoneycombScrolling.SummaryService service, Tab tab) {
        this.service = service;
        this.tab = tab;
        iconId = tab.smallIconId;
        title = tab.getTabController().getTitle();
    }
}
