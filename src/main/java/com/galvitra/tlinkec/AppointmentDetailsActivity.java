/*
 * Opens the details screen for one appointment whose id arrives in the launching Intent's "apptid"
 * extra, then hands that id to the detail fragment declared in the layout. The same inherited
 * touch listener is attached to the root, the scroll view, the fragment container and each detail
 * list.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;
import android.view.View;

import com.galvitra.tlinkec.fragments.AppointmentDetailsFragment;
import com.galvitra.tlinkec.shared.SwipeBackActivity;

public class AppointmentDetailsActivity extends SwipeBackActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appointmentdetails);
		View mainview = findViewById(R.id.mainView);
		View mainscrollview = findViewById(R.id.ScrollView1);
		mainview.setOnTouchListener(listener);
		mainscrollview.setOnTouchListener(listener);
		
		Bundle extras = getIntent().getExtras();
		// Requires the Intent to carry extras; getExtras returns null without them, so
		// extras.getString would throw.
		String rowID = extras.getString("apptid");
		// The fragment is declared in main_appointmentdetails, so it exists once setContentView
		// has returned and can be looked up by id here.
		AppointmentDetailsFragment fragment = (AppointmentDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.detailFragment);
		fragment.SetAppointmentID(rowID);
		
		View toplayout = findViewById(R.id.apptDetailsFragment);
		View list_notifications = findViewById(R.id.list_notifications);
		View list_patientdetails = findViewById(R.id.list_patientdetails);
		View list_patientcontacts = findViewById(R.id.list_patientcontacts);
		View list_appointmentinformation = findViewById(R.id.list_appointmentinformation);
		View list_responsiblepartycontacts = findViewById(R.id.list_responsiblepartycontacts);
		
		// Each view consumes its own touch events, so the listener is set on every list as well as
		// on the container.
		toplayout.setOnTouchListener(listener);
		list_notifications.setOnTouchListener(listener);
		list_patientdetails.setOnTouchListener(listener);
		list_patientcontacts.setOnTouchListener(listener);
		list_appointmentinformation.setOnTouchListener(listener);
		list_responsiblepartycontacts.setOnTouchListener(listener);
	}
}
