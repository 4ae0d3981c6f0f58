package com.mivevan.budget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: does the launcher's part and no more. Not part
 * of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		// The same intent Android sends on launch; a null here, or a screen that starts nothing in
		// time, ends the run.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mivevan.budget");
		while (intent != null)
		{
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			WebView webview = (WebView) activity.findViewById(R.id.webview);
			System.out.println("Showing " + activity.getClass().getSimpleName() + (webview == null ? "" : ", loading " + shadowOf(webview).getLastLoadedUrl()));
			// The splash's timer runs on a thread of its own: let it run, handing its messages on,
			// until the screen asks for the next one.
			intent = null;
			// Up to 7000 ms in 100 ms steps, which is 70 rounds, for each screen to start the
			// next.
			for (int waited = 0; waited < 7000 && intent == null; waited += 100)
			{
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}
}
