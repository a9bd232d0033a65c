package com.bellator.ActiveLock.widgets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Draws the IconsWidget2x1 widgets.
 */
public class IconsWidget2x1Service extends WidgetUpdateService {
	static Intent createIntent(Context context) {
		return new Intent(context, IconsWidget2x1Service.class).putExtra("icons_only", true).putExtra("max_tabs", 4);
	}

	@Override
	ComponentName getComponent() {
		return new ComponentName(this, IconsWidget2x1.class);
	}

	@Override
	Intent createServiceIntent() {
		return createIntent(this);
	}
}
