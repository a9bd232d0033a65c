/*
 * When run, checks the Twitter tab preference of the owning Prefs screen, reaching it through the
 * toggle listener that created this runnable.
 */
package com.bellator.ActiveLock.prefs;

class TwitterCheckRunnable implements Runnable {
	final TwitterToggleListener listener;

	TwitterCheckRunnable(TwitterToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.prefs.twitterTab.setChecked(true);
	}
}
