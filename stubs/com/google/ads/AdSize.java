/*
 * Stand-in for the ad service's banner size: not the real ad SDK, only the member the app uses.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;  // dp

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
