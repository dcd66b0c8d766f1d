package com.galvitra.tlinkec;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
	private long splashDelay = 2000;
	private Timer timer;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.SetOrientation();
		// Window features must be requested before setContentView, so this precedes the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        //reset confirm pin flag.
        UserSession.getInstance().NeedsConfirmPin = false;
        //show splash for the desired time, then open the default activity
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's thread, not the UI thread.
				finish();
				Intent mainIntent = new Intent().setClass(
						SplashActivity.this, defaultActivity.class);
				startActivity(mainIntent);
			}
		};
		timer = new Timer();
		// The splash stays 2000 ms, two seconds, before switching.
		timer.schedule(task, splashDelay);
    }

    @Override
    public void onDestroy() {
        // A splash that is left before its delay ends opens nothing.
        timer.cancel();
        super.onDestroy();
    }
}
