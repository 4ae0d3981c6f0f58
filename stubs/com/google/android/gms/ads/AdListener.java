// Stand-in for the ad service's AdListener, so the app builds and runs without the real ad SDK.
package com.google.android.gms.ads;

/**
 * Receives the outcome of a request; every callback does nothing unless overridden.
 */
public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdOpened()
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdLeftApplication()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
