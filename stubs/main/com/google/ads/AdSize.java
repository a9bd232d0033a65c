// Stand-in for the ad SDK's banner sizes (com.google.ads.AdSize).
package com.google.ads;

public class AdSize {
	static final int FULL_WIDTH = -1;
	static final int AUTO_HEIGHT = -2;

	/** Screen-wide banner; its height follows the screen. */
	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
