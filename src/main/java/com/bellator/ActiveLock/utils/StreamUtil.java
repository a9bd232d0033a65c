package com.bellator.ActiveLock.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil
{

	/**
	 * Copies until read returns 0 or -1, then closes both streams, also when the copy fails, so
	 * the caller must not use either stream afterwards.
	 */
	public static void copy(InputStream in, OutputStream os) throws IOException
	{
		byte[] buffer = new byte[1024];
		int count;
		try
		{
			while ((count = in.read(buffer)) > 0)
			{
				os.write(buffer, 0, count);
			}
		}
		finally
		{
			in.close();
			os.close();
		}
	}

}
