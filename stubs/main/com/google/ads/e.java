// Stand-in for the ad SDK's mediation controller, as the runnables ao and at use it.
package com.google.ads;

class e {
	final d a_3;
	h b;
	boolean destroyed;

	e(d frame, h ambassador) {
		this.a_3 = frame;
		this.b = ambassador;
	}

	/** True once the controller is destroyed; the given ambassador is then destroyed too. */
	boolean e(h ambassador) {
		if (destroyed) {
			new au(ambassador).run();
		}
		return destroyed;
	}
}
