package com.bellator.ActiveLock.widgets;

import com.bellator.ActiveLock.Tab;

/**
 * Base of the drawable widget looks: the layout, the button cell backgrounds and the icon chosen
 * for each tab.
 */
public abstract class ItemResourceBase {
	public int layoutId;
	public int selectedBackgroundId;
	public int backgroundId;
	/**
	 * Space in dp above the summary area.
	 */
	public int summaryOffset;
	/**
	 * True when the layout draws its own background, so no frame bitmap is set.
	 */
	public boolean hasOwnBackground;

	ItemResourceBase(int layoutId, int selectedBackgroundId, int backgroundId) {
		this.layoutId = layoutId;
		this.selectedBackgroundId = selectedBackgroundId;
		this.backgroundId = backgroundId;
	}

	public abstract int getIconId(Tab tab);

	abstract int getEmptyIconId(Tab tab);
}
