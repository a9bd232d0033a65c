// Stand-in for the carrier store's licence check (com.verizon.vcast.apps.LicenseAuthenticator): the server side
// refuses every keyword.
package com.verizon.vcast.apps;

import android.content.Context;

public class LicenseAuthenticator {
	/** Answer for a keyword with no licence. */
	static final int NOT_LICENSED = 50;

	final Context context;

	public LicenseAuthenticator(Context context) {
		this.context = context;
	}

	public int a(String keyword) {
		return NOT_LICENSED;
	}
}
