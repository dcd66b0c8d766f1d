package com.galvitra.tlinkec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PracticeService;

/**
 * Runs the app against the stand-in service on 127.0.0.1, with both address settings pointing at
 * it, and a fresh session for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected PracticeService service;

	@Before
	public void startService() throws Exception {
		serve(new FileReader("stubs/service/practices.json"));
		UserSession session = UserSession.getInstance();
		session.context = null;
		session.base_url = null;
		session.isTablet = false;
		session.NeedsConfirmPin = false;
		session.ConfirmingPin = false;
		session.AddingPin = false;
		session.NeedsToAddPin = false;
	}

	/** Starts the stand-in with the given data and points both address settings at it. */
	protected void serve(Reader data) throws IOException {
		service = new PracticeService(data);
		String serviceUrl = "http://127.0.0.1:" + service.start(0) + "/";
		System.setProperty("tlink.baseurl", serviceUrl);
		System.setProperty("tlink.checkurl", serviceUrl);
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Runs the main looper until the condition holds, while the app's tasks work in the background. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the next activity that the given one starts. */
	public static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits until the given activity starts one of the target class. */
	public static Intent nextStarted(Activity activity, Class<?> target) {
		Intent next;
		do {
			next = nextStarted(activity);
		} while (!next.getComponent().getClassName().equals(target.getName()));
		return next;
	}

	/** Waits for an alert other than a busy dialog and gives its message. */
	public static String alertText() {
		final AlertDialog[] alert = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
					alert[0] = (AlertDialog) dialog;
				}
			}
			return alert[0] != null;
		});
		return shadowOf(alert[0]).getMessage().toString();
	}

	/** Fills in the login screen and presses Login. */
	public static defaultActivity typeLogin(String practiceId, String username, String password) {
		defaultActivity login = Robolectric.setupActivity(defaultActivity.class);
		// Started activities are recorded app-wide: drop the ones before this login.
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
		((EditText) login.findViewById(R.id.et_practiceid)).setText(practiceId);
		((EditText) login.findViewById(R.id.et_username)).setText(username);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** Logs in to the sample dental practice, then opens the given menu screen. */
	public static BaseMenuActivity loggedIn(Class<? extends BaseMenuActivity> screen) {
		nextStarted(typeLogin("2041a", "dana", "smile2041"));
		return Robolectric.setupActivity(screen);
	}

	/** A quick finger movement over the view, from one point to another. */
	public static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
