/*
 * Fetches one patient's details in the background and shows them as two lists: key/value fields
 * and tappable contact points. The patient id is set through SetPatientID, and loading starts
 * either from onActivityCreated when an id is already present or from a direct LoadPatientDetails
 * call. PatientDetailsTask's onPostExecute logs out on a 401 status or passes the data to
 * ProcessPatientDetails, which fills the lists, wires the contact taps and only then reveals the
 * container. Tapping an email contact opens a send chooser, and tapping a phone contact offers to
 * dial, to text or to cancel.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galvitra.tlinkec.BaseAsyncTask;
import com.galvitra.tlinkec.BaseFragment;
import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.TLServiceData;
import com.galvitra.tlinkec.adapters.ContactPointRecordAdapter;
import com.galvitra.tlinkec.adapters.GenericKeyValueRecordAdapter;
import com.galvitra.tlinkec.models.ContactPoint;
import com.galvitra.tlinkec.models.PatientDetails;
import com.galvitra.tlinkec.models.TLServiceResponse;

public class PatientDetailsFragment extends BaseFragment {
    ListView patientDetailsListView;
    ListView patientContactsListView;
    RelativeLayout patientDetailsContainer;				//hidden until the patient details have been loaded

    /**
     * Decimal patient number as text; doInBackground parses it with Integer.parseInt, so it must
     * hold digits only.
     */
    private String patientID;
    private PatientDetailsTask myTask;
    /**
     * Set on each contact tap and read again later when a dialog option is picked, so the dialog
     * acts on the most recently tapped contact.
     */
    ContactPoint selectedContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make sure this Fragment keeps its state
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.patientdetails, container, false);

        patientDetailsListView = (ListView)view.findViewById(R.id.list_patientdetails);
        patientContactsListView = (ListView)view.findViewById(R.id.list_patientcontacts);

        patientDetailsContainer = (RelativeLayout)view.findViewById(R.id.lvcontainer2);
        patientDetailsContainer.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without an id nothing is loaded and the container stays invisible until a caller sets
        // one and calls LoadPatientDetails.
        if(patientID != null && patientID.length() > 0) {
            LoadPatientDetails();
        }
    }

    /**
     * Only stores the id; the caller must call LoadPatientDetails or wait for onActivityCreated.
     */
    public void SetPatientID(String patid) {
        patientID = patid;
    }

    public void LoadPatientDetails() {
        // A cancelled task never reaches onPostExecute, so only the newest request can fill the
        // lists.
        if(myTask != null && !myTask.completed)
            myTask.cancel(true);

        myTask = new PatientDetailsTask();
        myTask.applicationContext = getActivity();
        myTask.execute(patientID);
    }

    private void ProcessPatientDetails(final PatientDetails detailsResult) {
        // New adapters are created on each load, replacing the previous patient's rows.
        patientDetailsListView.setAdapter(new GenericKeyValueRecordAdapter(getActivity(), R.layout.list_patientdetails, detailsResult.GetValues()));
        patientContactsListView.setAdapter(new ContactPointRecordAdapter(getActivity(), R.layout.list_contactpoints, detailsResult.contactPoints));

        ViewGroup.LayoutParams contactParams = patientContactsListView.getLayoutParams();
        // The 45dp is converted to pixels and truncated per row; for example, 2 contacts at
        // density 1.5 give 67 px each, so 134 px.
        contactParams.height = detailsResult.contactPoints.length * (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());

        //set listener for patient contact points list view
        patientContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same contactPoints array that feeds the adapter, so
                // rows and contacts line up.
                selectedContact = detailsResult.contactPoints[position];

                // Type matching is exact and case-sensitive; a contact of any other type does
                // nothing when tapped.
                if(selectedContact.contactType.equals("Email")) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    String[] EmailList = {selectedContact.contactValue};

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, EmailList);
                    // The chooser lets the user pick the mail app; the address goes in EXTRA_EMAIL
                    // as a one-element array.
                    startActivity(Intent.createChooser(emailIntent, "Send your email in:"));
                }

                if(selectedContact.contactType.equals("Phone")) {
                    final CharSequence[] items = {"Call", "Text", "Cancel"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Pick an option");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Item indices follow the items array: 0 is Call, 1 is Text, 2 is
                            // Cancel.
                            switch(item) {
                                case 0:
                                    try {
                                        // ACTION_DIAL opens the dialer with the number filled in;
                                        // the user still places the call.
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                        String contactData = "tel:" + selectedContact.contactValue;
                                        callIntent.setData(Uri.parse(contactData));
                                        startActivity(callIntent);
                                    } catch(Exception e) {
                                        // startActivity throws when no installed app handles the
                                        // intent, which is caught here.
                                        ShowAlertDialog("Your device is unable to make calls.");
                                    }
                                    break;
                                case 1:
                                    try {
                                        // An sms: URI viewed this way opens a messaging app
                                        // addressed to the number.
                                        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                                        String contactData = "sms:" + selectedContact.contactValue;
                                        smsIntent.setData(Uri.parse(contactData));
                                        startActivity(smsIntent);
                                    } catch (Exception e) {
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

        // Revealed only after both lists are filled, so a partly loaded screen is never shown.
        patientDetailsContainer.setVisibility(View.VISIBLE);
    }

    private class PatientDetailsTask extends BaseAsyncTask<String, TLServiceResponse, TLServiceResponse> {
        /**
         * Set in onPostExecute only, so it stays false while the request runs or after a cancel.
         */
        private boolean completed = false;

        @Override
        protected TLServiceResponse doInBackground(String... params) {
            // params[0] is the patientID passed to execute.
            return TLServiceData.GetPatientDetails(applicationContext, Integer.parseInt(params[0]));
        }

        @Override
        protected void onPostExecute(TLServiceResponse response) {
            super.onPostExecute(response);

            // Marked done before the status checks, so a later load will not cancel this task.
            completed = true;

            //401: session expired
            if(response.statusid == SESSIONEXPIRED) {
                Logout();
            }
            else {
                // Other statuses are processed only if isResponseIdValid accepts them and the
                // fragment is still on its screen, and data must then be a PatientDetails.
                if(isResponseIdValid(response.statusid) && isAdded())
                    ProcessPatientDetails((PatientDetails)response.data);
            }
        }
    }
}
