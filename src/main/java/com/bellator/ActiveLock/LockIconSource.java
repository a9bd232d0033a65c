/*
 * Supplies a TabEntry that shows the lock drawable and labels it with the lock's next alarm text,
 * read again on each getLabel call.
 */
package com.bellator.ActiveLock;

import android.widget.ImageView;

class LockIconSource implements TabEntry {
	final ActiveLock lock;
	
	LockIconSource(ActiveLock activeLock) {
		lock = activeLock;
		
	}

	@Override
	public int getIconId() {
		return DrawableIds.lockIcon;
	}

	@Override
	public CharSequence getLabel() {
		return lock.getNextAlarmText();
	}

	@Override
	public void setIcon(ImageView imageView) {
		imageView.setImageResource(getIconId());
	}
}
