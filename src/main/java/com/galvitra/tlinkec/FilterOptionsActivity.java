/*
 * Shows the filter options layout; it extends FragmentActivity directly, so BaseActivity's helpers
 * and title removal do not apply.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class FilterOptionsActivity extends FragmentActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_filteroptions);
	}
}
