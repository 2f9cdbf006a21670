/*
 * Stand-in for the native ad of Google's ads SDK, which is not served here: only the assets that
 * Home shows. A test makes its own ads by extending it.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class UnifiedNativeAd
{
	public abstract static class Image
	{
		public abstract Drawable getDrawable();
	}

	public abstract String getHeadline();

	public abstract String getBody();

	public abstract String getCallToAction();

	/** null when the ad has no icon. */
	public abstract Image getIcon();
}
