// Fragment of the ad SDK's mediation code (com.google.ads), kept in its stand-in.
package com.google.ads;

import com.google.ads.mediation.MediationInterstitialAdapter;

/**
 * {@link Runnable} used to show an interstitial ad.
 */
  class av implements Runnable {
    final h b;
    final MediationInterstitialAdapter a;

    av(h mediator, MediationInterstitialAdapter adapter) {
      this.b = mediator;
      this.a = adapter;
    }

    @Override
    public void run() {
      try {
        a.showInterstitial();
      } catch (Throwable t) {
        com.google.ads.util.b_2.b(
            "Error while telling adapter (" + b.h() + ") ad to show interstitial: ",
            t);
      }
    }
  }
