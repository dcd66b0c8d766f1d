/*
 * Large-screen entry point for patient search, with every behavior inherited from
 * BasePatientSearch.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;

import com.galvitra.tlinkec.shared.BasePatientSearch;

public class PatientSearchMainActivity extends BasePatientSearch {
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
}
