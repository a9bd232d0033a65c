// Stand-in for the Facebook client's login dialog listener (obfuscated as com.a.a.h).
package com.a.a;

import android.os.Bundle;

public interface h {
	/** completed */
	void a(Bundle values);

	void a(l error);

	void a(e error);

	/** cancelled */
	void a();
}
