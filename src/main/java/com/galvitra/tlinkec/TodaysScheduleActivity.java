/*
 * Shows the main_todaysschedule layout in a support FragmentActivity and adds no behavior of its
 * own.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TodaysScheduleActivity extends FragmentActivity {

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.main_todaysschedule);
    }

}
