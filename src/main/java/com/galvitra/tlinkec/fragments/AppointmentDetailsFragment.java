/*
 * Shows one appointment's details in five list sections: notifications, appointment information,
 * patient details, patient contacts and responsible-person contacts. SetAppointmentID stores an
 * ID, and LoadAppointmentDetails starts an AppointmentDetailsTask that fetches the record off the
 * main thread. The task's onPostExecute hands the result to ProcessAppointmentDetails, which fills
 * the adapters, sizes each list from its row count and reveals the containers hidden in
 * onCreateView. Tapping an email or phone contact in either contact list hands off to another app
 * through an intent. The instance is retained, so the ID, the last details and the running task
 * survive configuration changes while the views are rebuilt.
 */
package com.galvitra.tlinkec.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvitra.tlinkec.BaseAsyncTask;
import com.galvitra.tlinkec.BaseFragment;
import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.TLServiceData;
import com.galvitra.tlinkec.adapters.ContactPointRecordAdapter;
import com.galvitra.tlinkec.adapters.GenericKeyValueRecordAdapter;
import com.galvitra.tlinkec.adapters.NotificationRecordAdapter;
import com.galvitra.tlinkec.models.AppointmentDetails;
import com.galvitra.tlinkec.models.ContactPoint;
import com.galvitra.tlinkec.models.GenericKeyValue;
import com.galvitra.tlinkec.models.TLServiceResponse;

public class AppointmentDetailsFragment extends BaseFragment{
	/**
	 * Views looked up in onCreateView; they are replaced each time the view is recreated, while
	 * the data fields outlive them because the instance is retained.
	 */
	ListView notificationsListView, patientDetailsListView, patientContactsListView,
	appointmentInformationListView, responsiblePersonContactsListView;
	/**
	 * Empty until SetAppointmentID is called, and while empty the lifecycle callbacks skip
	 * loading; it must hold a decimal integer because the task parses it with Integer.parseInt.
	 */
	private String appointmentId = "";
	private AppointmentDetails details;
	/**
	 * Last tapped contact, kept in a field because the phone dialog's listener runs later and
	 * reads it when Call or Text is picked.
	 */
	ContactPoint selectedContact;
	RelativeLayout notificationsContainer, patientDetailsContainer,appointmentInformationContainer, responsiblePersonContainer;
	TextView appointmentInformationTitle, responsiblePersonTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retain this fragment across configuration changes.
		setRetainInstance(true);
		
		// With a retained instance onCreate runs only once, so this load fires only if an ID was
		// set before the fragment was created.
		if (appointmentId.length()> 0){
			LoadAppointmentDetails();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.appointmentdetails, container, false);
		notificationsListView = (ListView)view.findViewById(R.id.list_notifications);
		patientDetailsListView = (ListView)view.findViewById(R.id.list_patientdetails);
		patientContactsListView = (ListView)view.findViewById(R.id.list_patientcontacts);
		appointmentInformationListView = (ListView)view.findViewById(R.id.list_appointmentinformation);
		responsiblePersonContactsListView = (ListView)view.findViewById(R.id.list_responsiblepartycontacts);
		
		notificationsContainer = (RelativeLayout) view.findViewById(R.id.lvcontainer1);
		patientDetailsContainer = (RelativeLayout) view.findViewById(R.id.lvcontainer2);
		appointmentInformationContainer= (RelativeLayout) view.findViewById(R.id.lvcontainerAppointmentInformation);
		responsiblePersonContainer = (RelativeLayout) view.findViewById(R.id.lvcontainer3);
		
		appointmentInformationTitle = (TextView) view.findViewById(R.id.label_sectiontitleAppointmentInformation);
		responsiblePersonTitle = (TextView) view.findViewById(R.id.label_sectiontitleResponsibleParty);
		
