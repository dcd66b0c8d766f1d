/*
 * Phone schedule screen, opened when UserSession.isTablet is false; everything is inherited from
 * BaseTodaysSchedule.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;

import com.galvitra.tlinkec.shared.BaseTodaysSchedule;

public class TodaysScheduleMainActivityPhone extends BaseTodaysSchedule {


	@Override
	public void onCreate (Bundle savedInstanceState)
	{	
	    super.onCreate(savedInstanceState);
	}
	
}
