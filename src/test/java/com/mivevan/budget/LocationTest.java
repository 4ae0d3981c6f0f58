/*
 * Checks, through Interstitials and AdViewClass, which device location the app hands to ads and
 * how it keeps a copy. The network provider's last fix wins over GPS, and GPS is taken when the
 * network has none. When no provider has a fix, a location saved by either class is read back by
 * the other. Each test seeds the shadow location manager with last known fixes before it builds
 * the ad class.
 */
package com.mivevan.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	private static Location fix(String provider, double latitude, double longitude)
	{
		Location l = new Location(provider);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// A fixed time of 1000 ms lets the last test check that the saved copy keeps the time as
		// well as the position.
		l.setTime(1000);
		return l;
	}

	@Test
	public void networkFixIsUsedFirstAndSaved()
	{
		Location network = fix(LocationManager.NETWORK_PROVIDER, 51.5, -0.125);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		// A GPS fix at 1, 2 is present too, so the same-object check below shows the network fix
		// was chosen over it.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1, 2));
		Interstitials ad = new Interstitials(app);

		assertSame(network, ad.getLocation());
		Location saved = ad.readLocation();
		assertEquals(LocationManager.NETWORK_PROVIDER, saved.getProvider());
		assertEquals(51.5, saved.getLatitude(), 1e-5);
		assertEquals(-0.125, saved.getLongitude(), 1e-5);
	}

	@Test
	public void gpsIsUsedWhenTheNetworkHasNoFix()
	{
		Location gps = fix(LocationManager.GPS_PROVIDER, 48.25, 16.5);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

		assertSame(gps, new Interstitials(app).getLocation());
	}

	@Test
	public void savedCopyIsReadBackByEitherAdClass()
	{
		Interstitials ad = new Interstitials(app);
		// No provider has a fix yet and nothing has been saved, so null is expected before the
		// save.
		assertNull(ad.getLocation());

		Location saved = fix(LocationManager.GPS_PROVIDER, 40.5, -3.75);
		saved.setAltitude(650);
		// The location is saved through AdViewClass but read through Interstitials, so both
		// classes must use the same storage.
		new AdViewClass(app).saveLocation(saved);
		Location read = ad.getLocation();
		assertEquals(LocationManager.GPS_PROVIDER, read.getProvider());
		assertEquals(40.5, read.getLatitude(), 1e-5);
		assertEquals(-3.75, read.getLongitude(), 1e-5);
		assertEquals(650, read.getAltitude(), 1e-3);
		assertEquals(1000, read.getTime());
	}
}
