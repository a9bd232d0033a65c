/*
 * Watches content named by a tag and queues App.refreshTask on the given handler; the tag appears
 * only in the log.
 */
package com.bellator.ActiveLock;

import android.database.ContentObserver;
import android.os.Handler;

class TagObserver extends ContentObserver {

	String tag;
	Handler handler;
	public TagObserver(Handler handler, String tag) {
		super(handler);
		this.handler = handler;
		this.tag = tag;
	}
	
    @Override
    public void onChange(boolean selfChange) {
    	super.onChange(selfChange);
    	Logger.debug("$$$$$$$$$$$$$$$$$ ENHANCED EMAIL " + tag + " $$$$$$$$$$$$$$$$$$$");
    	// Each change cancels the pending task and posts it again, so the refresh runs once, 5 s
    	// after the last change in a burst.
    	handler.removeCallbacks(App.refreshTask);
		handler.postDelayed(App.refreshTask, 5000L); // allow 5 secs for additional changes
    }

}
