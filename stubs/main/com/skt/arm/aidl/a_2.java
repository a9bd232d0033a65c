// Stand-in for the ARM licence service's binder stub (IArmService.Stub): the server side, which refuses every app.
package com.skt.arm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class a_2 extends Binder implements IArmService {
	static final String DESCRIPTOR = "com.skt.arm.aidl.IArmService";
	/** The start mode the server answers: not licensed. */
	static final int REFUSED = 0;

	public a_2() {
		attachInterface(this, DESCRIPTOR);
	}

	/** The service behind the binder, or null when the binder is not the licence service. */
	public static IArmService a(IBinder binder) {
		if (binder == null) return null;
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		return local instanceof IArmService ? (IArmService) local : null;
	}

	@Override
	public int a(String appId) {
		return REFUSED;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
