package com.bellator.ActiveLock.widgets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Draws the Widget4x2 widgets.
 */
public class Widget4x2Service extends WidgetUpdateService {
	static Intent createIntent(Context context) {
		return new Intent(context, Widget4x2Service.class);
	}

	@Override
	ComponentName getComponent() {
		return new ComponentName(this, Widget4x2.class);
	}

	@Override
	Intent createServiceIntent() {
		return createIntent(this);
	}
}
