/*
 * Shows one day's appointments in a pull-to-refresh list and lets the user change the day by
 * tapping the title for a date picker or by swiping the list sideways. Each day change calls
 * LoadAppointments, whose TodaysScheduleTask fetches that date's records.
 * ProcessTodaysScheduleResults keeps the full array, and UpdateAppointmentsList filters it by the
 * saved location and provider choices before binding it. The filter panel opens through
 * ToggleFilter and closes through UpdateFilter, which reapplies the filters to the kept records
 * without fetching again. Tapping a row shows its details in the side detail fragment when the
 * layout has one, or else in a separate activity.
 */
package com.galvitra.tlinkec.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvitra.tlinkec.AppointmentDetailsActivity;
import com.galvitra.tlinkec.BaseAsyncTask;
import com.galvitra.tlinkec.BaseFragment;
import com.galvitra.tlinkec.PullToRefreshListView;
import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.TLServiceData;
import com.galvitra.tlinkec.adapters.AppointmentRecordAdapter;
import com.galvitra.tlinkec.models.AppointmentRecord;
import com.galvitra.tlinkec.models.DropDownAnim;
import com.galvitra.tlinkec.models.TLServiceResponse;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AppointmentsListFragment extends BaseFragment implements View.OnTouchListener, DatePickerDialog.OnDateSetListener
{
	private PullToRefreshListView appointmentsListView;
	/**
	 * Day being shown: it starts as now, is set to noon by the date picker and is moved by swipes.
	 */
	private DateTime appointmentDate;
	private TextView filterButton;
	private RelativeLayout filterchoices; 
	private boolean isFilterOpen;
	/**
	 * Last full fetch before filtering; starts as an empty array so UpdateAppointmentsList can
	 * iterate it before the first result arrives.
	 */
	private AppointmentRecord[] appointmentsUnfiltered = new AppointmentRecord[0];
	private TextView titleTextView;
	/**
	 * fmt builds the MM-dd-yyyy text sent to the service, and fmtLong builds the weekday-and-month
	 * text of the title.
	 */
	private DateTimeFormatter fmt = DateTimeFormat.forPattern("MM-dd-yyyy");
	private DateTimeFormatter fmtLong = DateTimeFormat.forPattern("EEEE MMM dd, yyyy");
	private FilterOptionsFragment filterFragment;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Limits are in pixels and pixels per second: a fling counts only if it stays within 250 px
	 * vertically, travels over 120 px horizontally and moves faster than 200 px/s.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Retain this fragment across configuration changes.
		setRetainInstance(true);
		// The retained instance keeps this date across rotations, so the title rebuilt in
		// onCreateView shows the same day.
		appointmentDate = DateTime.now();
		isFilterOpen = false;
		// Loads here and again in onActivityCreated; each call cancels the previous task if it is
		// unfinished.
		LoadAppointments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.todaysschedule, container, false);
		appointmentsListView = (PullToRefreshListView)view.findViewById(R.id.todaysschedule_list);

		titleTextView = (TextView)view.findViewById(R.id.label_title);
		// Touching the title opens the date picker through this fragment's onTouch.
		titleTextView.setOnTouchListener(this);
		titleTextView.setText("TODAY'S SCHEDULE - " + appointmentDate.toString(fmtLong).toUpperCase());

		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return gestureDetector.onTouchEvent(event);
			}
		};
		appointmentsListView.setOnTouchListener(gestureListener);

		filterButton = (TextView)view.findViewById(R.id.label_filtertitle);
		// The label reflects whether saved filters exist before any results arrive.
		filterButton.setText(MyContext().hasSavedFilters() ? "Showing Filtered Results" : "Showing All Results");

		filterchoices = (RelativeLayout)view.findViewById(R.id.filterchoices);
		filterButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				ToggleFilter();
				return false;
			}
		});

		// The filter fragment is looked up in the same layout and is given this fragment as its
		// caller.
		filterFragment = (FilterOptionsFragment)getFragmentManager().findFragmentById(R.id.filterFragment);
		filterFragment.caller = this;

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		LoadAppointments();
		// Replaces the touch listener set in onCreateView with one that behaves the same way.
		filterButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				ToggleFilter();
				return false;
			}
		});
	}

	private void LoadAppointments()
	{
		//Try to cancel the operation if it's not complete
		if (myTask != null && !myTask.completed)
		{
			// A cancelled AsyncTask skips onPostExecute, so a superseded day's results are never
			// shown.
			myTask.cancel(true);
		}
		// Execute task
		myTask = new TodaysScheduleTask(this);
		myTask.applicationContext = getActivity();
		myTask.execute(appointmentDate.toString(fmt));
	}
	private TodaysScheduleTask myTask;
	
	protected void ProcessTodaysScheduleResults(AppointmentRecord[] appointmentResults)
	{
		// A null result keeps the previous list, its adapter and its listeners.
		if (appointmentResults != null)
		{
			appointmentsUnfiltered = appointmentResults;
			UpdateAppointmentsList();
			appointmentsListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					LoadAppointments();
				}
			});
			// The refresh listener is attached again on every successful load.
		}
	}

	private void UpdateAppointmentsList()
	{
		boolean hasFilters = false;
		List<AppointmentRecord> filteredResults = new ArrayList<AppointmentRecord>();
		if (MyContext().hasSavedFilters())
		{
			hasFilters = true;
			for (AppointmentRecord r : appointmentsUnfiltered)
			{
				// A record passes when each filter list is empty or holds the record's ID as a
				// string, and both conditions must hold: with one location chosen and no
				// providers, only that location's records remain.
				if ((MyContext().savedLocationFilters.size() == 0 || MyContext().savedLocationFilters.contains(""+ r.location.locationId))
						&& (MyContext().savedProviderFilters.size() == 0 || MyContext().savedProviderFilters.contains(""+r.doctor.getDoctorId())))
				{
					filteredResults.add(r);
				}
			}
		}

		AppointmentRecord[] records;
		if (hasFilters){
			records = filteredResults.toArray(new AppointmentRecord[filteredResults.size()]);
		}
		else {
			// Without saved filters the full array is bound directly.
			records = appointmentsUnfiltered;
		}
		appointmentsListView.setAdapter(new AppointmentRecordAdapter(getActivity(), R.layout.list_appointmentrecords, records));
		// Final copy for the click listener, so taps index the same array the adapter shows.
		final AppointmentRecord[] filteredAppointments = records;
		appointmentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions are offset by one, so position 1 selects records[0].
				int apptid = filteredAppointments[position-1].appointmentId;
				AppointmentDetailsFragment fragment = (AppointmentDetailsFragment)getFragmentManager().findFragmentById(R.id.detailFragment);
				//If we have a detail view, we load the appointment details on it.
				if (fragment != null && fragment.isInLayout()){
					fragment.SetAppointmentID(String.format("%d",apptid));
					fragment.LoadAppointmentDetails();
				}
				else{
					//Otherwise we display the details on a different activity.
					Intent intent = new Intent(getActivity().getApplicationContext(), AppointmentDetailsActivity.class);
					// The ID is passed as a decimal string, the same form the detail fragment
					// parses.
					intent.putExtra("apptid", String.format("%d",apptid));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent mev)
	{
		// Any touch on the title, starting with its down event, opens a new date picker dialog.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		DatePickerDialogFragment dialogFragment = new DatePickerDialogFragment(this);
		dialogFragment.show(ft, "dialog");
		return false;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// DatePicker months are 0-based and Joda months are 1-based: picking March gives
		// monthOfYear 2, which becomes month 3. The time of day is set to noon.
		appointmentDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 12, 0, 0, 0);
		titleTextView.setText("TODAY'S SCHEDULE - " + appointmentDate.toString(fmtLong).toUpperCase());
		// Closes the filter panel if it is open, before the new day is fetched.
		UpdateFilter();
		LoadAppointments();
	}

	public void incrementDate(int dayCount)
	{
		// Negative counts move back; plusDays rolls over month and year ends.
		appointmentDate = appointmentDate.plusDays(dayCount);
		titleTextView.setText("TODAY'S SCHEDULE - " + appointmentDate.toString(fmtLong).toUpperCase());
		LoadAppointments();
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			try
			{
				// A vertical drift over 250 px means the fling is not treated as a swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// A right-to-left swipe (start x greater than end x) moves to the next day, and a
				// left-to-right swipe moves back one day.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
					incrementDate(1);
				}
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
					incrementDate(-1);
				}
			}
			catch (Exception e)
			{
			}
			// Returns false so the list still handles the touch for scrolling and taps; any
			// exception thrown during the checks is swallowed.
			return false;
		}
	}

	protected void ToggleFilter()
	{
		// Only opens the panel; a tap while it is open does nothing, and closing goes through
		// UpdateFilter.
		if (!isFilterOpen)
		{
			filterButton.setText("");
			Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The panel grows to the screen height minus 250 px, and the list is hidden while the
			// panel is open.
			Animation dropdown = new DropDownAnim(filterchoices, display.getHeight() - 250, true);
			filterchoices.startAnimation(dropdown);
			appointmentsListView.setVisibility(View.GONE);
			isFilterOpen = true;
		}
	}

	public void UpdateFilter()
	{
		if (isFilterOpen)
		{
			Animation dropdown = new DropDownAnim(filterchoices, 0, false);
			filterButton.setText(MyContext().hasSavedFilters() ? "Showing Filtered Results" : "Showing All Results");
			// Reapplies the filters to the kept records without fetching again.
			UpdateAppointmentsList();
			filterchoices.startAnimation(dropdown);
			appointmentsListView.setVisibility(View.VISIBLE);
			isFilterOpen = false;
		}
	}

	private class TodaysScheduleTask extends BaseAsyncTask<String, TLServiceResponse, TLServiceResponse>
	{
		private boolean completed = false;
		private AppointmentsListFragment fragment;

		private TodaysScheduleTask(AppointmentsListFragment fragment)
		{
			this.fragment = fragment;
		}

		protected TLServiceResponse doInBackground(String... params)
		{
			return TLServiceData.GetAppointments(applicationContext, params[0]);
		}

		@Override
		protected void onPostExecute(TLServiceResponse response)
		{
			super.onPostExecute(response);
			completed = true;
			// Every answer ends the pull-to-refresh indicator, whether or not its data is shown.
			fragment.appointmentsListView.onRefreshComplete();
			// 401: the session is no longer authorized
			if (response.statusid != SESSIONEXPIRED)
			{
				if (isResponseIdValid(response.statusid) && fragment.isAdded())
				{
					fragment.ProcessTodaysScheduleResults((AppointmentRecord[])response.data);
				}
			}
			else
			{
				// An expired session logs out instead of showing data.
				fragment.Logout();
			}
		}
	}
}
