// Stand-in for the ad service's AdRequest, so the app builds and runs without the real ad SDK.
package com.google.android.gms.ads;

import android.location.Location;

/**
 * A request for an ad; the stand-in serves every request alike, so the targeting is not kept.
 */
public final class AdRequest
{
	private AdRequest()
	{
	}

	public static final class Builder
	{
		public Builder setLocation(Location location)
		{
			// Ignored here; the real builder keeps it.
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean childDirected)
		{
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