		//Initialize these as invisible until we finish loading the records.
		notificationsContainer.setVisibility(View.GONE);
		patientDetailsContainer.setVisibility(View.GONE);
		responsiblePersonContainer.setVisibility(View.GONE);
		appointmentInformationContainer.setVisibility(View.GONE);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs each time the activity is created, including after a rotation, so a set ID is
		// fetched again to fill the newly inflated views.
		if (appointmentId.length()> 0){
			LoadAppointmentDetails();
		}
	}
	
	/**
	 * Only stores the ID; nothing is fetched until LoadAppointmentDetails is called, as the list
	 * fragment does straight after.
	 */
	public void SetAppointmentID(String apptid){
		this.appointmentId = apptid;
		
	}
	
	/**
	 * Most recent fetch, replaced on every LoadAppointmentDetails call.
	 */
	private AppointmentDetailsTask myTask;
	
	public void LoadAppointmentDetails(){
		//Try to cancel the operation if it's not complete
		if (myTask != null && !myTask.completed){
			myTask.cancel(true);
		}
		myTask = new AppointmentDetailsTask(this);
		// Set before execute because doInBackground reads it on the worker thread for the service
		// call.
		myTask.applicationContext = getActivity();
		myTask.execute(appointmentId);
	}
	private void ProcessAppointmentDetails(AppointmentDetails myDetails){
		// A null result leaves every section as it was, including the containers still hidden from
		// onCreateView.
		if (myDetails != null){
			details = myDetails;
			ViewGroup.LayoutParams params = notificationsListView.getLayoutParams();
			if (details.notifications.length> 0){
				
				notificationsListView.setAdapter(new NotificationRecordAdapter(getActivity(), R.layout.list_notificationrecords, details.notifications));
				
				// Height is rows times 48dp in pixels, so the list shows every row instead of
				// scrolling: 3 notifications at density 2.0 give 3 * 96 = 288 px.
				params.height = details.notifications.length *(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
			}
			else{
				// With no notifications a one-row placeholder list takes the section's place,
				// sized to a single 48dp row.
				String[] message = {"No notifications were sent for this appointment."};
				notificationsListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_nodata, message ));
				params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
			}
		
			
			GenericKeyValue[] apptInfo = details.AppointmentInformation.GetValues();
			if (apptInfo.length> 0){
				appointmentInformationContainer.setVisibility(View.VISIBLE);
				appointmentInformationListView.setAdapter(new GenericKeyValueRecordAdapter(getActivity(), R.layout.list_patientdetails, apptInfo));
				
				ViewGroup.LayoutParams apptInfoParams = appointmentInformationListView.getLayoutParams();
				// Rows are 53dp with 3% slack, truncated to int: 4 entries at density 2.0 give
				// (int)(4 * 1.03 * 106) = 436 px.
				apptInfoParams.height =(int) (apptInfo.length* 1.03  * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, getResources().getDisplayMetrics()) );
			}
			else{
				// The title is hidden along with its container when there is nothing to show.
				appointmentInformationTitle.setVisibility(View.GONE);
				appointmentInformationContainer.setVisibility(View.GONE);
			}
			
			patientDetailsListView.setAdapter(new GenericKeyValueRecordAdapter(getActivity(), R.layout.list_patientdetails, details.patientDetails.GetValues()));
			
			patientContactsListView.setAdapter(new ContactPointRecordAdapter(getActivity(), R.layout.list_contactpoints, details.patientDetails.contactPoints));
			
			ViewGroup.LayoutParams contactParams = patientContactsListView.getLayoutParams();
			// Contact rows are 45dp each with no slack: 2 contacts at density 2.0 give 180 px.
			contactParams.height =details.patientDetails.contactPoints.length *(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
			
			patientContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View view,
		                int position, long id) {
		            
		        	// Positions map straight onto contactPoints because the adapter was built from
		        	// that same array.
		        	selectedContact = details.patientDetails.contactPoints[position];
		            
		            
		            // contactType is matched case-sensitively against Email and Phone; a tap on
		            // any other type does nothing.
		            if (selectedContact.contactType.equals("Email")){
		            	// ACTION_SEND with the address in EXTRA_EMAIL opens a mail app with the
		            	// recipient filled in, and the chooser lets the user pick which app.
		            	final Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						String[] EmailList = { selectedContact.contactValue };
						emailIntent.putExtra(Intent.EXTRA_EMAIL, EmailList);

						startActivity(Intent.createChooser(emailIntent,"Send your email in:"));
		            }
		            
		            if (selectedContact.contactType.equals("Phone")){
		            	final CharSequence[] items = {"Call", "Text", "Cancel"};
		            	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		            	builder.setTitle("Pick an option");
		            	// Item indices follow the items array: 0 is Call, 1 is Text, 2 is Cancel.
		            	builder.setItems(items, new DialogInterface.OnClickListener() {
			            	public void onClick(DialogInterface dialog, int item) {
			            	    switch (item){
			            	    case 0:
			            	    	try{
			            	    	    // ACTION_DIAL opens the dialer with the number filled in
			            	    	    // but does not place the call; if no app handles it,
			            	    	    // startActivity throws and the alert is shown instead.
			            	    	    Intent i = new Intent(Intent.ACTION_DIAL);
			            	    	    String p = "tel:" + selectedContact.contactValue;
			            	    	    i.setData(Uri.parse(p));
			            	    	    startActivity(i);
			            	    	}
			            	    	catch (Exception e){
			            	    		ShowAlertDialog("Your device is unable to make calls.");
			            	    	}
			            	    	break;
			            	    case 1:
			            	    	
				            	    try{
				            	    	// ACTION_VIEW on an sms: URI opens a messaging app
				            	    	// addressed to the number.
				            	    	Intent i = new Intent(Intent.ACTION_VIEW);
				            	    	String p = "sms:" + selectedContact.contactValue;
				            	    	i.setData(Uri.parse(p));
				            	    	startActivity(i);
				            	    }
			            	    	catch (Exception e){
			            	    		ShowAlertDialog("Your device is unable to send sms.");
			            	    	}
				            	    break;
			            	    case 2:
			            	    	dialog.dismiss();
			            	    	break;
			            	    }
			            	}
		            	});
			            	
		            	
		            	AlertDialog alert = builder.create();
		            	alert.show();
		            }
		        }
		    });
			

			// Shown here, then settled further down by the count of ResponsiblePersonDetails.
			responsiblePersonTitle.setVisibility(View.VISIBLE);
			// Final so the click listener below captures the same array the adapter was built
			// from.
			final ContactPoint[] ResponsibleInfo = details.GetResponsiblePersonValues();
			
			// The container is shown even when the array is empty; only the title depends on the
			// count.
			responsiblePersonContainer.setVisibility(View.VISIBLE);
			responsiblePersonContactsListView.setAdapter(new ContactPointRecordAdapter(getActivity(), R.layout.list_contactpoints, ResponsibleInfo));
			ViewGroup.LayoutParams paramsResp = responsiblePersonContactsListView.getLayoutParams();
			// 45dp rows with 2% slack: 3 contacts at density 2.0 give (int)(3 * 1.02 * 90) = 275
			// px.
			paramsResp.height =(int) ( (ResponsibleInfo.length) * 1.02  * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()) ) ;
			
			responsiblePersonContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view,
		                int position, long id) {
		            
		        	// Same Email and Phone handling as the patient contacts, but indexing
		        	// ResponsibleInfo.
		        	selectedContact = ResponsibleInfo[position];
		            
		            
		            if (selectedContact.contactType.equals("Email")){
		            	final Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						String[] EmailList = { selectedContact.contactValue };
						emailIntent.putExtra(Intent.EXTRA_EMAIL, EmailList);

						startActivity(Intent.createChooser(emailIntent,"Send your email in:"));
		            }
		            
		            if (selectedContact.contactType.equals("Phone")){
		            	final CharSequence[] items = {"Call", "Text", "Cancel"};
		            	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		            	builder.setTitle("Pick an option");
		            	builder.setItems(items, new DialogInterface.OnClickListener() {
			            	public void onClick(DialogInterface dialog, int item) {
			            	    switch (item){
			            	    case 0:
			            	    	try{
			            	    	    Intent i = new Intent(Intent.ACTION_DIAL);
			            	    	    String p = "tel:" + selectedContact.contactValue;
			            	    	    i.setData(Uri.parse(p));
			            	    	    startActivity(i);
			            	    	}
			            	    	catch (Exception e){
			            	    		ShowAlertDialog("Your device is unable to make calls.");
			            	    	}
				            	    break;
			            	    case 1:
			            	    	try{
			            	    	    Intent i = new Intent(Intent.ACTION_VIEW);
			            	    	    String p = "sms:" + selectedContact.contactValue;
			            	    	    i.setData(Uri.parse(p));
			            	    	    startActivity(i);
			            	    	}
				            	    catch (Exception e){
				            	    	ShowAlertDialog("Your device is unable to send sms.");
				            	    }
			            	    	
				            	    break;
			            	    case 2:
			            	    	dialog.dismiss();
			            	    }
			            	}
		            	});
			            	
		            	
		            	AlertDialog alert = builder.create();
		            	alert.show();
		            }
		        }
		    });
			if (details.ResponsiblePersonDetails.length> 0){
				responsiblePersonTitle.setVisibility(View.VISIBLE);
			}
			else{
				responsiblePersonTitle.setVisibility(View.GONE);
			}
			
			// Revealed only after every adapter and height has been set.
			notificationsContainer.setVisibility(View.VISIBLE);
			patientDetailsContainer.setVisibility(View.VISIBLE);
			
		}
	}
	/**
	 * Fetches details for one ID on a worker thread and applies them on the main thread to the
	 * fragment it was built with.
	 */
	private class AppointmentDetailsTask extends BaseAsyncTask<String, TLServiceResponse, TLServiceResponse> {
		private boolean completed = false;
		private AppointmentDetailsFragment fragment;
		
		private AppointmentDetailsTask (AppointmentDetailsFragment fragment){
			this.fragment = fragment;
		}
		
		protected TLServiceResponse doInBackground(String... params) {
			
			// Parses the ID string passed to execute into the integer the service call takes.
			return TLServiceData.GetAppointDetails(applicationContext, Integer.parseInt(params[0]));
		}
		@Override
		protected void onPostExecute(TLServiceResponse response) {
			super.onPostExecute(response);
			// Marks the task as finished so the next load does not try to cancel it.
			completed = true;
			// 401: the session is no longer authorized
			if (response.statusid != SESSIONEXPIRED){
				// Results whose status fails isResponseIdValid, or that arrive after the fragment
				// has left its screen, are not applied, and the sections stay as they were.
				if (isResponseIdValid(response.statusid) && fragment.isAdded()){
					fragment.ProcessAppointmentDetails((AppointmentDetails) response.data);
				}
			}
			else{
				// An expired session ends the login instead of showing data.
				Logout();
			}
		}
	}
	
}
