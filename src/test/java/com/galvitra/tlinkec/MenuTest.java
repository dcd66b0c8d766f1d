/*
 * Robolectric tests for the slide-out menu shared by the menu screens, the help screens its info
 * buttons open, and the redirect to login when there is no session. Each test gets its screen
 * through the harness helpers (loggedIn, click, nextStarted). settledScroll advances the paused
 * main looper so a smooth scroll can finish before its offset is read. assertHelp checks a help
 * intent end to end: its target, title, sections with images, and the close button.
 */
package com.galvitra.tlinkec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class MenuTest extends AppHarness {

	/** Lets a smooth scroll run to its end: the host draws no frames, so each frame's scroll step is taken here. */
	private static int settledScroll(BaseMenuActivity activity) {
		// Sixty frames of 16 ms give about 960 ms of looper time; a scroll animation longer than
		// that would be read partway through.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			activity.scrollView.computeScroll();
		}
		// The tests read this offset as the menu state: the menu width when the screen first
		// opens, 0 after one slide.
		return activity.scrollView.getScrollX();
	}

	@Test
	public void menuButtonAndBackSlideTheMenuInAndOut() {
		BaseMenuActivity schedule = loggedIn(TodaysScheduleMainActivityPhone.class);
		int menuWidth = schedule.menu.getWidth();
		assertTrue(menuWidth > 0);
		// The starting offset only appears after the layout pass places the children, so it too is
		// read through settledScroll.
		assertEquals(menuWidth, settledScroll(schedule));

		click(schedule.btnSlide);
		assertEquals(0, settledScroll(schedule));
		click(schedule.btnSlide);
		assertEquals(menuWidth, settledScroll(schedule));
		// Back is expected to move the menu exactly as the slide button does, in both directions,
		// and does not close the screen at either position.
		schedule.onBackPressed();
		assertEquals(0, settledScroll(schedule));
		schedule.onBackPressed();
		assertEquals(menuWidth, settledScroll(schedule));
	}

	@Test
	public void menuListsTheScreensAndOpensTheChosenOne() {
		BaseMenuActivity schedule = loggedIn(TodaysScheduleMainActivityPhone.class);
		ListView list = (ListView) schedule.menu.findViewById(R.id.list);
		// getView builds a row for position 1 so its two labels can be read; the list has four
		// entries in all.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Patient Search", ((TextView) row.findViewById(R.id.label_title)).getText().toString());
		assertEquals("Search for patients in your practice.", ((TextView) row.findViewById(R.id.label_sub)).getText().toString());
		assertEquals(4, list.getCount());

		// Clicking the Patient Search row both starts the search screen and finishes the schedule,
		// so screens replace each other instead of stacking.
		list.performItemClick(null, 1, 1);
		assertEquals(PatientSearchMainActivityPhone.class.getName(), nextStarted(schedule).getComponent().getClassName());
		assertTrue(schedule.isFinishing());
		// The search screen is built without its intent; it still gets a menu, because the login
		// session from loggedIn is still active.
		BaseMenuActivity search = Robolectric.setupActivity(PatientSearchMainActivityPhone.class);
		((ListView) search.menu.findViewById(R.id.list)).performItemClick(null, 2, 2);
		assertEquals(SettingsActivityPhone.class.getName(), nextStarted(search).getComponent().getClassName());
	}

	private static void assertHelp(Intent intent, Class<?> screen, String title, String... sections) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The help screen is built from the very intent the info button sent, so the title and
		// sections come from that intent; asSubclass throws if screen is not a BaseActivity.
		BaseActivity help = (BaseActivity) Robolectric.buildActivity(screen.asSubclass(BaseActivity.class), intent).setup().get();
		assertEquals(title, ((TextView) help.findViewById(R.id.infoText)).getText().toString());
		ListView list = (ListView) help.findViewById(R.id.list_helpsections);
		assertEquals(sections.length, list.getCount());
		// Rows are checked in order: section i must carry label sections[i] and a non-null image.
		for (int i = 0; i < sections.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(sections[i], ((TextView) row.findViewById(R.id.sectionlabel)).getText().toString());
			assertTrue(((ImageView) row.findViewById(R.id.helpImage)).getDrawable() != null);
		}
		click(help.findViewById(R.id.BtnClose));
		assertTrue(help.isFinishing());
	}

	@Test
	public void infoButtonsOpenTheirHelp() {
		defaultActivity login = Robolectric.setupActivity(defaultActivity.class);
		click(login.findViewById(R.id.BtnInformation));
		assertHelp(nextStarted(login), InformationActivityPhone.class, "Login Help", "Logging In");

		BaseMenuActivity schedule = loggedIn(TodaysScheduleMainActivityPhone.class);
		click(schedule.btnInformation);
		// This form of nextStarted is given InformationActivityPhone, since a logged-in schedule
		// can also start PinActivity (see PinTest).
		assertHelp(nextStarted(schedule, InformationActivityPhone.class), InformationActivityPhone.class, "Today's Schedule Help", "Changing Schedule Date", "Icon Status");
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletsOpenTheTabletHelp() {
		BaseMenuActivity search = loggedIn(PatientSearchMainActivity.class);
		click(search.btnInformation);
		assertHelp(nextStarted(search), InformationActivity.class, "Patient Search Help", "Searching for Patients");
	}

	@Test
	public void settingsHidesItsInfoButton() {
		BaseMenuActivity settings = loggedIn(SettingsActivityPhone.class);
		assertEquals(View.GONE, settings.btnInformation.getVisibility());
	}

	@Test
	public void withoutASessionPatientSearchAndSettingsGoToLogin() {
		// No login happens here, so each screen is expected to start the login screen and finish
		// itself.
		for (Class<? extends BaseMenuActivity> screen : java.util.Arrays.asList(PatientSearchMainActivityPhone.class, SettingsActivityPhone.class)) {
			BaseMenuActivity activity = Robolectric.setupActivity(screen);
			assertEquals(defaultActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void plainHostsOpenTheirScreens() {
		// The started intent is consumed only to complete the login, so the plain hosts below find
		// a session.
		nextStarted(typeLogin("2041a", "dana", "smile2041"));
		TodaysScheduleActivity schedule = Robolectric.setupActivity(TodaysScheduleActivity.class);
		ListView appointments = (ListView) schedule.findViewById(R.id.todaysschedule_list);
		// The schedule loads in the background, so the count is read only after an adapter is set;
		// 5 is the header row plus four appointments (ScheduleTest lists the same four patients).
		waitFor(() -> appointments.getAdapter() != null);
		assertEquals(5, appointments.getCount());
		assertTrue(Robolectric.setupActivity(PatientSearchActivity.class).findViewById(R.id.et_search) != null);
		ListView locations = (ListView) Robolectric.setupActivity(FilterOptionsActivity.class).findViewById(R.id.list_filterlocations);
		waitFor(() -> locations.getAdapter() != null);
		assertEquals(2, locations.getCount());
	}
}
