/*
 * Shows the patient search layout; as a plain FragmentActivity it has none of BaseActivity's
 * helpers.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class PatientSearchActivity extends FragmentActivity {
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_patientsearch);
	}
}
