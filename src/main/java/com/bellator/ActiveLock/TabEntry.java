package com.bellator.ActiveLock;

import android.widget.ImageView;

/**
 * An item shown by TabListAdapter: a label, an icon id and a way to fill its icon view.
 */
public interface TabEntry {
	public void setIcon(ImageView icon);

	public CharSequence getLabel();

	public int getIconId();
}
