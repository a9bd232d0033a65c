// Stand-in for the ad SDK's interstitial adapter interface (com.google.ads.mediation.MediationInterstitialAdapter).
package com.google.ads.mediation;

public interface MediationInterstitialAdapter extends MediationAdapter {
	void showInterstitial();
}
