/*
 * Copies each title element's text onto the owning parser when the element ends, replacing any
 * earlier title, and logs it.
 */
package com.bellator.ActiveLock.data;

import android.sax.EndTextElementListener;

import com.bellator.ActiveLock.Logger;

class TitleElementListener implements EndTextElementListener {

	TitleElementListener(CalendarListParser owner) {
		this.owner = owner;
	}

	CalendarListParser owner;
	
	@Override
	public void end(String body) {
		
		owner.title = body;
		
		Logger.log("title "+owner.title);
	}

}
