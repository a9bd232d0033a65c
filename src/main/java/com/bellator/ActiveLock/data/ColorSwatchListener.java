package com.bellator.ActiveLock.data;

import android.widget.Button;

/**
 * Stores the picked colour in the account row and paints the row's colour button with it.
 */
class ColorSwatchListener implements ColorCallback
{
	private final AccountItem item;
	private final Button button;

	ColorSwatchListener(AccountAdapter adapter, AccountItem item, Button button)
	{
		this.item = item;
		this.button = button;
	}

	public void onColorPicked(int color)
	{
		item.color = color;
		button.setBackgroundColor(color);
	}
}
