package com.bellator.ActiveLock.voice;

import java.io.IOException;

/**
 * A refused sign-in, carrying the reason.
 */
public class AuthException extends IOException
{
	public final AuthError error;

	public AuthException(AuthError error)
	{
		super(error.message);
		this.error = error;
	}
}
