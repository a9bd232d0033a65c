/*
 * Item resources for the widget. The constructor fixes the layout and drawable ids, takes the
 * background id from the caller and sets summaryOffset to 95. Two switches over the tab pick an
 * icon drawable and a title drawable, the latter returned by getEmptyIconId.
 */
package com.bellator.ActiveLock.widgets;

import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Tab;

class WidgetStyle extends ItemResourceBase {
    
    public WidgetStyle(int backgroundId) {
        super(LayoutIds.widgetStyleLayout, DrawableIds.widgetStyleDrawable, backgroundId);
        summaryOffset = 95;
    }
    
    @Override
    public int getIconId(Tab tab) {
        switch(tab) {
        case owner:     return DrawableIds.ownerIcon;
        case calls:     return DrawableIds.callsIcon;
        case events:    return DrawableIds.eventsIcon;
        case tasks:     return DrawableIds.tasksIcon;
        case email:     return DrawableIds.emailIcon;
        case sms:       return DrawableIds.smsIcon;
        case feeds:     return DrawableIds.feedsIcon;
        case tweets:    return DrawableIds.tweetsIcon;
        case fb:        return DrawableIds.facebookIcon;
        }
        // A tab with no case here yields 0 instead of a drawable id; a null tab throws
        // NullPointerException at the switch.
        return 0;
    }

    @Override
    int getEmptyIconId(Tab tab) {
        switch(tab) {
        case owner:     return DrawableIds.ownerTitle;
        case calls:     return DrawableIds.callsTitle;
        case events:    return DrawableIds.eventsTitle;
        case tasks:     return DrawableIds.tasksTitle;
        case email:     return DrawableIds.emailTitle;
        case sms:       return DrawableIds.smsTitle;
        case feeds:     return DrawableIds.feedsTitle;
        case tweets:    return DrawableIds.tweetsTitle;
        case fb:        return DrawableIds.fbTitle;
        }
        return 0;
    }
}
