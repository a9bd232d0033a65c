package com.bellator.ActiveLock.widgets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Draws the Widget4x4 widgets.
 */
public class Widget4x4Service extends WidgetUpdateService {
	static Intent createIntent(Context context) {
		return new Intent(context, Widget4x4Service.class);
	}

	@Override
	ComponentName getComponent() {
		return new ComponentName(this, Widget4x4.class);
	}

	@Override
	Intent createServiceIntent() {
		return createIntent(this);
	}
}
