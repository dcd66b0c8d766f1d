/*
 * Opens the details screen for one patient whose id arrives in the "patientid" extra. It passes
 * the id to the detail fragment declared in the layout and attaches the inherited touch listener
 * to the root layout, the fragment container and both patient lists.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;
import android.view.View;

import com.galvitra.tlinkec.fragments.PatientDetailsFragment;
import com.galvitra.tlinkec.shared.SwipeBackActivity;

public class PatientDetailsActivity extends SwipeBackActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_patientdetails);
		
		View toplayout = findViewById(R.id.layout_patientdetails);
		toplayout.setOnTouchListener(listener);
		
		Bundle extras = getIntent().getExtras();
		String rowID = extras.getString("patientid");
		// The fragment comes from the inflated layout, so it can be looked up only after
		// setContentView.
		PatientDetailsFragment fragment = (PatientDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.detailFragment);
		fragment.SetPatientID(rowID);
		View patientinfolayout = findViewById(R.id.detailFragment);
		View patientdetails = findViewById(R.id.list_patientdetails);
		View patientcontacts = findViewById(R.id.list_patientcontacts);
		
		patientinfolayout.setOnTouchListener(listener);
		patientdetails.setOnTouchListener(listener);
		patientcontacts.setOnTouchListener(listener);
	}
}
