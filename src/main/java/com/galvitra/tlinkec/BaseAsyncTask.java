/*
 * Base background task for server calls that shows a progress dialog while it runs, hides it when
 * it finishes or is cancelled, and turns the response's status code into isSuccess or an alert.
 * Callers set applicationContext before execute, and subclasses override doInBackground to return
 * a TLServiceResponse.
 */
package com.galvitra.tlinkec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galvitra.tlinkec.models.TLServiceResponse;

/**
 * The superclass arguments are fixed to String, TLServiceResponse, TLServiceResponse, so the
 * declared type parameters Params, Progress and Result do not change any method signature.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<String, TLServiceResponse, TLServiceResponse>{

	/**
	 * Must be set before execute, because onPreExecute builds the dialog from it and
	 * ProcessStatusCode loads strings from it.
	 */
	public Context applicationContext;
	public String LoadingText = "Loading...";
	public boolean isSuccess = false;
	ProgressDialog mProgressDialog;
	
    @Override
    protected void onPreExecute() {
		// Show Progress Dialog before executing
        mProgressDialog = new ProgressDialog(applicationContext);
        ShowBusyDialog(LoadingText);
    }
    
    @Override
    protected TLServiceResponse doInBackground(String... params) {
        // Subclasses must return a non-null response, since onPostExecute reads result.statusid.
        return null;
    }
    
    @Override
    protected void onPostExecute(TLServiceResponse result) {
    	DismissBusyDialog();
        ProcessStatusCode(result.statusid);
    }
    
    @Override
    protected void onCancelled() {
    	DismissBusyDialog();
    }

    public void ShowBusyDialog(String text)
	{
		try {
        mProgressDialog.setMessage(text);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
		}
		catch (Exception e) {}
	}
	
	public void DismissBusyDialog()
	{
		try {
        mProgressDialog.dismiss();
		}
		catch (Exception e) {}
	}
	
	public void ShowAlertDialog(String messagetext)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(applicationContext);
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
	  * Any code from 200 to 299 sets isSuccess with no dialog. Other codes show a matching message
	  * and clear isSuccess: for example 0 gives the no-internet text, 401 the session text, and
	  * 404 the generic text.
	  */
	 public void ProcessStatusCode(int code)
	    {
			if (code >= 200 && code <= 299)
	    	{
				isSuccess=true;
	    	}
	    	else {
	    		switch(code) {
	    			case 0:
	    				ShowAlertDialog(applicationContext.getString(R.string.error_nointernet));
	    				break;
	    			case 401: //UNAUTHORIZED
	    				ShowAlertDialog(applicationContext.getString(R.string.error_session));
	    				break;
	    			case 403: //FORBIDDEN
	    				ShowAlertDialog(applicationContext.getString(R.string.error_nopermissions));
	    				break;
	    			case 408: //TIMEOUT
	    				ShowAlertDialog(applicationContext.getString(R.string.error_timeout));
	    				break;
	    			default:
	    				ShowAlertDialog(applicationContext.getString(R.string.error_generic));
	    		}
	    		isSuccess=false;
	    	}
	    }
}
