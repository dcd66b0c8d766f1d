/*
 * Exercises the login screen against the local practice service. It covers a good login, the base
 * address chosen from the practice ID, a wrong password, an empty field, an unreachable check
 * address, logging out from the menu, and a session that the service has already ended.
 */
package com.galvitra.tlinkec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {

	@Test
	public void goodLoginOpensScheduleOnTheDentalAddressAndRemembersTheUser() {
		defaultActivity login = typeLogin("2041a", "dana", "smile2041");
		Intent schedule = nextStarted(login);

		assertEquals(TodaysScheduleMainActivityPhone.class.getName(), schedule.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The numeric practice id parsed from "2041a" drops the trailing letter, while the login
		// screen later remembers the practice ID and username exactly as typed.
		assertEquals(2041, UserSession.getInstance().context.getPracticeId());
		assertEquals("Dana Reyes", UserSession.getInstance().context.getStaffName());
		assertEquals(login.getString(R.string.baseurl_dental), UserSession.getInstance().base_url);
		defaultActivity again = Robolectric.setupActivity(defaultActivity.class);
		assertEquals("2041a", ((EditText) again.findViewById(R.id.et_practiceid)).getText().toString());
		assertEquals("dana", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
	}

	@Test
	public void practiceIdNotEndingInAUsesTheClassicAddress() {
		nextStarted(typeLogin("3175", "lee", "maple3175"));
		assertEquals(3175, UserSession.getInstance().context.getPracticeId());
		assertEquals("https://classic.example/Service/", UserSession.getInstance().base_url);
	}

	@Test
	public void wrongPasswordShowsLoginFailAndClearsIt() {
		defaultActivity login = typeLogin("2041a", "dana", "wrong");
		assertEquals(login.getString(R.string.login_fail), alertText());
		assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldShowsToastAndSendsNothing() {
		defaultActivity login = typeLogin("2041a", "", "smile2041");
		// The empty username is caught before any request, so a toast shows and neither an alert
		// nor a new activity follows.
		assertEquals("Please fill out all fields.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void noConnectionShowsNoInternet() {
		// Only the check address is changed, so the no-internet alert must come from the
		// connectivity check and not from the login call.
		System.setProperty("tlink.checkurl", "http://127.0.0.1:9/");
		defaultActivity login = typeLogin("2041a", "dana", "smile2041");
		assertEquals(login.getString(R.string.error_nointernet), alertText());
	}

	@Test
	public void logOutFromTheMenuEndsTheSessionAndShowsLogin() {
		Intent intent = nextStarted(typeLogin("2041a", "dana", "smile2041"));
		// The session key is read before logging out so the service can afterwards be asked
		// whether it still holds that session.
		String key = UserSession.getInstance().context.getSessionKey();
		BaseMenuActivity schedule = (BaseMenuActivity) Robolectric.buildActivity(TodaysScheduleMainActivityPhone.class, intent).setup().get();
		ListView menu = (ListView) schedule.menu.findViewById(R.id.list);
		// Menu position 3 is expected to be the log out entry.
		menu.performItemClick(null, 3, 3);

		nextStarted(schedule, defaultActivity.class);
		assertNull(UserSession.getInstance().context);
		assertFalse(service.hasSession(key));
		assertTrue(schedule.isFinishing());
	}

	@Test
	public void expiredSessionLogsOut() {
		Intent intent = nextStarted(typeLogin("2041a", "dana", "smile2041"));
		// The session is ended on the service before the schedule opens, so the schedule's first
		// request must find it expired, show the session error, clear the context and return to
		// login.
		TLServiceData.Logoff(RuntimeEnvironment.getApplication());
		BaseMenuActivity schedule = (BaseMenuActivity) Robolectric.buildActivity(TodaysScheduleMainActivityPhone.class, intent).setup().get();

		nextStarted(schedule, defaultActivity.class);
		assertEquals(schedule.getString(R.string.error_session), alertText());
		assertNull(UserSession.getInstance().context);
		assertTrue(schedule.isFinishing());
	}
}
