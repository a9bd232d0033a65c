/*
 * Checks with the store's licensing service whether this package is licensed. checkLicense binds
 * the service, and onServiceConnected sends a fresh random nonce, the package name and a
 * ResultListener. The ResultListener's callback hands the answer to verify, which unbinds and
 * tells the listener. The listener and nonce are held in fields between these calls, so one check
 * should end before the next starts.
 */
package com.bellator.ActiveLock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * The app's client of the store's licensing service: binds it, asks about this package and tells
 * the listener once. No service, a failed call, or an allow answer not signed with PUBLIC_KEY for
 * this nonce and package is an error.
 */
class AuthChecker implements ServiceConnection {
	/** Salt of the DeviceSecret that keeps the licence cache. */
	static byte[] key = { 71, -12, 33, 105, -88, 4, 57, -126, 19, 92, -45, 110, 8, -77, 64, -3, 121, -59, 26, 83 };

	private static final String PUBLIC_KEY = "YOUR_LICENSE_PUBLIC_KEY";
	private static final String SERVICE_ACTION = "com.android.vending.licensing.ILicensingService";
	private static final String STORE_PACKAGE = "com.android.vending";

	// Answers of the licensing service
	private static final int LICENSED = 0x0;
	private static final int NOT_LICENSED = 0x1;
	private static final int LICENSED_OLD_KEY = 0x2;
	private static final int NOT_MARKET_MANAGED = 0x3;

	private final Context context;
	private LicenseListener listener;
	private long nonce;

	AuthChecker(Context context) {
		this.context = context;
	}

	/**
	 * The listener is stored before binding because the later callbacks report to it. A
	 * SecurityException from bindService counts as a failed bind and is reported as NO_SERVICE.
	 */
	void checkLicense(LicenseListener listener) {
		this.listener = listener;
		boolean bound = false;
		try {
			bound = context.bindService(new Intent(SERVICE_ACTION).setPackage(STORE_PACKAGE), this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (!bound) listener.onLicenseError(LicenseError.NO_SERVICE);
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		ILicensingService service = ILicensingService.Stub.asInterface(binder);
		if (service != null) {
			// A new nonce for each request; verify requires the signed answer to repeat it, so an
			// answer to an earlier request does not pass.
			nonce = new SecureRandom().nextLong();
			try {
				service.checkLicense(nonce, context.getPackageName(), new ResultListener());
				// On success the service stays bound until verify unbinds it.
				return;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		context.unbindService(this);
		listener.onLicenseError(LicenseError.NO_SERVICE);
	}

	public void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * Unbinds first, whatever the answer. LICENSED_OLD_KEY is treated like LICENSED, and any code
	 * other than the four known ones becomes SERVER_ERROR. For example, code 0 with nonce 42 needs
	 * signed data starting "0|42|<package>|" and a signature that verifies.
	 */
	void verify(int responseCode, String signedData, String signature) {
		context.unbindService(this);
		if (responseCode == NOT_LICENSED) {
			listener.onLicenseDenied();
		} else if (responseCode == LICENSED || responseCode == LICENSED_OLD_KEY) {
			// signedData is "code|nonce|package|..."
			if (isSigned(signedData, signature)
					&& signedData.startsWith(responseCode + "|" + nonce + "|" + context.getPackageName() + "|")) {
				listener.onLicenseAllowed();
			} else {
				listener.onLicenseError(LicenseError.BAD_RESPONSE);
			}
		} else if (responseCode == NOT_MARKET_MANAGED) {
			listener.onLicenseError(LicenseError.NOT_MARKET_MANAGED);
		} else {
			listener.onLicenseError(LicenseError.SERVER_ERROR);
		}
	}

	/**
	 * Any exception, such as a key or signature that does not decode, is logged and counts as
	 * unsigned.
	 */
	private static boolean isSigned(String signedData, String signature) {
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Logger.log("licence answer not verified: " + e);
			return false;
		}
	}

	private class ResultListener extends ILicenseResultListener.Stub {
		public void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException {
			verify(responseCode, signedData, signature);
		}
	}
}
