/*
 * Static helpers for the UI: reformatting service date strings with Joda-Time, checking for
 * integers, and building the fixed menu, settings and help entries that screens display.
 */
package com.galvitra.tlinkec;

import com.galvitra.tlinkec.models.GenericKeyValue;
import com.galvitra.tlinkec.models.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TLUtility {

	
	/**
	 * Input must match month/day/four-digit year with 12-hour time, seconds and an AM/PM marker,
	 * or Joda throws IllegalArgumentException. An empty string returns a placeholder text instead,
	 * and null throws on length().
	 */
	public static String ConvertDateToStringWithFormat(String date, String format){
		if (date.length() > 0)
		{
			DateTimeFormatter parser = DateTimeFormat.forPattern("M/d/yyyy h:mm:ss a");
			DateTime dt = parser.parseDateTime(date);
			DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
			return dt.toString(formatter);
		}
		else{
			
			return "No Date Provided";
		}
		
		
		
	}
	
	
	/**
	 * True only for values parseInt accepts. "12.5", "" and out-of-range values such as 2147483648
	 * give false, and null also gives false because parseInt throws NumberFormatException for it.
	 */
	public static boolean isNumeric(String str)
	{
	    try
	    {
	      Integer.parseInt(str);
	    }
	    catch(NumberFormatException nfe)
	    {
	      return false;
	    }
	    return true;
	}

	
	
	public static MenuItem[] GetMenuItems(){
		MenuItem[] items = new MenuItem[4];
		// The first three items open tablet or phone activities depending on UserSession.isTablet;
		// the Log Out item is the same on both.
		if (UserSession.getInstance().isTablet){
			items[0] = new MenuItem("Today's Schedule","View the appointment schedule for today.",TodaysScheduleMainActivity.class);
			items[1] = new MenuItem("Patient Search","Search for patients in your practice.",PatientSearchMainActivity.class);
			items[2] = new MenuItem("Settings","View and update your settings.",SettingsActivity.class);
		}
		else{
			items[0] = new MenuItem("Today's Schedule","View the appointment schedule for today.",TodaysScheduleMainActivityPhone.class);
			items[1] = new MenuItem("Patient Search","Search for patients in your practice.",PatientSearchMainActivityPhone.class);
			items[2] = new MenuItem("Settings","View and update your settings.",SettingsActivityPhone.class);
		}
		items[3] = new MenuItem("Log Out","End your mobile session.",TodaysScheduleMainActivity.class);
		return items;
	}
	
	public static MenuItem[] GetSettingsItems(){
		MenuItem[] items = new MenuItem[1];
		items[0] = new MenuItem("PIN Code","Update or set your PIN code.",PinActivity.class);
		return items;
	}
	/**
	 * Categories 1 to 3 return titles paired with a key string; any other value returns an empty
	 * array.
	 */
	public static GenericKeyValue[] GetHelpInfoByCategory(int category){
		List<GenericKeyValue> details = new ArrayList<GenericKeyValue>();
		switch (category)
		{
			case 1:			
				//Login
				details.add(new GenericKeyValue("Logging In", "login"));
				break;
			case 2:
				details.add(new GenericKeyValue("Changing Schedule Date", "todaysschedule1"));
				details.add(new GenericKeyValue("Icon Status", "todaysschedule2"));
				
				break;
			case 3:
				details.add(new GenericKeyValue("Searching for Patients", "patientsearch"));
				break;
		}
		
		return details.toArray(new GenericKeyValue[details.size()]);
	}

}
