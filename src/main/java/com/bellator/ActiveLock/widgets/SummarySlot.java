package com.bellator.ActiveLock.widgets;

/**
 * The view ids of one summary cell of the widget; paddingId is 0 for the last cell.
 */
class SummarySlot {
	final int iconId;
	final int titleId;
	final int cellId;
	final int paddingId;

	SummarySlot(int iconId, int titleId, int cellId, int paddingId) {
		this.iconId = iconId;
		this.titleId = titleId;
		this.cellId = cellId;
		this.paddingId = paddingId;
	}
}
