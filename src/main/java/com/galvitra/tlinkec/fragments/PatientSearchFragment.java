package com.galvitra.tlinkec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galvitra.tlinkec.BaseAsyncTask;
import com.galvitra.tlinkec.BaseFragment;
import com.galvitra.tlinkec.PatientDetailsActivity;
import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.TLServiceData;
import com.galvitra.tlinkec.adapters.PatientResultRecordAdapter;
import com.galvitra.tlinkec.models.PatientResult;
import com.galvitra.tlinkec.models.TLServiceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches patients by a text term and loads further result pages as the list is scrolled to its
 * end.
 */
public class PatientSearchFragment extends BaseFragment implements AbsListView.OnScrollListener {
    private PatientSearchTask myTask;

    private Button btnSearch;                   //Search button next to the patient search text box
    private EditText txtSearch;                 //User input for search term textbox

    private ListView patientResultsListView;    //ListView for patient result records
    private String lastSearchText;              //Most recent search term
    private int visibleCount;                  //Number of visible list items when the next page was requested

    private int resultPage;                     // Pagination and onScroll variables
    private boolean hasMorePages;               // Pagination and onScroll variables

    private List<PatientResult> patients;    // Accumulated results of all loaded pages
    private boolean doUpdate;           // Pagination and onScroll variables

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make sure this Fragment keeps its state
        setRetainInstance(true);

        resultPage = 0;
        hasMorePages = false;

        patients = new ArrayList<PatientResult>();
        doUpdate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.patientsearch, container, false);

        patientResultsListView = (ListView)view.findViewById(R.id.list_patientresults);
        patientResultsListView.setOnScrollListener(this);

        //disable text suggestions for the search field
        txtSearch = (EditText)view.findViewById(R.id.et_search);
        txtSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        btnSearch = (Button)view.findViewById(R.id.btn_search);
        //seperate OnClickListener on the search button
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close virtual keyboard
                HideKeyboard(txtSearch);

                //reset list
                patients.clear();
                // A new term starts at page 0 with an empty result list, so results of the
                // previous term are not mixed in.
                resultPage = 0;

                Search(txtSearch.getText().toString(), 0);
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(lastSearchText != null && lastSearchText.length() > 0) {
            // The repeated search starts again from page 0, so the kept results are dropped.
            patients.clear();
            resultPage = 0;
            Search(lastSearchText, 0);
        }
    }

    public void Search(String searchText, int page) {
        // The term is stored before the length check. onActivityCreated repeats a search with it
        // when the view is recreated.
        lastSearchText = searchText;
        //only accepts search text length >= 2
        //if search text length < 2 -> alert user and end before MyTask.execute() is called
        if (searchText.length() > 1) {
            //if async task is not null and is running/in progress but has not completed (ongoing search is taking place), then cancel
            if (myTask != null && !myTask.completed)
                myTask.cancel(true);

            //begin asyncronous task
            myTask = new PatientSearchTask(this);
            myTask.applicationContext = getActivity();
            // The page number goes as a decimal string because the task takes only String
            // parameters.
            myTask.execute(searchText, String.format("%d", page));
        } else {
            ShowAlertDialog(getString(R.string.error_searchlength));
        }
    }

    private void ProcessPatientResults(PatientResult[] myResults) {
        if(myResults != null) {
            // A full page of 50 means another may follow, and a shorter page ends paging. If the
            // last page holds exactly 50, one more request is still made.
            hasMorePages = (myResults.length == 50);

            Collections.addAll(patients, myResults);
            //get new adapter with returned results
            patientResultsListView.setAdapter(new PatientResultRecordAdapter(getActivity(), R.layout.list_patientresults, patients.toArray(new PatientResult[patients.size()])));
            // Keeps the first newly loaded rows in view. With 50 earlier rows, 50 new and 8
            // visible when the page was requested, this gives 100 - 50 - 7 = 43.
            patientResultsListView.setSelection(patients.size() - myResults.length - Math.max(visibleCount - 1, 0));		//set scroll position after new items load

            patientResultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's own patient, as patients may have been cleared for a new search.
                    int patientid = ((PatientResult) parent.getItemAtPosition(position)).patientId;

                    PatientDetailsFragment fragment = (PatientDetailsFragment) getFragmentManager().findFragmentById(R.id.detailFragment);
                    // A two-pane layout shows details in the side fragment. Otherwise a separate
                    // activity receives the id as the "patientid" extra.
                    if (fragment != null && fragment.isInLayout()) {
                        fragment.SetPatientID(String.format("%d", patientid));
                        fragment.LoadPatientDetails();
                    } else {
                        Intent intent = new Intent(getActivity().getApplicationContext(), PatientDetailsActivity.class);
                        intent.putExtra("patientid", String.format("%d", patientid));
                        startActivity(intent);
                    }
                }
            });

            // onScroll is re-armed only after a non-null page arrives. Until then, scrolling to
            // the end requests nothing more.
            doUpdate = true;
        }
    }

    private class PatientSearchTask extends BaseAsyncTask<String, TLServiceResponse, TLServiceResponse> {
        private boolean completed = false;
        private PatientSearchFragment fragment;

        private PatientSearchTask(PatientSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected TLServiceResponse doInBackground(String... params) {
            // params are the term and the page string, in that order, as passed by Search.
            return TLServiceData.SearchPatients(applicationContext, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(TLServiceResponse response)
        {
            super.onPostExecute(response);

            completed = true;
            //401: session expired
            if(response.statusid == SESSIONEXPIRED) {
                Logout();
            }
            else {
                if(isResponseIdValid(response.statusid) && fragment.isAdded())
                    fragment.ProcessPatientResults((PatientResult[])response.data);
            }
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //used for the infinite scroll: loads the next page when the end of the list is reached

        if(hasMorePages) {
            //check if the last item of the listview is onscreen
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                // onScroll fires repeatedly while the end of the list stays visible, so doUpdate
                // lets only one page request through per load.
                if(doUpdate) {
                    resultPage++;
                    doUpdate = false;
                    // Records how many rows were visible so ProcessPatientResults can position the
                    // list after the page loads.
                    visibleCount = visibleItemCount;
                    Search(lastSearchText, resultPage);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //required by OnScrollListener, not used
    }
}
