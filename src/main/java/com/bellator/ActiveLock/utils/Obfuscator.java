package com.bellator.ActiveLock.utils;

import com.bellator.ActiveLock.LockException;

/**
 * An interface for obfuscating and de-obfuscating strings.
 */
public interface Obfuscator
{
	/**
	 * Obfuscates the original string
	 * 
	 * @param original
	 *            the original unobfuscated string
	 * @return the obfuscated string
	 */
	public String obfuscate(String original);

	/**
	 * Deobfuscate the obfuscated string
	 * 
	 * @param obfuscated
	 *            the obfuscated string
	 * @return the original, unobfuscated string
	 * @throws LockException
	 *             Thrown when data cannot be deobfuscated.
	 */
	public String deobfuscate(String obfuscated) throws LockException;
}
