/*
 * Starts the launcher activity and checks its timed sequence: the logo first, then the splash
 * image, then the main menu opening as the splash finishes. It also checks that Back ends the
 * timer so that nothing opens. The splash's timer runs on its own thread, so the tests sleep in
 * real time and idle the main looper to deliver what that thread posts.
 */
package com.mivevan.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest
{
	private static Splash launch()
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mivevan.budget");
		// This confirms that the manifest's launch intent names Splash.
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Splash.class, launch).setup().get();
	}

	/** Lets the splash's own timer thread run in real time, handing its messages on. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// The loop polls for up to 5000 ms in 50 ms steps. The assert after it fails if the
		// condition never came true.
		for (int waited = 0; waited < 5000 && !condition.getAsBoolean(); waited += 50)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void showsLogoThenSplashImageThenOpensMainMenu() throws InterruptedException
	{
		Splash splash = launch();
		View logo = splash.findViewById(R.id.logo);
		View image = splash.findViewById(R.id.splash);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertEquals(View.GONE, image.getVisibility());

		waitFor(() -> image.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, logo.getVisibility());
		// While the image shows, no activity has been started yet.
		assertNull(shadowOf(splash).getNextStartedActivity());

		waitFor(splash::isFinishing);
		assertEquals(MainmenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backStopsTheTimerAndOpensNothing() throws InterruptedException
	{
		Splash splash = launch();
		// The thread is taken before Back so that it can still be joined after the activity
		// finishes.
		Thread timer = splash.t;
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.isFinishing());

		timer.join(1000);
		assertFalse(timer.isAlive());
		// Idling after the thread ends delivers anything it posted, so a late start of the menu
		// would show up in the check below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
