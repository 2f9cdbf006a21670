/*
 * Stand-in for the native ad view of Google's ads SDK, which is not served here: a FrameLayout
 * that keeps the ad and its asset views. With no ad service there are no clicks to report.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout
{
	private View _HeadlineView, _BodyView, _CallToActionView, _IconView;
	private UnifiedNativeAd _NativeAd;

	public UnifiedNativeAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setHeadlineView(View view)
	{
		_HeadlineView = view;
	}

	public void setBodyView(View view)
	{
		_BodyView = view;
	}

	public void setCallToActionView(View view)
	{
		_CallToActionView = view;
	}

	public void setIconView(View view)
	{
		_IconView = view;
	}

	public void setNativeAd(UnifiedNativeAd nativeAd)
	{
		_NativeAd = nativeAd;
	}
}
