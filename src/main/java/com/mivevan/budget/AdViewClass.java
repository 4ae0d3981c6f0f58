/*
 * Builds and manages a bottom-aligned banner ad inside a layout inflated from R.layout.service,
 * kept in the static myView so activities can attach it to their own container. createBanner takes
 * the AdView from that layout and gives it a one-pixel height. It then loads a request and grows
 * the banner to smart-banner height once an ad arrives; a failed load is retried while a network
 * is connected. Requests carry a location from the network provider, then GPS, then the copy last
 * saved in the "LOCATION" preferences, and each live fix is saved there. AdOnPause, AdOnResume and
 * AdOnDestroy pass the hosting activity's lifecycle on to the view.
 */
package com.mivevan.budget;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdViewClass
{
	private AdView			adView;
	LayoutInflater			inflater	= null;
	Context					mContext;
	/**
	 * Static so hosting activities can reach the inflated layout as AdViewClass.myView and add it
	 * to their own container; each constructor call replaces it.
	 */
	static RelativeLayout	myView;

	public AdViewClass(Context ctx)
	{
		mContext = ctx;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the layout has no parent until an activity adds it;
		// createBanner reads the AdView from here, so it must run after the constructor.
		myView = (RelativeLayout) inflater.inflate(R.layout.service, null);
	}

	public void createBanner()
	{
		// Once adView is set nothing is rebuilt, so repeated calls from AdOnResume build the
		// banner only once, on the first call made while a network is available.
		if (adView == null && isNetworkAvailable(mContext))
		{

			adView = myView.findViewById(R.id.ad);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
																					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adView.setLayoutParams(params);
			myView.setLayoutParams(params);

			AdRequest adRequest = null;
			Location loc = getLocation();
			if (loc != null)
			{
				adRequest = new AdRequest.Builder().setLocation(loc).tagForChildDirectedTreatment(false).build();
			}
			else
			{
				adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false).build();
			}

			adView.loadAd(adRequest);

			adView.setAdListener(new AdListener()
			{

				@Override
				public void onAdLoaded()
				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
																							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
																							AdSize.SMART_BANNER.getHeightInPixels(mContext));
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

					adView.setLayoutParams(params);
					myView.setLayoutParams(params);
				}

				@Override
				public void onAdOpened()
				{

				}

				@Override
				public void onAdClosed()
				{

				}

				@Override
				public void onAdLeftApplication()
				{
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					// Each failure starts another load only while connected, so retries go on
					// until an ad loads or the network drops.
					if (isNetworkAvailable(mContext))
					{
						AdRequest adRequest = null;

						Location loc = getLocation();
						if (loc != null)
						{
							adRequest = new AdRequest.Builder().setLocation(loc).tagForChildDirectedTreatment(false).build();
						}
						else
						{
							adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false).build();
						}

						adView.loadAd(adRequest);
					}
				}
			});
		}
		else if (adView == null && !isNetworkAvailable(mContext))
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
																					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			myView.setLayoutParams(params);
		}
	}

	public void AdOnPause()
	{
		if (adView != null) adView.pause();
	}

	public void AdOnResume()
	{
		if (adView != null)adView.resume();
		else
			createBanner();
	}

	/**
	 * The shared layout still holds the destroyed banner, so it is released with the field; a fresh
	 * banner needs a new holder.
	 */
	public void AdOnDestroy()
	{
		if (adView != null) adView.destroy();
		adView = null;
		myView = null;
	}

	private boolean isNetworkAvailable(Context context)
	{
		boolean networkAvailable = false;

		if (context != null)
		{
			try
			{
				ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo i = connMgr.getActiveNetworkInfo();

				if (i != null && i.isConnected() && i.isAvailable()) networkAvailable = true;
			}
			catch (Exception e)
			{
			}
		}

		return networkAvailable;
	}

	private Location getLocation()
	{
		LocationManager locManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Order is network fix, then GPS fix, then the stored copy, and a live fix overwrites the
		// stored one. The result is null when no provider has a fix and nothing was ever saved.
		Location location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (location != null)
			saveLocation(location);
		else
		{
			location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (location != null) saveLocation(location);
			else
				location = readLocation();
		}
		return location;
	}

	/**
	 * Latitude, longitude and altitude are narrowed from double to float, which keeps only about
	 * seven significant digits, so 51.123456789 is stored as roughly 51.12346. The
	 * elapsed-realtime value is always written as 0, and commit writes synchronously.
	 */
	public void saveLocation(Location l)
	{
		String mProvider = l.getProvider();
		long mTime = l.getTime();
		long mElapsedRealtimeNanos = 0;
		double mLatitude = l.getLatitude();
		double mLongitude = l.getLongitude();
		boolean mHasAltitude = l.hasAltitude();
		double mAltitude = l.getAltitude();
		boolean mHasSpeed = l.hasSpeed();
		float mSpeed = l.getSpeed();
		boolean mHasBearing = l.hasBearing();
		float mBearing = l.getBearing();
		boolean mHasAccuracy = l.hasAccuracy();
		float mAccuracy = l.getAccuracy();

		SharedPreferences sp = mContext.getSharedPreferences("LOCATION", Context.MODE_PRIVATE); // Creating data
		// file in
		// private mode
		SharedPreferences.Editor editor = sp.edit();

		// Store location to shared prefs
		editor.putBoolean("SAVED", true);
		editor.putString("mProvider", mProvider);
		editor.putLong("mTime", mTime);
		editor.putLong("mElapsedRealtimeNanos", mElapsedRealtimeNanos);
		editor.putFloat("mLatitude", (float) mLatitude);
		editor.putFloat("mLongitude", (float) mLongitude);
		editor.putBoolean("mHasAltitude", mHasAltitude);
		editor.putFloat("mAltitude", (float) mAltitude);
		editor.putBoolean("mHasSpeed", mHasSpeed);
		editor.putFloat("mSpeed", mSpeed);
		editor.putBoolean("mHasBearing", mHasBearing);
		editor.putFloat("mBearing", mBearing);
		editor.putBoolean("mHasAccuracy", mHasAccuracy);
		editor.putFloat("mAccuracy", mAccuracy);

		// Save so all of the above are stored for future
		editor.commit();

	}

	/**
	 * Returns null while SAVED is unset; otherwise rebuilds a Location from the keys saveLocation
	 * wrote. Each has-flag decides whether its value is set or removed, so a missing altitude,
	 * speed, bearing or accuracy is not reported as 0.
	 */
	public Location readLocation()
	{
		Location l = null;

		SharedPreferences sp = mContext.getSharedPreferences("LOCATION", Context.MODE_PRIVATE);

		if (sp.getBoolean("SAVED", false))
		// Only return location if SAVED is true
		{
			l = new Location(sp.getString("mProvider", null));
			l.setProvider(sp.getString("mProvider", null));
			l.setTime(sp.getLong("mTime", 0));
			l.setLatitude(sp.getFloat("mLatitude", 0));
			l.setLongitude(sp.getFloat("mLongitude", 0));
			if (sp.getBoolean("mHasAltitude", false)) // Check if it has a stored
			// altitude
			{
				l.setAltitude(sp.getFloat("mAltitude", 0)); // If it does, set it
			}
			else
			{
				l.removeAltitude(); // If it doesnt, remove it
			}
			if (sp.getBoolean("mHasSpeed", false)) l.setSpeed(sp.getFloat("mSpeed", 0));
			else
				l.removeSpeed();
			if (sp.getBoolean("mHasBearing", false)) // Check if it has a stored
			// bearing
			{
				l.setBearing(sp.getFloat("mBearing", 0)); // If it does, set it
			}
			else
			{
				l.removeBearing(); // If it doesnt, remove it
			}
			if (sp.getBoolean("mHasAccuracy", false)) // Check if it has a stored
			// accuracy
			{
				l.setAccuracy(sp.getFloat("mAccuracy", 0)); // If it does, set it
			}
			else
			{
				l.removeAccuracy(); // If it doesnt, remove it
			}
			// Extras are never stored, so the rebuilt fix carries none.
			l.setExtras(null);
		}

		return l;
	}

}
