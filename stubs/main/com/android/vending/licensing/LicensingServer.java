// Stand-in for the app store's licensing server: it answers every check "not licensed", unsigned.
package com.android.vending.licensing;

import android.os.RemoteException;

public class LicensingServer extends ILicensingService.Stub {
	/** The store's answer code for a package the user has not bought. */
	static final int NOT_LICENSED = 0x1;

	@Override
	public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException {
		listener.verifyLicense(NOT_LICENSED, null, null);
	}
}
