// Fragment of the ad SDK's mediation code (com.google.ads), kept in its stand-in.
package com.google.ads;

/**
 * {@link Runnable} that tells an adapter to destroy itself.
 */
class au implements Runnable {
  final h a;

  au(h mediator) {
    this.a = mediator;
  }

  @Override
  public void run() {
    if (!a.l()) {
      return;
    }
    
    com.google.ads.util.a_2.b(a.g_2);
    try {
      // Destroy the adapter.
      a.g_2.destroy();
    } catch (Throwable t) {
      com.google.ads.util.b_2.b(
          "Error while destroying adapter ("
          + a.h() + "):", t);
      return;
    }
    com.google.ads.util.b_2.a("Called destroy() for adapter with class: "
        + a.g_2.getClass().getName());
  }
}
