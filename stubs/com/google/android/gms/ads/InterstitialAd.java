// Stand-in for the ad service's InterstitialAd, so the app builds and runs without the real ad SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A request always loads: the ad counts as loaded, and the listener set by then hears onAdLoaded,
 * later on the main thread, never inside loadAd. Showing it uses it up.
 */
public final class InterstitialAd
{
	private final Handler	handler	= new Handler(Looper.getMainLooper());
	private AdListener		adListener;
	private boolean			loaded;

	public InterstitialAd(Context context)
	{
	}

	/**
	 * Ignored; the real ad needs an ID before loadAd.
	 */
	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				loaded = true;
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		loaded = false;
	}
}
