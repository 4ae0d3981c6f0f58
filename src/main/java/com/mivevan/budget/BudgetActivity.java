/*
 * Shows one page, whose URL arrives in the launching intent's "url" extra, in a WebView with
 * JavaScript enabled and a title progress bar. The banner it uses is the one kept in
 * MainmenuActivity.banner. onCreate makes one only if it is absent, onResume adds the shared
 * AdViewClass.myView to this activity's R.id.ad container and resumes it, and onPause pauses it
 * and empties the container. Back stops loading and finishes the activity.
 */
package com.mivevan.budget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class BudgetActivity extends Activity
{
	Context				context;
	WebView				webview;
	RelativeLayout		rel;
	boolean				exitFlag;
	static AdViewClass	banner;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitFlag = false;
		// The launching intent must carry extras; this value is what the WebView loads at the end
		// of onCreate.
		String url = getIntent().getExtras().getString("url");
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.webpage);
		setProgressBarVisibility(true);

		final ProgressBar pbar = findViewById(R.id.progress_small_title);
		webview = findViewById(R.id.webview);

		webview.setBackgroundColor(Color.BLACK); // black
		// background

		webview.getSettings().setJavaScriptEnabled(true); // enable javascript
		webview.requestFocus(View.FOCUS_DOWN);

		webview.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					// Taking focus on touch down or up lets the page get key input; returning
					// false still lets the WebView handle the touch itself.
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus())
						{
							v.requestFocus();
						}
						break;

				}
				return false;
			}
		});

		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{

				// Activities and WebViews measure progress with different
				// scales.
				// The progress bar is hidden when we reach
				// 100%
				if (!exitFlag)
				{
					// The WebView reports 0 to 100 while the window progress runs 0 to 10000, so
					// 50 becomes 5000.
					BudgetActivity.this.setProgress(progress * 100);
					if (progress == 100) pbar.setVisibility(View.INVISIBLE);
					else
						pbar.setVisibility(View.VISIBLE);
				}
			}
		});

		webview.setWebViewClient(new WebViewClient()
		{
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
			}
		});
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.loadUrl(url);

		createBanner();

	}

	private void createBanner()
	{
		context = this;
		// A banner is built only when the menu activity holds none, so both activities share one
		// AdViewClass and one myView.
		if (MainmenuActivity.banner == null)
		{
			MainmenuActivity.banner = new AdViewClass(this);
		}

	}

	public void AdOnPause()
	{
		try
		{
			if (MainmenuActivity.banner != null)
			{
				MainmenuActivity.banner.AdOnPause();
				// A view can have only one parent, so the shared layout is removed here; otherwise
				// adding it in the next activity would throw.
				rel.removeAllViews();
			}
		}
		catch (Exception e)
		{

		}

	}

	public void AdOnResume()
	{
		try
		{
			if (MainmenuActivity.banner != null)
			{
				// rel is set here and read by AdOnPause, so pausing relies on an earlier resume;
				// any failure in either method is swallowed.
				rel = findViewById(R.id.ad);
				rel.addView(AdViewClass.myView);
				MainmenuActivity.banner.AdOnResume();
			}
		}
		catch (Exception e)
		{

		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AdOnPause();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AdOnResume();

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		if (keycode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				webview.stopLoading();

				finish();
				return true;
			}
			catch (Exception e)
			{

			}
		}

		return super.onKeyDown(keycode, event);
	}
}
