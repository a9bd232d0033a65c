// Stand-in for the ad SDK's mediation ambassador: it holds one network adapter.
package com.google.ads;

import com.google.ads.mediation.MediationAdapter;

class h {
	MediationAdapter g_2;

	h(MediationAdapter adapter) {
		this.g_2 = adapter;
	}

	/** True while it holds an adapter. */
	boolean l() {
		return g_2 != null;
	}

	/** The adapter's class name, for the log. */
	String h() {
		return g_2 == null ? null : g_2.getClass().getName();
	}
}
