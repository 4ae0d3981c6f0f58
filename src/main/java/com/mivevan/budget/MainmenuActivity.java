/*
 * Hosts the menu, a local HTML page from the assets, in a WebView. Any link the page follows opens
 * in BudgetActivity instead and raises the static adCounter. onResume re-attaches the shared
 * banner and calls showAd with that counter. A count of 1 starts loading an interstitial, 2 shows
 * nothing, and 3 shows the ad if it has loaded and resets the counter. The banner and the
 * interstitial live in static fields shared with BudgetActivity and are torn down in onDestroy,
 * and Back asks for confirmation in a dialog.
 */
package com.mivevan.budget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class MainmenuActivity extends Activity {
	Context context;
	WebView webview;
	boolean exitFlag;
	RelativeLayout rel;
	/**
	 * Counts links opened since the last shown interstitial; reset to 0 in onCreate and after a
	 * show.
	 */
	public static int adCounter;
	public static Interstitials interstitial = null;
	
	static AdViewClass banner;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitFlag = false;
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); 
		setContentView(R.layout.webpage);
		setProgressBarVisibility(true);

		final ProgressBar pbar = findViewById(R.id.progress_small_title);

		webview = findViewById(R.id.webview);

		webview.setBackgroundColor(Color.BLACK); 

		webview.getSettings().setJavaScriptEnabled(true); 

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				// Activities and WebViews measure progress with different
				// scales.
				// The progress bar is hidden when we reach
				// 100%
				if (!exitFlag) {
					MainmenuActivity.this.setProgress(progress * 100);
					if (progress == 100)
						pbar.setVisibility(View.INVISIBLE);
					else
						pbar.setVisibility(View.VISIBLE);
				}
			}
		});
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webview.setWebViewClient(new HelloWebViewClient());
		webview.loadUrl("file:///android_asset/www/index.html"); 
		adCounter = 0;
		createBanner();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdOnPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		AdOnResume();
		// Runs after AdOnResume, so the count already includes any link that started
		// BudgetActivity before this resume.
		showAd(adCounter);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdOnDestroy();
	}

	private void createBanner() {
		// context is set here because showAd passes it to each new Interstitials.
		context = this;
		if (banner == null) 	
		 banner = new AdViewClass(this);
	}

	public void AdOnPause() {
		try {
			if (banner != null) {
				banner.AdOnPause();
				// Detaches the shared layout so BudgetActivity can add it; rel comes from the last
				// AdOnResume.
				rel.removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	public void AdOnResume() {
		try {
			if (banner != null) {
				rel = findViewById(R.id.ad);
				rel.addView(AdViewClass.myView);
				banner.AdOnResume();
			}
		} catch (Exception e) {
		}
	}

	public void AdOnDestroy() {
		if (banner != null) {
			banner.AdOnDestroy();
			// Its layout holds the destroyed banner and this activity, so the next create makes a new one.
			banner = null;
		}
		if (interstitial != null) {
			interstitial.nullAllListeners();
			interstitial = null;
		}
	}

	public void showAd(int menucounter) {
		try{ 
		// At 1 a new interstitial is built, or replaced if the last one failed or was shown, while
		// one still loading or loaded is kept. At 2 nothing happens, and any other value shows a
		// loaded ad and resets the count. Any exception, such as the default branch running before
		// an interstitial exists, is swallowed.
		switch (menucounter) {
		case 1:
			if (interstitial == null) {
				interstitial = new Interstitials(context);
			}
			else if (interstitial.getAdState() == Interstitials.AD_NOT_CREATED
					|| interstitial.getAdState() == Interstitials.AD_FAILED
					|| interstitial.getAdState() == Interstitials.AD_SHOWN) {
				interstitial.nullAllListeners();
				interstitial = null;
				interstitial = new Interstitials(context);
			}
			break;
		case 2:
			// ignore add now
			break;
		default:
			if (interstitial.getAdState() == Interstitials.AD_LOADED) {
				adCounter = 0;
				interstitial.showFullScreenAd();
			}
			break;
		}
		}catch(Exception e){
			
		}
	
	}

	public void myexit() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Confirm Exit...");

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.icon);

		// Setting Positive "Exit" Button
		alertDialog.setPositiveButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MainmenuActivity.this.finish();
					}
				});

		// Setting Negative "Cancel" Button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// Setting Neutral "Rate us" Button
		alertDialog.setNeutralButton("Rate us",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Passes the app's store details link to openURL, which hands it to
						// whatever app handles it.
						openURL("market://details?id=com.mivevan.budget");

					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	public void openURL(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// Throws if no installed app handles the URI, and this method does not catch it.
		startActivity(i);
	}

	// "Back" key asks for exit confirmation.
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			try {
				webview.stopLoading();
				myexit();
				return true;
			} catch (Exception e) {

			}
		}

		return super.onKeyDown(keycode, event);
	}

	private class HelloWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The count is raised before the new activity starts, so the next onResume sees it;
			// returning true keeps every navigation out of this WebView.
			adCounter++;
			Intent intent = new Intent(MainmenuActivity.this,
					BudgetActivity.class);
			intent.putExtra("url", url);
			MainmenuActivity.this.startActivity(intent);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

	}
}
