/*
 * Robolectric tests for the phone schedule screen: row contents, day changes by swipe and by date
 * picker, location/provider filters and their saved choice, screen recreation, a failed first
 * load, and pull to refresh. openSchedule logs in, opens the schedule with the login's intent and
 * waits for the first list adapter. It sets the schedule and list fields that the other helpers
 * read, so it (or an equivalent setup) must run first. Each reload is detected by a new adapter
 * object replacing the old one. filter drives the on-screen filter panel just as a user would.
 */
package com.galvitra.tlinkec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvitra.tlinkec.models.AppointmentRecord;
import com.galvitra.tlinkec.models.FilterOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ScheduleTest extends AppHarness {
	private BaseMenuActivity schedule;
	private ListView list;

	private void openSchedule(String practiceId, String username, String password) {
		schedule = Robolectric.buildActivity(TodaysScheduleMainActivityPhone.class, nextStarted(typeLogin(practiceId, username, password))).setup().get();
		list = (ListView) schedule.findViewById(R.id.todaysschedule_list);
		// Passing null makes reloaded wait only for an adapter to appear.
		reloaded(null);
	}

	private void reloaded(ListAdapter old) {
		// The adapter is compared by identity, so a reload that kept the same adapter object would
		// never be seen and waitFor would run out.
		waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
	}

	/** Patient names of the listed appointments, below the pull-to-refresh header row. */
	private List<String> patients() {
		List<String> names = new ArrayList<String>();
		// Position 0 is the pull-to-refresh header, so a count of 5 yields four patient names.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			names.add(((AppointmentRecord) list.getAdapter().getItem(i)).patient.patientName);
		}
		return names;
	}

	private String title() {
		return ((TextView) schedule.app.findViewById(R.id.label_title)).getText().toString();
	}

	private static String titleFor(DateTime day) {
		// Built like the screen's title: full weekday, short month, two-digit day and four-digit
		// year, all uppercased, with names from the default locale.
		return "TODAY'S SCHEDULE - " + day.toString(DateTimeFormat.forPattern("EEEE MMM dd, yyyy")).toUpperCase();
	}

	private static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, at (5, 5) inside the view; the filter title and the schedule
		// title are expected to react to the down event alone.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	private String filterTitle() {
		return ((TextView) schedule.app.findViewById(R.id.label_filtertitle)).getText().toString();
	}

	/** Opens the filter panel, ticks the named options and presses OK, saving the choice or not. */
	private void filter(boolean save, String... names) {
		// Opening the panel hides the appointment list, and pressing OK shows it again.
		touch(schedule.app.findViewById(R.id.label_filtertitle));
		assertEquals(View.GONE, list.getVisibility());
		for (int listId : new int[] { R.id.list_filterlocations, R.id.list_filterproviders }) {
			ListView options = (ListView) schedule.app.findViewById(listId);
			// The option lists load separately, so each one is awaited before its rows are matched
			// by FilterName.
			waitFor(() -> options.getAdapter() != null);
			for (int i = 0; i < options.getCount(); i++) {
				if (Arrays.asList(names).contains(((FilterOption) options.getAdapter().getItem(i)).FilterName)) {
					// The click goes to CheckBox01 in a row the adapter builds for position i, not
					// in a row laid out on screen.
					click(options.getAdapter().getView(i, null, options).findViewById(R.id.CheckBox01));
				}
			}
		}
		CheckBox saveBox = (CheckBox) schedule.app.findViewById(R.id.CheckBoxSaveFilter);
		// A click toggles the box, so it is clicked only when its state differs from the one
		// wanted.
		if (saveBox.isChecked() != save) {
			click(saveBox);
		}
		click(schedule.app.findViewById(R.id.btn_ok));
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void listShowsTheDaysAppointments() {
		openSchedule("2041a", "dana", "smile2041");
		assertEquals(titleFor(DateTime.now()), title());
		assertEquals(Arrays.asList("Avery Collins", "Blake Morgan", "Casey Nguyen", "Finley Carter"), patients());

		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Avery Collins", ((TextView) row.findViewById(R.id.label_patient)).getText().toString());
		assertEquals("Dr. Wong | Lakeside", ((TextView) row.findViewById(R.id.label_docloc)).getText().toString());
		// The time is split over two lines, hour and minutes above the AM/PM marker.
		assertEquals("9:30\nAM", ((TextView) row.findViewById(R.id.label_time)).getText().toString());
		// The icon is checked by the resource it was made from; the adapter looks it up by an
		// "@drawable/..." name, which ResourceNameShadow makes resolvable.
		assertEquals(R.drawable.status_2, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		View optedOut = list.getAdapter().getView(4, null, list);
		assertEquals("3:45\nPM", ((TextView) optedOut.findViewById(R.id.label_time)).getText().toString());
		assertEquals(R.drawable.status_optedout, shadowOf(((ImageView) optedOut.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void swipesChangeTheDay() {
		openSchedule("2041a", "dana", "smile2041");
		ListAdapter today = list.getAdapter();
		// A 50 px drag and a drag that moves 300 px vertically against 230 px horizontally both
		// count as no swipe.
		drag(list, 250, 100, 200, 100);
		drag(list, 250, 400, 20, 100);
		// A condition that is already true only lets pending main-looper work run before the
		// adapter identity is checked.
		waitFor(() -> true);
		assertTrue("short or slanted swipes keep the day", list.getAdapter() == today);

		// A 280 px leftward drag with a 10 px vertical drift moves the schedule to the next day,
		// which has two appointments.
		drag(list, 300, 100, 20, 110);
		reloaded(today);
		assertEquals(titleFor(DateTime.now().plusDays(1)), title());
		assertEquals(Arrays.asList("Drew Alvarez", "Emery Brooks"), patients());

		ListAdapter tomorrow = list.getAdapter();
		// Two rightward drags go back two days, from tomorrow to yesterday, and may produce two
		// reloads.
		drag(list, 20, 100, 300, 110);
		drag(list, 20, 100, 300, 110);
		reloaded(tomorrow);
		// The test waits for the title to show yesterday instead of counting reloads.
		waitFor(() -> title().equals(titleFor(DateTime.now().minusDays(1))));
		// If the title changed while the list still holds tomorrow's adapter, the test waits for a
		// new one; otherwise any adapter will do.
		reloaded(list.getAdapter() == tomorrow ? tomorrow : null);
		assertEquals(Arrays.asList("Emery Brooks", "Avery Collins"), patients());
	}

	@Test
	public void filterNarrowsTheListAndASavedChoiceComesBackAtTheNextLogin() {
		openSchedule("2041a", "dana", "smile2041");
		assertEquals("Showing All Results", filterTitle());
		// Hillcrest alone leaves two of the four appointments, and the panel title switches to
		// filtered.
		filter(true, "Hillcrest");
		assertEquals("Showing Filtered Results", filterTitle());
		assertEquals(Arrays.asList("Blake Morgan", "Casey Nguyen"), patients());

		// Logging in again restores the saved location choice, so the list is filtered from its
		// first load.
		openSchedule("2041a", "dana", "smile2041");
		assertEquals(Arrays.asList("22"), UserSession.getInstance().context.savedLocationFilters);
		assertEquals("Showing Filtered Results", filterTitle());
		assertEquals(Arrays.asList("Blake Morgan", "Casey Nguyen"), patients());
		// The panel opens with Hillcrest still ticked; OK with save unticked keeps the current
		// filter but drops the saved one, as the login at 425 shows.
		filter(false);
		assertEquals(Arrays.asList("Blake Morgan", "Casey Nguyen"), patients());

		nextStarted(typeLogin("2041a", "dana", "smile2041"));
		assertEquals(0, UserSession.getInstance().context.savedLocationFilters.size());
		assertEquals(0, UserSession.getInstance().context.savedProviderFilters.size());
	}

	@Test
	public void filterOptionsStayOnceWhenTheirScreenIsRecreated() {
		nextStarted(typeLogin("2041a", "dana", "smile2041"));
		ActivityController<FilterOptionsActivity> controller = Robolectric.buildActivity(FilterOptionsActivity.class).setup();
		ListView before = (ListView) controller.get().findViewById(R.id.list_filterlocations);
		waitFor(() -> before.getAdapter() != null);
		int locations = before.getCount();
		// After recreate the location list must hold as many options as before, not a second copy
		// of them.
		ListView after = (ListView) controller.recreate().get().findViewById(R.id.list_filterlocations);
		waitFor(() -> after.getAdapter() != null);
		assertEquals(locations, after.getCount());
	}

	@Test
	public void filterBeforeTheFirstLoadLeavesTheListEmpty() {
		nextStarted(typeLogin("2041a", "dana", "smile2041"));
		// With the service stopped, the first load fails with the no-internet alert and no
		// schedule arrives.
		service.stop();
		schedule = Robolectric.setupActivity(TodaysScheduleMainActivityPhone.class);
		assertEquals(schedule.getString(R.string.error_nointernet), alertText());
		list = (ListView) schedule.findViewById(R.id.todaysschedule_list);
		touch(schedule.app.findViewById(R.id.label_filtertitle));
		// Pressing OK in the filter with no options loaded still shows the list; patients() reads
		// its adapter, so an adapter must be present, and it holds no appointments.
		click(schedule.app.findViewById(R.id.btn_ok));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(0, patients().size());
	}

	@Test
	public void anEmptyFilterSideMatchesEverything() {
		openSchedule("2041a", "dana", "smile2041");
		// Only a provider is ticked, so the empty location side matches every location: Dr. Wong's
		// two appointments remain.
		filter(false, "Dr. Wong");
		assertEquals(Arrays.asList("Avery Collins", "Casey Nguyen"), patients());
		// Dr. Wong is still ticked, so Hillcrest is combined with it: Hillcrest (Blake, Casey) and
		// Dr. Wong (Avery, Casey) intersect to Casey.
		filter(false, "Hillcrest");
		assertEquals(Arrays.asList("Casey Nguyen"), patients());
		// Clicking both again unticks them, so nothing is selected and all four appointments
		// return.
		filter(false, "Hillcrest", "Dr. Wong");
		assertEquals("Showing All Results", filterTitle());
		assertEquals(4, patients().size());
	}

	@Test
	public void titleOpensDatePickerAndLoadsTheChosenDay() {
		openSchedule("2041a", "dana", "smile2041");
		ListAdapter today = list.getAdapter();
		TextView titleView = (TextView) schedule.app.findViewById(R.id.label_title);
		touch(titleView);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DateTime yesterday = DateTime.now().minusDays(1);
		// DatePicker months count from 0 and Joda months from 1, hence the minus one.
		picker.updateDate(yesterday.getYear(), yesterday.getMonthOfYear() - 1, yesterday.getDayOfMonth());
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		reloaded(today);
		assertEquals(titleFor(yesterday), title());
		assertEquals(Arrays.asList("Emery Brooks", "Avery Collins"), patients());
	}

	@Test
	public void pullingPastTheHeaderReloads() {
		openSchedule("2041a", "dana", "smile2041");
		ListAdapter before = list.getAdapter();
		// The header must be the row that getView(0, null, ...) returns, or its text would not
		// follow the pull.
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		// A 395 px downward drag from the top passes the header's threshold, so the header reads
		// refreshing until the new adapter arrives.
		drag(list, 100, 5, 100, 400);
		assertEquals(schedule.getString(R.string.ptr_refreshing), header.getText().toString());
		reloaded(before);
		assertEquals(schedule.getString(R.string.ptr_pull_to_refresh), header.getText().toString());
		assertEquals(4, patients().size());
	}
}
