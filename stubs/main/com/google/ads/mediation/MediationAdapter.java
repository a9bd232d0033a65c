// Stand-in for the ad SDK's mediation adapter interface (com.google.ads.mediation.MediationAdapter).
package com.google.ads.mediation;

public interface MediationAdapter {
	void destroy();
}
