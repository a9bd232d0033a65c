// Stand-in for the ad SDK's ad request (com.google.ads.AdRequest); it carries no targeting.
package com.google.ads;

public class AdRequest {
	public AdRequest() {
	}
}
