/*
 * Drives the detail screens end to end against the practice data served by AppHarness. Each test
 * logs in, opens the schedule or patient search in phone or tablet layout, taps rows and checks
 * the label and value text in each detail list. The rows and icon helpers read a list by asking
 * its adapter for fresh views, so they see what the adapter binds rather than what is on screen.
 * Other tests cover paging of search results, screen recreation, leaving a screen before its data
 * arrives, date formatting on a daylight saving day, and the email, call and text actions on
 * contacts.
 */
package com.galvitra.tlinkec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class DetailsTest extends AppHarness {

	/** Each row of a list as "label|value", or its only text. */
	private static List<String> rows(View screen, int listId, int labelId, int valueId) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Passing a null convertView makes the adapter build a new row instead of handing back
			// a recycled one. getCount includes any header rows the list has.
			View row = list.getAdapter().getView(i, null, list);
			// A row that is itself a TextView, such as a message row, gives its whole text;
			// callers expecting only such rows pass 0 for both ids because the ids are then never
			// looked up.
			rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
					: ((TextView) row.findViewById(labelId)).getText() + "|" + ((TextView) row.findViewById(valueId)).getText());
		}
		return rows;
	}

	private static int icon(View screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// The Robolectric shadow reports which drawable resource the row's icon was created from,
		// so it can be compared with an R.drawable id.
		return shadowOf(((ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}

	private static void waitForAdapter(View screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		// waitFor idles the main looper between checks, so results posted from background work
		// reach the list before it is read.
		waitFor(() -> list.getAdapter() != null);
	}

	private static ListView scheduleList(BaseMenuActivity schedule) {
		ListView list = (ListView) schedule.app.findViewById(R.id.todaysschedule_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void appointmentTapOpensItsDetailsOnAPhone() {
		BaseMenuActivity schedule = loggedIn(TodaysScheduleMainActivityPhone.class);
		// performItemClick with a null view runs only the list's click listener. nextStarted with
		// a class then drops any intents started for other screens until the details screen
		// appears.
		scheduleList(schedule).performItemClick(null, 1, 1);
		Intent intent = nextStarted(schedule, AppointmentDetailsActivity.class);
		assertEquals("501", intent.getStringExtra("apptid"));

		// The details screen is built from the very intent the schedule started, so it loads by
		// the apptid extra just checked.
		AppointmentDetailsActivity details = Robolectric.buildActivity(AppointmentDetailsActivity.class, intent).setup().get();
		View screen = details.findViewById(R.id.apptDetailsFragment);
		waitForAdapter(screen, R.id.list_notifications);
		assertEquals(Arrays.asList("To: avery.collins@mail.example|Sent 12/1/2026 | Confirmed Yes 12/2/2026", "To: 217-555-0101|Sent 12/3/2026"),
				rows(screen, R.id.list_notifications, R.id.label_recipient, R.id.label_sentinfo));
		// Icons are checked by resource id: the first notification row should use the
		// confirmed-yes drawable and the second the plain sent one.
		assertEquals(R.drawable.notify_1_confirmedyes, icon(screen, R.id.list_notifications, 0));
		assertEquals(R.drawable.notify_2_sent, icon(screen, R.id.list_notifications, 1));
		// Each procedure gets its own Procedure row, so an appointment with two procedures yields
		// two such rows ahead of duration, location and provider.
		assertEquals(Arrays.asList("Procedure|Cleaning", "Procedure|X-Ray", "Duration|30", "Location|Lakeside", "Provider|Dr. Wong"),
				rows(screen, R.id.list_appointmentinformation, R.id.label, R.id.value));
		assertEquals(Arrays.asList("Name|Avery Collins", "Patient ID|LD-0001", "D.O.B.|Mar 14, 1980", "Address|12 Oak St, Springfield, IL 62701"),
				rows(screen, R.id.list_patientdetails, R.id.label, R.id.value));
		assertEquals(Arrays.asList("Email|avery.collins@mail.example", "Mobile|217-555-0101"),
				rows(screen, R.id.list_patientcontacts, R.id.label, R.id.value));
		// This appointment is expected to show no responsible party section at all, so its title
		// must be GONE rather than shown over an empty list.
		assertEquals(View.GONE, screen.findViewById(R.id.label_sectiontitleResponsibleParty).getVisibility());

		// A quick left-to-right drag across the main view, 280 pixels along x and 5 along y, must
		// close the details screen; drag sends a down, one move at the midpoint and an up within
		// 20 ms.
		drag(details.findViewById(R.id.mainView), 20, 100, 300, 105);
		assertTrue(details.isFinishing());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletDetailPaneShowsEachSectionsRules() {
		BaseMenuActivity schedule = loggedIn(TodaysScheduleMainActivity.class);
		View pane = schedule.app.findViewById(R.id.apptDetailsFragment);
		ListView list = scheduleList(schedule);

		list.performItemClick(null, 2, 2);
		// The pane is refilled in the background after each tap. The test therefore waits for the
		// exact expected rows, not for a non-null adapter, which after the first tap would still
		// hold the previous appointment.
		waitFor(() -> rows(pane, R.id.list_notifications, R.id.label_recipient, R.id.label_sentinfo).equals(Arrays.asList("To: 217-555-0102|Sent 12/2/2026")));
		assertEquals(R.drawable.notify_3_sent, icon(pane, R.id.list_notifications, 0));
		assertEquals(Arrays.asList("Procedure|Filling", "Duration|45", "Location|Hillcrest", "Provider|Dr. Patel"),
				rows(pane, R.id.list_appointmentinformation, R.id.label, R.id.value));

		list.performItemClick(null, 3, 3);
		waitFor(() -> rows(pane, R.id.list_patientdetails, R.id.label, R.id.value).contains("Name|Casey Nguyen"));
		// An appointment with no notifications shows one plain message row, so 0 is passed for the
		// label and value ids.
		assertEquals(Arrays.asList("No notifications were sent for this appointment."), rows(pane, R.id.list_notifications, 0, 0));
		assertEquals(Arrays.asList("Name|Jordan Nguyen", "Email|jordan.nguyen@mail.example", "Mobile|217-555-0113"),
				rows(pane, R.id.list_responsiblepartycontacts, R.id.label, R.id.value));
		assertEquals(View.VISIBLE, pane.findViewById(R.id.label_sectiontitleResponsibleParty).getVisibility());

		list.performItemClick(null, 4, 4);
		waitFor(() -> rows(pane, R.id.list_patientdetails, R.id.label, R.id.value).contains("Name|Finley Carter"));
		// A hidden section must have both its title and its list container GONE; checking only one
		// would miss a half-hidden section.
		assertEquals(View.GONE, pane.findViewById(R.id.label_sectiontitleAppointmentInformation).getVisibility());
		assertEquals(View.GONE, pane.findViewById(R.id.lvcontainerAppointmentInformation).getVisibility());
		assertEquals(Arrays.asList("Name|Morgan Carter", "Home|217-555-0116"),
				rows(pane, R.id.list_responsiblepartycontacts, R.id.label, R.id.value));
	}

	/**
	 * Types the term and presses Search. click idles the main looper once, and results loaded in
	 * the background still need a separate wait.
	 */
	private static EditText search(BaseMenuActivity screen, String text) {
		EditText box = (EditText) screen.app.findViewById(R.id.et_search);
		box.setText(text);
		click(screen.app.findViewById(R.id.btn_search));
		return box;
	}

	@Test
	public void patientSearchListsMatchesAndATapOpensTheirDetails() {
		BaseMenuActivity screen = loggedIn(PatientSearchMainActivityPhone.class);
		search(screen, "AR");
		waitForAdapter(screen.app, R.id.list_patientresults);
		// The second result has no email, so its empty subtext leaves nothing after the bar.
		assertEquals(Arrays.asList("Drew Alvarez|drew.alvarez@mail.example", "Finley Carter|"),
				rows(screen.app, R.id.list_patientresults, R.id.label_title, R.id.label_sub));
		// A too short term alerts and leaves the listed patients to be tapped.
		search(screen, "a");
		assertEquals(screen.getString(R.string.error_searchlength), alertText());
		((ListView) screen.app.findViewById(R.id.list_patientresults)).performItemClick(null, 1, 1);
		Intent intent = nextStarted(screen, PatientDetailsActivity.class);
		assertEquals("6", intent.getStringExtra("patientid"));

		PatientDetailsActivity details = Robolectric.buildActivity(PatientDetailsActivity.class, intent).setup().get();
		waitForAdapter(details.findViewById(R.id.detailFragment), R.id.list_patientcontacts);
		assertEquals(Arrays.asList("Name|Finley Carter", "Patient ID|LD-0006", "D.O.B.|Sep 17, 2015", "Address|22 Walnut Ct, Chatham, IL 62629"),
				rows(details.findViewById(R.id.detailFragment), R.id.list_patientdetails, R.id.label, R.id.value));
		assertEquals(Arrays.asList("Home|217-555-0106"), rows(details.findViewById(R.id.detailFragment), R.id.list_patientcontacts, R.id.label, R.id.value));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletPatientTapFillsTheDetailPane() {
		BaseMenuActivity screen = loggedIn(PatientSearchMainActivity.class);
		search(screen, "nguyen");
		waitForAdapter(screen.app, R.id.list_patientresults);
		((ListView) screen.app.findViewById(R.id.list_patientresults)).performItemClick(null, 0, 0);
		// On the tablet layout the tap fills this pane and, as the last check shows, starts no
		// activity.
		View pane = screen.app.findViewById(R.id.detailFragment);
		waitForAdapter(pane, R.id.list_patientcontacts);
		assertEquals(Arrays.asList("Email|casey.nguyen@mail.example", "Mobile|217-555-0103"), rows(pane, R.id.list_patientcontacts, R.id.label, R.id.value));
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aFullPageOfResultsLoadsTheNextWhenScrolledToItsEnd() throws IOException {
		// Sixty patients all match the search term, so the results span more than one page; the
		// first page is expected to hold 50.
		StringBuilder patients = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			patients.append(i > 1 ? "," : "").append(String.format("{\"PatientID\": %d, \"PatientName\": \"Sam Smith %02d\", \"PatientContactPoints\": []}", i, i));
		}
		// The service is restarted with this data alone, and serve points both address system
		// properties at the new port.
		service.stop();
		serve(new StringReader("{\"practices\": [{\"code\": \"77\", \"id\": 77, \"name\": \"Big\", \"staff\": [{\"login\": \"sam\", \"password\": \"pw\", \"name\": \"Sam\"}], "
				+ "\"appointments\": [], \"patients\": [" + patients + "]}]}"));
		nextStarted(typeLogin("77", "sam", "pw"));
		BaseMenuActivity screen = Robolectric.setupActivity(PatientSearchMainActivityPhone.class);
		search(screen, "smith");
		ListView list = (ListView) screen.app.findViewById(R.id.list_patientresults);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 50);

		// The next page is of the term searched for, not of a new one typed but not searched.
		((EditText) screen.app.findViewById(R.id.et_search)).setText("nguyen");
		// Selecting row 49, the last of the first page, starts loading the next page; the
		// remaining ten patients bring the count to 60.
		list.setSelection(49);
		waitFor(() -> list.getCount() == 60);
		assertEquals("Sam Smith 60", rows(screen.app, R.id.list_patientresults, R.id.label_title, R.id.label_sub).get(59).replace("|", ""));
		list.setSelection(59);
		// A condition that is already true still idles the main looper once. That gives any load
		// started by selecting the last row a chance to post, and the count must stay at 60.
		waitFor(() -> true);
		assertEquals(60, list.getCount());
	}

	@Test
	public void searchResultsStayOnceWhenTheScreenIsRecreated() {
		nextStarted(typeLogin("2041a", "dana", "smile2041"));
		ActivityController<PatientSearchMainActivityPhone> controller = Robolectric.buildActivity(PatientSearchMainActivityPhone.class).setup();
		search(controller.get(), "AR");
		waitForAdapter(controller.get().app, R.id.list_patientresults);
		ListView before = (ListView) controller.get().app.findViewById(R.id.list_patientresults);
		ListView list = (ListView) controller.recreate().get().app.findViewById(R.id.list_patientresults);
		// The recreated screen must get its own adapter, so the wait compares against the adapter
		// of the list before recreation.
		waitFor(() -> list.getAdapter() != null && list.getAdapter() != before.getAdapter());
		// The earlier search found two patients, and the recreated list must hold them once rather
		// than doubled to four.
		assertEquals(2, list.getCount());
	}

	@Test
	public void leavingAScreenBeforeItsDataArrivesDropsTheData() {
		nextStarted(typeLogin("2041a", "dana", "smile2041"));
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from any thread are collected instead of ending the run, so a crash in a late
		// result handler shows up in the final assertion.
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
		// The app's tasks run one after another: they wait behind this one until the screens are gone.
		CountDownLatch left = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				left.await();
			} catch (InterruptedException e) {
			}
		});
		// Each screen is started and fully destroyed while its load is still queued behind the
		// blocking task.
		Robolectric.buildActivity(AppointmentDetailsActivity.class, new Intent().putExtra("apptid", "501")).setup().pause().stop().destroy();
		Robolectric.buildActivity(PatientDetailsActivity.class, new Intent().putExtra("patientid", "1")).setup().pause().stop().destroy();
		Robolectric.buildActivity(TodaysScheduleMainActivityPhone.class).setup().pause().stop().destroy();
		// Releasing the latch lets the queued loads run against screens that are already gone.
		left.countDown();
		CountDownLatch loaded = new CountDownLatch(1);
		// A task queued last on the serial executor runs only after all earlier ones, so its
		// countdown marks the loads as done; the extra looper pass then delivers their results to
		// the main thread.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		waitFor(() -> loaded.getCount() == 0);
		waitFor(() -> true);
		// The handler is restored before asserting so a failure does not leave the collecting
		// handler installed for later tests.
		Thread.setDefaultUncaughtExceptionHandler(handler);
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void anAfternoonSentTimeReadsOnADaylightSavingDay() {
		DateTimeZone zone = DateTimeZone.getDefault();
		DateTimeZone.setDefault(DateTimeZone.forID("America/Chicago"));
		try {
			// The input day is a daylight saving change day in this zone, and an afternoon time
			// must still format to the same calendar day.
			assertEquals("3/8/2026", TLUtility.ConvertDateToStringWithFormat("3/8/2026 2:30:00 PM", "M/d/yyyy"));
		} finally {
			// The Joda default zone is process-wide, so it is put back in finally even when the
			// assertion fails.
			DateTimeZone.setDefault(zone);
		}
	}

	/** Taps a phone contact and picks one of the offered choices. */
	private static void pickForPhone(ListView contacts, int position, int choice) {
		// A phone contact opens a list dialog, and choice indexes its items: 0 calls, 1 texts and
		// 2 cancels.
		contacts.performItemClick(null, position, position);
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("Call", "Text", "Cancel"), Arrays.asList(shadowOf(choices).getItems()));
		shadowOf(choices).clickOnItem(choice);
	}

	private static void assertEmailChooser(Intent chooser, String address) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the email intent in EXTRA_INTENT, so the address is checked on that
		// inner intent.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(Arrays.asList(address), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
	}

	@Test
	public void contactsOfferEmailCallAndText() {
		nextStarted(typeLogin("2041a", "dana", "smile2041"));
		Intent open = new Intent().putExtra("patientid", "1");
		PatientDetailsActivity patient = Robolectric.buildActivity(PatientDetailsActivity.class, open).setup().get();
		ListView contacts = (ListView) patient.findViewById(R.id.list_patientcontacts);
		waitFor(() -> contacts.getAdapter() != null);

		// This patient's contacts are expected as email at position 0 and mobile at position 1; an
		// email tap opens the chooser with no dialog.
		contacts.performItemClick(null, 0, 0);
		assertEmailChooser(nextStarted(patient), "avery.collins@mail.example");
		pickForPhone(contacts, 1, 0);
		Intent call = nextStarted(patient);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:217-555-0101", call.getDataString());
		pickForPhone(contacts, 1, 1);
		Intent text = nextStarted(patient);
		assertEquals(Intent.ACTION_VIEW, text.getAction());
		assertEquals("sms:217-555-0101", text.getDataString());
		// Cancel closes the choices without starting anything, so no activity may follow.
		pickForPhone(contacts, 1, 2);
		assertEquals(null, shadowOf(patient).getNextStartedActivity());

		AppointmentDetailsActivity appointment = Robolectric.buildActivity(AppointmentDetailsActivity.class, new Intent().putExtra("apptid", "503")).setup().get();
		ListView responsible = (ListView) appointment.findViewById(R.id.list_responsiblepartycontacts);
		waitFor(() -> responsible.getAdapter() != null);
		((ListView) appointment.findViewById(R.id.list_patientcontacts)).performItemClick(null, 0, 0);
		assertEmailChooser(nextStarted(appointment), "casey.nguyen@mail.example");
		// Position 2 of this responsible party list is expected to be a mobile number, so choice 1
		// must produce an sms intent for it.
		pickForPhone(responsible, 2, 1);
		assertEquals("sms:217-555-0113", nextStarted(appointment).getDataString());
	}
}
