package com.bellator.ActiveLock.widgets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Draws the IconsWidget4x1 widgets.
 */
public class IconsWidget4x1Service extends WidgetUpdateService {
	static Intent createIntent(Context context) {
		return new Intent(context, IconsWidget4x1Service.class).putExtra("icons_only", true);
	}

	@Override
	ComponentName getComponent() {
		return new ComponentName(this, IconsWidget4x1.class);
	}

	@Override
	Intent createServiceIntent() {
		return createIntent(this);
	}
}
