package com.bellator.ActiveLock;

class LongPressChecker implements Runnable {
	private int attachCount;
	final ActiveLockAppWidgetHostView view;
	
	LongPressChecker(ActiveLockAppWidgetHostView view) {
		this.view = view;
	}
	/**
	 * Fires only if the view still has window focus, has not been reattached since the press, and
	 * has not already long-clicked. The flag is set only if the click was handled.
	 */
	public void run() {
		if (view.hasWindowFocus() && attachCount == view.getWindowAttachCount()) {
			if (!view.longPressed) {
				if (view.performLongClick()) view.longPressed = true;
			}
		}
	}
	public void recordAttachCount() {
		attachCount = view.getWindowAttachCount();
	}
}
