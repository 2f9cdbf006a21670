/*
 * Stand-in for the app's ad helper, which drives Google's ads SDK (interstitials, banners and
 * native ads). No ad service is reached here: no interstitial or banner is ever shown, and the
 * native ads are the ones a test adds to getAdMobNativeAds().
 */
package com.start;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdHelper
{
	public static final int EXIT_AD_ONLY = 1;
	public static final int ACTION_AD_ONLY = 2;

	public interface AdsListener
	{
		void nativeLoaded();
		void nativeFailed();
	}

	private static AdHelper _Instance;

	private Context _Context;
	private final List<UnifiedNativeAd> _NativeAds = new ArrayList<UnifiedNativeAd>();

	public static AdHelper getInstance(Context context)
	{
		if (_Instance == null)
		{
			_Instance = new AdHelper();
		}
		_Instance._Context = context;
		return _Instance;
	}

	public void loadStartInterstitial()
	{
	}

	/**
	 * Tells the listener at once what it holds, as there is no network request to wait for:
	 * loaded when it holds the count asked for, failed when it holds fewer (or none).
	 */
	public void initializeAdMobNative(AdsListener listener, int count)
	{
		if (_NativeAds.size() < count)
		{
			listener.nativeFailed();
		}
		else
		{
			listener.nativeLoaded();
		}
	}

	public List<UnifiedNativeAd> getAdMobNativeAds()
	{
		return _NativeAds;
	}

	public void onStop()
	{
	}

	public void onReload(int which)
	{
	}

	public void showInterstitalForActionName(String actionName)
	{
	}

	/** With no exit ad to show, the activity that asked is closed at once. */
	public void showAppExitInterstitial()
	{
		((Activity) _Context).finish();
	}

	public void addAdMobBanner(RelativeLayout layout)
	{
	}
}
