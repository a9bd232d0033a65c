package com.bellator.ActiveLock.voice;

/**
 * Outcome of a Google ClientLogin sign-in: the Error= codes it answers with, plus NoError and
 * Unknown.
 */
public enum AuthError
{
	NoError("No error"),
	Unknown("Unknown error"),
	BadAuthentication("The user name or password is not correct"),
	NotVerified("The account email address has not been verified"),
	TermsNotAgreed("The terms of service have not been agreed to"),
	CaptchaRequired("A CAPTCHA is required: sign in on the web first"),
	AccountDeleted("The account has been deleted"),
	AccountDisabled("The account has been disabled"),
	ServiceDisabled("Access to the service has been disabled"),
	ServiceUnavailable("The service is not available; try again later");

	public final String message;

	AuthError(String message)
	{
		this.message = message;
	}
}
