/*
 * Callback contract for code that is handed an Intent through accept.
 */
package com.bellator.ActiveLock;

import android.content.Intent;

public interface IntentListener {
	public void accept(Intent intent);
}
