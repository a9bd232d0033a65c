/*
 * On every change to TouchDown content, immediately starts AlarmService with the action named
 * after AlarmType.UpdateTDMsgs to reload TouchDown messages, with no delay or batching.
 */
package com.bellator.ActiveLock;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;

class TouchdownObserver extends ContentObserver {
	
	final App app;
	
	TouchdownObserver(App app, Handler handler) {
		super(handler);
		this.app = app;
	}

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.debug("$$$$$$$$$$$$$$$$$ TOUCHDOWN ON CHANGE $$$$$$$$$$$$$$$$$$$");
        App.appContext.startService(new Intent(App.appContext, AlarmService.class).setAction(AlarmType.UpdateTDMsgs.toString()));
    }
}
