/*
 * Checked exception with an optional message, built on Exception's constructors.
 */
package com.bellator.ActiveLock;

public class LockException extends Exception
{
	public LockException()
	{}

	public LockException(String message)
	{
		super(message);
	}

}
