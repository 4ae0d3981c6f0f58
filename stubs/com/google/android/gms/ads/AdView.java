// Stand-in for the ad service's banner AdView, so the app builds and runs without the real ad SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a solid grey strip in place of a banner. A request always loads: the listener set by then
 * hears onAdLoaded later on the main thread, never inside loadAd.
 */
public class AdView extends View
{
	private final Handler	handler	= new Handler(Looper.getMainLooper());
	private AdListener		adListener;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.GRAY);
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest)
	{
		// Always loads here; the real SDK can fail.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	/**
	 * A destroyed banner reports no more loads.
	 */
	public void destroy()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
