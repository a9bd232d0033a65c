package com.bellator.ActiveLock.widgets;

import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Tab;

/**
 * Maps tabs to drawable resources for the item layout.
 */
class ItemResourceMapper extends ItemResourceBase {

    public ItemResourceMapper() {
        super(LayoutIds.itemLayout, DrawableIds.defaultTitle, DrawableIds.defaultDescription);
        hasOwnBackground = true;
        // Applied after the base constructor, so these values replace any it sets.
        summaryOffset = 95;
    }

    // Returns linked resource if any for given tab, otherwise 0
    @Override
    public int getIconId(Tab tab) {
        // A null tab throws NullPointerException in the switch; tabs not listed, such as gv, fall
        // through to 0.
        switch (tab) {
            case owner:
                return DrawableIds.ownerTitle;
            case calls:
                return DrawableIds.callsTitle;
            case events:
                return DrawableIds.eventsTitle;
            case tasks:
                return DrawableIds.tasksTitle;
            case email:
                return DrawableIds.emailTitle;
            case sms:
                return DrawableIds.smsTitle;
            case feeds:
                return DrawableIds.feedsTitle;
            case tweets:
                return DrawableIds.tweetsTitle;
            case fb:
                return DrawableIds.fbTitle;
        }
        // 0 is never a valid resource id, so callers must treat it as no title.
        return 0;
    }

    // Returns linked resource if any for given tab, otherwise 0
    @Override
    int getEmptyIconId(Tab tab) {
        // Covers the same tabs as getIconId; other tabs return 0 and a null tab throws
        // NullPointerException.
        switch (tab) {
            case owner:
                return DrawableIds.ownerDescription;
            case calls:
                return DrawableIds.callsDescription;
            case events:
                return DrawableIds.eventsDescription;
            case tasks:
                return DrawableIds.tasksDescription;
            case email:
                return DrawableIds.emailDescription;
            case sms:
                return DrawableIds.smsDescription;
            case feeds:
                return DrawableIds.feedsDescription;
            case tweets:
                return DrawableIds.tweetsDescription;
            case fb:
                return DrawableIds.fbDescription;
        }
        return 0;
    }
}
