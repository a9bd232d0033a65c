// Fragment of the ad SDK's mediation code (com.google.ads), kept in its stand-in.
package com.google.ads;

import android.view.View;

class at implements Runnable {
  final e d;
  final h a;
  final View b;
  final f c;

  at(e controller, h ambassador,
      View view, f slot) {
    this.d = controller;
    this.a = ambassador;
    this.b = view;
    this.c = slot;
  }

  @Override
  public void run() {
    if (d.e(a)) {
      com.google.ads.util.b_2.a("Trying to switch GWAdNetworkAmbassadors, but GWController().destroy() "
          + "has been called. Destroying the new ambassador and terminating mediation.");
      return;
    }
    d.a_3.a(b, a, c, false);
  }
}
