// Stand-in for the Facebook client's asynchronous runner (obfuscated as com.a.a.a_2): Graph
// requests and logout on a background thread, answered through com.a.a.d.
package com.a.a;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class a_2 {
	final f fb;

	public a_2(f fb) {
		this.fb = fb;
	}

	/** request(graphPath, listener) */
	public void a(final String graphPath, final d listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.a(fb.request(graphPath), null);
				} catch (FileNotFoundException e) {
					listener.a(e, null);
				} catch (MalformedURLException e) {
					listener.a(e, null);
				} catch (IOException e) {
					listener.a(e, null);
				}
			}
		}.start();
	}

	/** logout(context, listener): forgets the access token. */
	public void a(Context context, final d listener) {
		new Thread() {
			@Override
			public void run() {
				fb.logout();
				listener.a("true", null);
			}
		}.start();
	}
}
