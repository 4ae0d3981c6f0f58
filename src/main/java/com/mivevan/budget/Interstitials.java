/*
 * Wraps one full-screen interstitial ad and tracks its progress in AD_STATE, which callers poll
 * through getAdState. The constructor sets the ad unit id from resources, starts loading a request
 * that carries the best available location, registers itself as listener and marks the ad
 * AD_CREATED. Load callbacks then move it to AD_LOADED or AD_FAILED, and showFullScreenAd marks it
 * AD_SHOWN. Location lookup and storage use the same "LOCATION" preferences as the banner, so a
 * fix saved by either class is read by both.
 */
package com.mivevan.budget;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Interstitials extends AdListener
{
	Context								mContext;
	/**
	 * Holds one of the AD_ constants; onAdOpened and onAdClosed leave it unchanged, so after a
	 * show it stays AD_SHOWN.
	 */
	int									AD_STATE;

	private InterstitialAd				interstitialAd;

	/**
	 * Only distinct values matter, since callers compare against these names.
	 */
	static public final int				AD_NOT_CREATED				= 0;
	static public final int				AD_CREATED					= 1;
	static public final int				AD_LOADED					= 2;
	static public final int				AD_OPENED					= 3;
	static public final int				AD_FAILED					= 4;
	static public final int				AD_SHOWN					= 5;

	public Interstitials(Context context)
	{
		mContext = context;
		interstitialAd = new InterstitialAd(mContext);
		interstitialAd.setAdUnitId(mContext.getResources().getString(R.string.fullscreen_app_id));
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

		// Each instance loads once; MainmenuActivity.showAd gets a new load by building a new
		// Interstitials.
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(this);
		AD_STATE = AD_CREATED;
	}

	@Override
	public void onAdLoaded()
	{
		super.onAdLoaded();
		AD_STATE = AD_LOADED;
	}

	@Override
	public void onAdOpened()
	{
		super.onAdOpened();

	}

	@Override
	public void onAdLeftApplication()
	{
		super.onAdLeftApplication();
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		super.onAdFailedToLoad(errorCode);
		AD_STATE = AD_FAILED;
	}

	@Override
	public void onAdClosed()
	{
		super.onAdClosed();

	}

	public void nullAllListeners()
	{
		// Detaching the listener stops callbacks to this object, and dropping the reference makes
		// showFullScreenAd do nothing; AD_STATE keeps its last value.
		if (interstitialAd != null)
		{
			interstitialAd.setAdListener(null);
			interstitialAd = null;
		}

	}

	public void showFullScreenAd()
	{
		if (interstitialAd != null)
		{
			// Shows only when the SDK reports the ad as loaded; otherwise nothing happens and the
			// state is kept.
			if (interstitialAd.isLoaded())
			{
				// Set before show, so any callback fired while showing already finds AD_SHOWN.
				AD_STATE = AD_SHOWN;
				interstitialAd.show();
			}
		}

	}

	public int getAdState()
	{
		return AD_STATE;
	}

	public void saveLocation(Location l)
	{
		// Same encoding as the banner's: coordinates narrowed to float, elapsed-realtime stored as
		// 0, everything committed synchronously.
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

	public Location readLocation()
	{
		Location l = null;

		SharedPreferences sp = mContext.getSharedPreferences("LOCATION", Context.MODE_PRIVATE);

		// Returns null until a fix has been saved; absent optional values are removed rather than
		// set to 0.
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
			l.setExtras(null);
		}

		return l;
	}

	public Location getLocation()
	{
		LocationManager locManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Network fix first, then GPS, then the stored copy; a live fix refreshes the stored copy
		// before it is returned.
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

	public boolean isNetworkAvailable(Context context)
	{
		// True only for an active network that is both connected and available. A null context or
		// any exception from the lookup gives false, and the lookup itself uses mContext.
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
}
