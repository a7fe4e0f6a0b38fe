/*
 * Stand-in for the ad SDK's AdSize, which no registry here serves: only the BANNER size that
 * GalleryClass asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * Carries no dimensions, unlike the SDK's 320 by 50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
