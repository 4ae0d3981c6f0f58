/*
 * Drives MainmenuActivity and the BudgetActivity pages it opens, replaying Android's pause, start,
 * back and resume order by hand through activity controllers. The tests check the local page load
 * and the progress spinner, link taps and the intents they send, and the exit dialog. They also
 * check that the one shared banner follows whichever screen is resumed, and that the interstitial
 * is made on the first tap, kept on the second and shown on the third. Static ad state on the
 * app's classes can outlive a test, so it is cleared before each one.
 */
package com.mivevan.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.ads.AdSize;

@RunWith(RobolectricTestRunner.class)
public class MainmenuActivityTest
{
	private static final String PAGE = "file:///android_asset/www/income.html";
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/**
	 * This is the current main menu controller; tap and openAndReturn act on it, so startMainMenu
	 * must run first.
	 */
	private ActivityController<MainmenuActivity> main;

	@Before
	public void resetAppState()
	{
		// Static fields keep their values from an earlier test, so the banner, the interstitial
		// and the tap counter all start empty here.
		MainmenuActivity.banner = null;
		MainmenuActivity.interstitial = null;
		MainmenuActivity.adCounter = 0;
		AdViewClass.myView = null;
	}

	private MainmenuActivity startMainMenu()
	{
		main = Robolectric.buildActivity(MainmenuActivity.class).setup();
		// setup has already run create, start and resume; idling then delivers the ad loads that
		// were posted to the main looper.
		idle();
		return main.get();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView webview(android.app.Activity activity)
	{
		return (WebView) activity.findViewById(R.id.webview);
	}

	/** Taps a link on the main menu's page and returns the intent that the tap sends. */
	private Intent tap(String url)
	{
		WebView w = webview(main.get());
		// A true result means the app's client handled the link itself instead of letting the
		// WebView load it.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/** Opens the linked page as Android would, then goes Back to the main menu. */
	private ActivityController<BudgetActivity> openAndReturn(Intent intent)
	{
		// The menu pauses before the page starts, and after Back the page pauses before the menu
		// resumes, as on a device, so the banner moves between screens in the real order.
		main.pause();
		ActivityController<BudgetActivity> page = Robolectric.buildActivity(BudgetActivity.class, intent).setup();
		idle();
		assertTrue(page.get().onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		page.pause();
		main.resume();
		page.stop().destroy();
		idle();
		return page;
	}

	@Test
	public void loadsItsLocalPageAndShowsProgress() throws Exception
	{
		MainmenuActivity activity = startMainMenu();
		WebView w = webview(activity);
		assertEquals("file:///android_asset/www/index.html", shadowOf(w).getLastLoadedUrl());

		String page;
		try (InputStream in = activity.getAssets().open("www/index.html"))
		{
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The first link on index.html must name an existing asset; open throws if it is missing,
		// and that fails the test.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(link.find());
		activity.getAssets().open("www/" + link.group(1)).close();

		View spinner = activity.findViewById(R.id.progress_small_title);
		// At 40 percent the spinner shows; at 100 it is hidden as INVISIBLE rather than GONE.
		shadowOf(w).getWebChromeClient().onProgressChanged(w, 40);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
		assertEquals(View.INVISIBLE, spinner.getVisibility());
	}

	@Test
	public void linkTapOpensThePageInBudgetActivity()
	{
		startMainMenu();
		Intent intent = tap(PAGE);
		assertEquals(BudgetActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(PAGE, intent.getStringExtra("url"));
		assertEquals(1, MainmenuActivity.adCounter);

		ActivityController<BudgetActivity> page = openAndReturn(intent);
		assertEquals(PAGE, shadowOf(webview(page.get())).getLastLoadedUrl());
		// Back on the page finishes BudgetActivity rather than navigating inside its WebView.
		assertTrue(page.get().isFinishing());
	}

	@Test
	public void backAsksBeforeExit()
	{
		MainmenuActivity activity = startMainMenu();

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm Exit...", shadowOf(dialog).getTitle().toString());
		// Negative keeps the app, neutral opens the store page and keeps the app, and only
		// positive finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.mivevan.budget", rate.getDataString());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerFollowsTheResumedScreenAndGrowsWhenLoaded()
	{
		MainmenuActivity activity = startMainMenu();
		View mainContainer = activity.findViewById(R.id.ad);
		assertSame(mainContainer, AdViewClass.myView.getParent());
		// The banner's height is 50 dp times the screen density, so a density of 1.5 would give 75
		// px.
		assertEquals(AdSize.SMART_BANNER.getHeightInPixels(activity), AdViewClass.myView.getLayoutParams().height);

		Intent intent = tap(PAGE);
		main.pause();
		ActivityController<BudgetActivity> page = Robolectric.buildActivity(BudgetActivity.class, intent).setup();
		assertSame(page.get().findViewById(R.id.ad), AdViewClass.myView.getParent());
		page.pause();
		main.resume();
		assertSame(mainContainer, AdViewClass.myView.getParent());
	}

	@Test
	public void bannerCollapsesWithoutNetwork()
	{
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the banner is collapsed to a height of 0 rather than left at the
		// banner's height.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		startMainMenu();
		assertEquals(0, AdViewClass.myView.getLayoutParams().height);
	}

	@Test
	public void interstitialIsMadeAfterFirstTapAndShownAfterThird()
	{
		startMainMenu();
		openAndReturn(tap(PAGE));
		Interstitials ad = MainmenuActivity.interstitial;
		// The counter goes 1, 2, 3 over three taps. The first tap builds the ad, and idling
		// delivers its load.
		assertEquals(Interstitials.AD_LOADED, ad.getAdState());

		openAndReturn(tap(PAGE));
		assertSame(ad, MainmenuActivity.interstitial);

		openAndReturn(tap(PAGE));
		assertEquals(Interstitials.AD_SHOWN, ad.getAdState());
		// Showing the ad on the third tap puts the counter back to 0.
		assertEquals(0, MainmenuActivity.adCounter);
	}

	@Test
	public void failedInterstitialIsRebuiltAtNextFirstTap()
	{
		MainmenuActivity activity = startMainMenu();
		openAndReturn(tap(PAGE));
		Interstitials failed = MainmenuActivity.interstitial;
		// Error code 3 reports a failed load on the kept ad.
		failed.onAdFailedToLoad(3);

		activity.showAd(1);
		// No idle runs after showAd, so the rebuilt ad is checked while it is still only created.
		assertNotSame(failed, MainmenuActivity.interstitial);
		assertEquals(Interstitials.AD_CREATED, MainmenuActivity.interstitial.getAdState());
	}
}
