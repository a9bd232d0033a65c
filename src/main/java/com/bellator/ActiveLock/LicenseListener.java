package com.bellator.ActiveLock;

/**
 * Told once what the store's licensing service answered for this package.
 */
interface LicenseListener
{
	void onLicenseAllowed();

	void onLicenseDenied();

	void onLicenseError(LicenseError errorCode);
}
