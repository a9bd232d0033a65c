/*
 * Records the last update time for each tab and widget pair, using a key of the tab's string, a
 * dot and the widget id; an unknown pair reads as 0.
 */
package com.bellator.ActiveLock.widgets;

import com.bellator.ActiveLock.Tab;

import java.util.TreeMap;

class TimestampStore {

    TreeMap timestamps = new TreeMap();

    long getLastUpdate(int widgetId, Tab tab) {
        // For example, widget 7 gives the tab's string followed by ".7".
        String key = tab.toString() + "." + widgetId;
        Long val = (Long) timestamps.get(key);

        return val == null ? 0 : val.longValue();
    }

    void setLastUpdate(int widgetId, Tab tab, long milliTime) {
        String key = tab.toString() + "." + widgetId;
        timestamps.put(key, milliTime);
    }
}
