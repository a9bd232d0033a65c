// Fragment of the ad SDK's mediation code (com.google.ads), kept in its stand-in.
package com.google.ads;

import android.view.View;

class ao implements Runnable {
  final e c;
  final View a;
  final f b;

  ao(e controller, View view, f slot) {
    this.c = controller;
    this.a = view;
    this.b = slot;
  }

  @Override
  public void run() {
    c.a_3.a(a, c.b, b, true);
  }
}
