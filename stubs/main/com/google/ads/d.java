// Stand-in for the ad SDK's banner frame that the mediation runnables ao and at switch views in.
package com.google.ads;

import android.view.View;
import android.view.ViewGroup;

class d {
	final ViewGroup frame;
	h shown;

	d(ViewGroup frame) {
		this.frame = frame;
	}

	/** Shows the ambassador's view in the frame, in place of what it showed. */
	void a(View view, h ambassador, f slot, boolean first) {
		frame.removeAllViews();
		frame.addView(view);
		shown = ambassador;
	}
}
