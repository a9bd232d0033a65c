// Stand-in for the Facebook client's request listener (obfuscated as com.a.a.d).
package com.a.a;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface d {
	void a(String response, Object state);

	void a(l e, Object state);

	void a(FileNotFoundException e, Object state);

	void a(IOException e, Object state);

	void a(MalformedURLException e, Object state);
}
