/*
 * Shared base for the app's activities, giving them a titleless window, screen-size detection,
 * keyboard hiding, connectivity checks, modal alerts, a reusable busy dialog and string storage in
 * SharedPreferences. Saved filter lists written by BaseFragment.PutFilters are read back by
 * GetSavedFilters. Logout either runs LogoutTask on a background thread, which then clears the
 * shared UserSession context and returns to defaultActivity, or goes to defaultActivity at once
 * when no session context exists. ShowBusyDialog and DismissBusyDialog depend on the dialog built
 * in onCreate.
 */
package com.galvitra.tlinkec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galvitra.tlinkec.models.TLServiceResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseActivity extends FragmentActivity {
	
	/**
	 * Created in onCreate and reused for every busy message, so ShowBusyDialog and
	 * DismissBusyDialog rely on onCreate having run first.
	 */
	private ProgressDialog BUSY_DIALOG;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, so it runs before
		// super.onCreate and before subclasses call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        BUSY_DIALOG = new ProgressDialog(this);
	}

	/**
	 * Masking screenLayout leaves only the size class; only XLARGE counts as a tablet. The result
	 * goes into the shared UserSession.isTablet flag, which BaseMenuActivity.showHelpInfo reads to
	 * choose a help screen. Smaller screens are also locked to portrait.
	 */
	public void SetOrientation() {
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) { 
			UserSession.getInstance().isTablet = false;
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			UserSession.getInstance().isTablet = true;
		}
	}
	
	@Override
	 public void onDetachedFromWindow() {
		 try {
		      super.onDetachedFromWindow();
		 } catch (IllegalArgumentException e) {
		      //catch the exception if the view is detached but still registered
		 }
	}
	
	public void HideKeyboard(EditText e) {
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
	}

	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when there is no default network, so the null check
	    // gives false before isConnectedOrConnecting is called.
	    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	
	/**
	 * The alert cannot be closed with the back button because setCancelable is false; only the OK
	 * button closes it.
	 */
	public void ShowAlertDialog(String messagetext)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(messagetext)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Writes to the private "myPrefs" file that GetPreference and BaseFragment also use; commit
	 * writes synchronously before returning.
	 */
	public void PutPreference(String key, String value)
	{
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", 
	        	  Context.MODE_PRIVATE);
	        SharedPreferences.Editor prefsEditor = myPrefs.edit();
	        prefsEditor.putString(key, value);
	        prefsEditor.commit();
	}
	
	public String GetPreference(String key)
	{
			 SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", 
	        	  Context.MODE_PRIVATE);
		        // Returns null when the key has never been stored.
		        return myPrefs.getString(key, null);
	}
	
	/**
	 * Reads the JSON array text that BaseFragment.PutFilters stores in the file "myFilters" +
	 * filtername under the key agencynpi. For example, filtername "Status" and agencynpi "123"
	 * read key "123" from file "myFiltersStatus". A missing key or unparsable text gives an empty
	 * list.
	 */
	public ArrayList<String> GetSavedFilters(String filtername, String agencynpi)
	{
		ArrayList<String> filters = new ArrayList<String>();
			String jsonArrayString = getSharedPreferences("myFilters"+filtername, Context.MODE_PRIVATE).getString(agencynpi, null); 
			try {
				if (jsonArrayString != null) {
					JSONArray jsonArr = new JSONArray(jsonArrayString);
					for (int j = 0; j < jsonArr.length(); j++) {
					    // optString turns non-string elements into their string form instead of
					    // throwing.
					    String s = jsonArr.optString(j);
					    filters.add(s);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return filters;
	}
	
	/**
	 * Any exception from show, such as the one raised when the activity's window is no longer
	 * valid, is swallowed so the caller continues.
	 */
	public void ShowBusyDialog(String text)
	{
		try {
		BUSY_DIALOG.setMessage(text);
        BUSY_DIALOG.setCancelable(false);
        BUSY_DIALOG.show();
		}
		catch (Exception e) {}
	}
	
	public void DismissBusyDialog()
	{
		try {
		BUSY_DIALOG.dismiss();
		}
		catch (Exception e) {}
	}
	
	/**
	 * Branches on whether a session exists. With a session context, the server logoff runs in the
	 * background and ProcessLogoffResults navigates when it finishes; without one, it goes
	 * straight to defaultActivity and finishes this activity.
	 */
	public void Logout()
	{
		if (UserSession.getInstance().context != null) {
			LogoutTask mTask = new LogoutTask();
			mTask.applicationContext = this;
			mTask.execute();
			// execute has already run the task's onPreExecute, which shows the task's own dialog,
			// so this second dialog belongs to the activity.
			ShowBusyDialog(this.getString(R.string.dialog_loggingout));
		}
		else {
			Intent intent = new Intent(this, defaultActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(intent);
		    finish();
		}
	}
    
	
    /**
     * Overrides onPostExecute without calling super, so ProcessStatusCode never runs and no error
     * alert appears; logoff proceeds whatever the server's status.
     */
    protected class LogoutTask extends BaseAsyncTask<String, TLServiceResponse, TLServiceResponse> {
        @Override
        protected TLServiceResponse doInBackground(String... params) {
            return TLServiceData.Logoff(BaseActivity.this);
        }
 
        @Override
        protected void onPostExecute(TLServiceResponse result) {
        	// An unqualified call resolves to the task's inherited DismissBusyDialog, which closes
        	// the task's dialog. The qualified call on the next line closes the activity's dialog.
        	DismissBusyDialog();
        	BaseActivity.this.DismissBusyDialog();
        	ProcessLogoffResults(result);
        }
	   }
    
    /**
     * Clears the shared session context before navigating, so later checks of UserSession.context,
     * such as in BaseMenuActivity.onCreate, treat the user as logged out. The response itself is
     * not examined.
     */
    private void ProcessLogoffResults(TLServiceResponse result)
	{
		UserSession.getInstance().context = null;
		Intent intent = new Intent(this, defaultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	public boolean isResponseIdValid(int errorcode) {
		// Accepts the 2xx range inclusive: 200 and 299 pass, 199 and 300 do not.
		return errorcode >= 200 && errorcode <= 299;
	}
}
