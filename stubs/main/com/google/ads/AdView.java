// Stand-in for the ad SDK's banner view (com.google.ads.AdView): a plain banner of the asked size that keeps
// the last request it was given; no ad server is reached.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	final String adUnitId;
	AdRequest request;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams(
				size.width == AdSize.FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (size.width * density),
				(int) ((size.height == AdSize.AUTO_HEIGHT ? 50 : size.height) * density)));
		setBackgroundColor(Color.DKGRAY);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
