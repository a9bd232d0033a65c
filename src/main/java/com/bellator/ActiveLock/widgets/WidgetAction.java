/*
 * Ties each widget button to one action. bindClick makes a tap send a service intent whose action
 * is the constant's name, and perform then runs that action for a tab on the service. Refresh and
 * clear proceed only when App.adVisibility is not VISIBLE; otherwise they post a disabled toast
 * instead.
 */
package com.bellator.ActiveLock.widgets;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;

enum WidgetAction {

	refresh(ViewIds.refreshButton),
	clear(ViewIds.clearButton),
	settings(ViewIds.settingsButton),
	list_options(ViewIds.listOptionsButton);
	
	int viewId;
	
	WidgetAction(int viewId) {
		this.viewId = viewId;
	}
	
	void perform(WidgetUpdateService service, Tab tab) {
		
		switch(this) {
		
		case refresh:
			Logger.debug("refreshing " + tab.toString());
			if (App.adVisibility != View.VISIBLE) {
				service.handler.post(new RefreshToast(this));
				tab.handleRefresh();
			} else {
            	service.handler.post(new RefreshDisabledToast(this));
			}
			break;
			
		case clear:
			Logger.debug("clear");
	        if (App.adVisibility != View.VISIBLE) {
	        	// Starting an activity from the service needs FLAG_ACTIVITY_NEW_TASK; the tab name
	        	// is passed as the intent action.
	        	service.startActivity(new Intent(Prefs.appContext, WidgetUpdateService.ConfirmClear.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(tab.toString()));
	        } else {
	            service.handler.post(new ClearDisabledToast(this));
	        }
			break;
			
		case settings:
			service.startActivity(new Intent(Prefs.appContext, Prefs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
			
		case list_options:
			service.startActivity(WidgetUpdateService.buildPopupIntent(tab));
			break;
		}
	}
	
    void bindClick(WidgetUpdateService service) {
		Intent intent = service.createServiceIntent();
		intent.setAction(toString());
		// All buttons share request code 0, but their different actions keep the PendingIntents
		// distinct; FLAG_UPDATE_CURRENT reuses a matching one.
		PendingIntent pendingIntent = PendingIntent.getService(Prefs.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		service.remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
    }
	
}
