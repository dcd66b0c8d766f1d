/*
 * Base for the app's fragments, mirroring BaseActivity but working through the host activity. It
 * sets the shared isTablet flag and the portrait lock on creation, and offers connectivity checks,
 * alerts, a busy dialog, storage in the "myPrefs" file and saved filter lists. Logout runs a
 * background logoff and then clears the session and restarts defaultActivity. All of these helpers
 * call getActivity, so they need the fragment attached to its activity.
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
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galvitra.tlinkec.models.TLServiceResponse;

import java.util.List;

import org.json.JSONArray;

public class BaseFragment extends Fragment {
	/**
	 * The HTTP unauthorized status, the same code BaseAsyncTask.ProcessStatusCode turns into the
	 * session-expired message.
	 */
	protected static final int SESSIONEXPIRED = 401;
	private ProgressDialog BUSY_DIALOG;
	
	/**
	 * Screen-size detection runs before super.onCreate, using the already attached activity; it
	 * matches BaseActivity.SetOrientation but happens on every fragment creation.
	 */
	public void onCreate(Bundle savedInstanceState) {
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) { 
			UserSession.getInstance().isTablet = false;
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			UserSession.getInstance().isTablet = true;
		}
		
		super.onCreate(savedInstanceState);
		// Tied to the host activity's window, so it shows over the whole screen rather than inside
		// the fragment.
		BUSY_DIALOG = new ProgressDialog(getActivity());
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	
	public void HideKeyboard(EditText e) {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
	}
	
	public void ShowAlertDialog(String messagetext)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
	
	public void PutPreference(String key, String value)
	{
		SharedPreferences myPrefs = getActivity().getSharedPreferences("myPrefs", 
	        	  Context.MODE_PRIVATE);
	        SharedPreferences.Editor prefsEditor = myPrefs.edit();
	        prefsEditor.putString(key, value);
	        prefsEditor.commit();
	}
	
	/**
	 * Stores the list as JSON array text in file "myFilters" + filtername under key agencynpi, the
	 * location BaseActivity.GetSavedFilters reads. For example ["A","B"] is stored as ["A","B"] in
	 * JSON form. An empty list stores null, which SharedPreferences treats as removing the key, so
	 * a later read returns an empty list.
	 */
	public void PutFilters(String filtername, String agencynpi, List<String> filters)
	{
		SharedPreferences mySavedFilterPreferences =
				getActivity().getSharedPreferences("myFilters"+filtername,
        	  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySavedFilterPreferences.edit();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < filters.size(); i++) { 
		    jsonArray.put(filters.get(i));
		}
		if (!filters.isEmpty()) {
		    editor.putString(agencynpi, jsonArray.toString());
		} else {
		    editor.putString(agencynpi, null);
		}
		editor.commit();
	}
	
	public String GetPreference(String key)
	{
		 SharedPreferences myPrefs = getActivity().getSharedPreferences("myPrefs", 
        	  Context.MODE_PRIVATE);
	        // Returns null when the key is absent.
	        return myPrefs.getString(key, null);
	}
	
	public void ShowBusyDialog(String text)
	{
		try {
        BUSY_DIALOG.setMessage(text);
        BUSY_DIALOG.setCancelable(false);
        BUSY_DIALOG.show();
		}
		catch (Exception e){}
	}
	
	public void DismissBusyDialog()
	{
		try {
			// This null check skips dismissal when onCreate has not yet built the dialog.
			if (BUSY_DIALOG!=null)
        BUSY_DIALOG.dismiss();
		}
		catch (Exception e) {}
	}
	
	/**
	 * Unlike BaseActivity.Logout, this always contacts the server without first checking for a
	 * session context.
	 */
	public void Logout()
	{
			LogoutTask mTask = new LogoutTask();
			mTask.applicationContext = getActivity();
			mTask.execute();
			ShowBusyDialog(this.getString(R.string.dialog_loggingout));
	}
    
	
    protected class LogoutTask extends BaseAsyncTask<String, TLServiceResponse, TLServiceResponse> {
        @Override
        protected TLServiceResponse doInBackground(String... params) {
            return TLServiceData.Logoff(getActivity());
        }
 
        @Override
        protected void onPostExecute(TLServiceResponse result) {
        	// The unqualified call resolves to the task's own dialog; the qualified call on the
        	// next line closes the fragment's dialog.
        	DismissBusyDialog();
        	BaseFragment.this.DismissBusyDialog();
        	ProcessLogoffResults(result);
        }
	   }
    
    /**
     * Clears the shared session context, starts defaultActivity with CLEAR_TOP and NEW_TASK, and
     * finishes the host activity; the response status is not consulted.
     */
    private void ProcessLogoffResults(TLServiceResponse result)
	{
		UserSession.getInstance().context = null;
		Intent intent = new Intent(getActivity(), defaultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().finish();
	}
    
	public UserContext MyContext() {
		// Null once logout has cleared the session.
		return UserSession.getInstance().context;
	}

	public boolean isResponseIdValid(int errorcode) {
		return errorcode >= 200 && errorcode <= 299;
	}
}
