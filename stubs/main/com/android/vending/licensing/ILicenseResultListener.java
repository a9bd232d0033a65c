// Stand-in for the app store's licensing answer callback (com.android.vending.licensing.ILicenseResultListener)
// with its binder stub.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicenseResultListener extends IInterface {
	void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;

	/**
	 * Unlike a generated AIDL stub, this one has no onTransact or asInterface.
	 */
	abstract class Stub extends Binder implements ILicenseResultListener {
		static final String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
