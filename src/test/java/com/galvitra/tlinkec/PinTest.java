/*
 * Robolectric tests for PinActivity in its add, confirm and update modes, plus the logout after
 * repeated wrong PINs. No button is pressed anywhere: the test writes a digit into each of the
 * four boxes and immediately reads the prompt, so filling the boxes alone makes the screen check
 * the entry. addPinScreen and confirmPinScreen get a PinActivity from the schedule screen's own
 * start request, with the mode extra set. storedPin reads the saved preference back.
 */
package com.galvitra.tlinkec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PinTest extends AppHarness {
	/**
	 * The boxes in the order enter fills them; digits must have at least four characters, or
	 * substring throws.
	 */
	private static final int[] BOXES = { R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4 };

	private static void enter(PinActivity pin, String digits) {
		for (int i = 0; i < BOXES.length; i++) {
			((EditText) pin.findViewById(BOXES[i])).setText(digits.substring(i, i + 1));
		}
	}

	private static String prompt(PinActivity pin) {
		return ((TextView) pin.findViewById(R.id.pinText)).getText().toString();
	}

	private static String storedPin(PinActivity pin) {
		return pin.GetPreference(pin.getString(R.string.preference_pin));
	}

	/**
	 * Built with the schedule's or settings' intent, so the mode extra reaches the PIN screen.
	 */
	private static PinActivity open(Intent intent) {
		return Robolectric.buildActivity(PinActivity.class, intent).setup().get();
	}

	/** First login: the schedule asks for a new PIN. */
	private PinActivity addPinScreen() {
		Intent schedule = nextStarted(typeLogin("2041a", "dana", "smile2041"));
		// A schedule opened straight after login, with no PIN stored, is expected to request a PIN
		// in "add" mode.
		BaseMenuActivity activity = Robolectric.buildActivity(TodaysScheduleMainActivityPhone.class, schedule).setup().get();
		Intent pin = nextStarted(activity, PinActivity.class);
		assertEquals("add", pin.getStringExtra("mode"));
		return open(pin);
	}

	/** With a PIN stored, the schedule is stopped and comes back, and asks for the PIN. */
	private PinActivity confirmPinScreen() {
		defaultActivity login = typeLogin("2041a", "dana", "smile2041");
		login.PutPreference(login.getString(R.string.preference_pin), "1234");
		ActivityController<TodaysScheduleMainActivityPhone> schedule =
				Robolectric.buildActivity(TodaysScheduleMainActivityPhone.class, nextStarted(login)).setup();
		// Stopping and restarting the schedule while a PIN is stored is what makes it ask for
		// confirmation.
		schedule.pause().stop().restart().resume();
		Intent pin = nextStarted(schedule.get(), PinActivity.class);
		assertEquals("confirm", pin.getStringExtra("mode"));
		return open(pin);
	}

	@Test
	public void firstLoginSetsThePinEnteredTwice() {
		PinActivity pin = addPinScreen();
		assertEquals(pin.getString(R.string.pin_request), prompt(pin));
		// The first full entry only changes the prompt to enter again; the second, matching entry
		// saves the PIN, finishes the screen and clears NeedsToAddPin.
		enter(pin, "1234");
		assertEquals(pin.getString(R.string.pin_enteragain), prompt(pin));
		enter(pin, "1234");
		assertEquals("1234", storedPin(pin));
		assertTrue(pin.isFinishing());
		assertFalse(UserSession.getInstance().NeedsToAddPin);
	}

	@Test
	public void mismatchStartsOverAndNonDigitIsRefused() {
		PinActivity pin = addPinScreen();
		enter(pin, "1234");
		// A second entry that differs discards the first, and the prompt says they did not match.
		enter(pin, "5678");
		assertEquals(pin.getString(R.string.pin_didnotmatch), prompt(pin));
		// A letter in any box raises the numeric error alert and leaves the prompt alone, so the
		// bad entry does not count.
		enter(pin, "12a4");
		assertEquals(pin.getString(R.string.error_pinnumeric), alertText());
		assertEquals(pin.getString(R.string.pin_didnotmatch), prompt(pin));
		((EditText) pin.findViewById(R.id.pin3)).setText("3");
		assertEquals(pin.getString(R.string.pin_enteragain), prompt(pin));
		enter(pin, "1234");
		assertEquals("1234", storedPin(pin));
	}

	@Test
	public void rightPinClosesTheConfirmScreen() {
		PinActivity pin = confirmPinScreen();
		assertEquals(pin.getString(R.string.pin_confirm), prompt(pin));
		enter(pin, "1234");
		assertTrue(pin.isFinishing());
		assertFalse(UserSession.getInstance().ConfirmingPin);
	}

	@Test
	public void fourthWrongPinLogsOut() {
		PinActivity pin = confirmPinScreen();
		// The key is taken before the failures, so the service can be checked afterwards for its
		// removal.
		String key = UserSession.getInstance().context.getSessionKey();
		// Wrong tries one to three each show the incorrect prompt, empty the boxes (box 4 is
		// checked) and keep the screen open; the fourth starts login.
		for (int retry = 0; retry < 3; retry++) {
			enter(pin, "9999");
			assertEquals(pin.getString(R.string.pin_incorrect), prompt(pin));
			assertEquals("", ((EditText) pin.findViewById(R.id.pin4)).getText().toString());
			assertFalse(pin.isFinishing());
		}
		enter(pin, "9999");
		nextStarted(pin, defaultActivity.class);
		// The logout reaches the service (the session key is gone there) and also clears the local
		// session context.
		assertFalse(service.hasSession(key));
		assertEquals(null, UserSession.getInstance().context);
	}

	@Test
	public void settingsChangesThePin() {
		defaultActivity login = typeLogin("2041a", "dana", "smile2041");
		login.PutPreference(login.getString(R.string.preference_pin), "1234");
		nextStarted(login);
		SettingsActivityPhone settings = Robolectric.setupActivity(SettingsActivityPhone.class);
		// Row 0 of the settings list, "PIN Code", opens the PIN screen in "update" mode; the old
		// PIN is not asked for, and two matching entries replace 1234 with 4321.
		ListView list = (ListView) settings.app.findViewById(R.id.list_settings);
		assertEquals("PIN Code", ((com.galvitra.tlinkec.models.MenuItem) list.getAdapter().getItem(0)).title);
		list.performItemClick(null, 0, 0);
		Intent update = nextStarted(settings, PinActivity.class);
		assertEquals("update", update.getStringExtra("mode"));
		PinActivity pin = open(update);
		assertEquals(pin.getString(R.string.pin_update), prompt(pin));
		enter(pin, "4321");
		enter(pin, "4321");
		assertEquals("4321", storedPin(pin));
	}
}
