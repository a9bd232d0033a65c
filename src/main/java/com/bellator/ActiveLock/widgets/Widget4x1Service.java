package com.bellator.ActiveLock.widgets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Draws the Widget4x1 widgets.
 */
public class Widget4x1Service extends WidgetUpdateService {
	static Intent createIntent(Context context) {
		return new Intent(context, Widget4x1Service.class).putExtra("half_height", true);
	}

	@Override
	ComponentName getComponent() {
		return new ComponentName(this, Widget4x1.class);
	}

	@Override
	Intent createServiceIntent() {
		return createIntent(this);
	}
}
