// Stand-in for the ad service's AdSize, so the app builds and runs without the real ad SDK.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size; the smart banner is taken as 50 dp high on every screen.
 */
public final class AdSize
{
	/**
	 * Fixed here; real varies by screen.
	 */
	public static final AdSize	SMART_BANNER	= new AdSize(50);

	private final int			heightDp;

	private AdSize(int heightDp)
	{
		this.heightDp = heightDp;
	}

	public int getHeightInPixels(Context context)
	{
		return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
	}
}
