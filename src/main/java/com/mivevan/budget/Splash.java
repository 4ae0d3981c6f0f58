/*
 * Shows a logo, then a splash image, then opens MainmenuActivity, each step three seconds after
 * the last. A background thread sleeps and posts two empty messages to threadHandler, which runs
 * them on the UI thread. The first swaps the images, and the second starts the menu and finishes
 * the splash. Back interrupts the thread and clears the handler so no later step runs.
 */
package com.mivevan.budget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class Splash extends Activity {

	boolean logoFlag = true;
	Thread t;
	ImageView logoImg;
	ImageView splashImg;
	

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there;
	 * logoFlag is true only for the first message.
	 */
	private Handler threadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (logoFlag) {
				logoImg.setVisibility(View.GONE);
				splashImg.setVisibility(View.VISIBLE);
				logoFlag=false;
			} else {
				Intent intent = new Intent(Splash.this, MainmenuActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		logoImg = findViewById(R.id.logo);
		splashImg = findViewById(R.id.splash);
		t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					// Back clears the field on the UI thread, so it is read once and may be null.
					Handler handler = threadHandler;
					if (handler != null) handler.sendEmptyMessage(0);
					Thread.sleep(3000);
					handler = threadHandler;
					if (handler != null) handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
				}
			}
		});

		t.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (t != null) {
					// Clearing t first makes a second Back skip this block; the interrupt wakes
					// the sleeping thread, which leaves through the catch without posting.
					Thread moribund = t;
					t = null;
					moribund.interrupt();
				}
				threadHandler = null;
			} catch (Exception e) {

			}
			finish();
		}
		// Every key, not only Back, is consumed, so other keys do nothing during the splash.
		return true;
	}
}
