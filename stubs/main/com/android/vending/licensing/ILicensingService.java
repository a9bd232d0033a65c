// Stand-in for the app store's licensing service interface (com.android.vending.licensing.ILicensingService)
// with its binder stub; LicensingServer is its server side.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicensingService extends IInterface {
	void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

	abstract class Stub extends Binder implements ILicensingService {
		static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind the binder, or null when the binder is not the licensing service. */
		public static ILicensingService asInterface(IBinder binder) {
			if (binder == null) return null;
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof ILicensingService ? (ILicensingService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
