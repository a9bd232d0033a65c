package com.bellator.ActiveLock.licensing;

import android.util.Base64;

import com.bellator.ActiveLock.LockException;
import com.bellator.ActiveLock.utils.Obfuscator;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscator bound to one device and package: values are AES-encrypted with a key made from the
 * salt, the package name and the device id, so a value from another device or package does not
 * read back.
 */
public class DeviceSecret implements Obfuscator
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final String HEADER = "DeviceSecret-1|";
	private static final int IV_LENGTH = 16;

	private final SecretKey secret;

	public DeviceSecret(byte[] salt, String packageName, String deviceId)
	{
		try
		{
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			PBEKeySpec spec = new PBEKeySpec((packageName + deviceId).toCharArray(), salt, 1024, 256);
			secret = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		}
		catch (GeneralSecurityException e)
		{
			throw new RuntimeException("Invalid environment", e);
		}
	}

	public String obfuscate(String original)
	{
		try
		{
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, secret);
			byte[] iv = cipher.getIV();
			byte[] data = cipher.doFinal((HEADER + original).getBytes("UTF-8"));
			byte[] out = new byte[iv.length + data.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(data, 0, out, iv.length, data.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Invalid environment", e);
		}
	}

	public String deobfuscate(String obfuscated) throws LockException
	{
		String result;
		try
		{
			byte[] in = Base64.decode(obfuscated, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(in, 0, IV_LENGTH));
			result = new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
		}
		catch (Exception e)
		{
			throw new LockException("Invalid data: " + e.getMessage());
		}
		// A wrong key can still give valid padding; the header tells
		if (!result.startsWith(HEADER))
		{
			throw new LockException("Header not found (invalid data or key)");
		}
		return result.substring(HEADER.length());
	}
}
