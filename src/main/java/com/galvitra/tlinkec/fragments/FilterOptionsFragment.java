/*
 * Loads the available location and provider filter options in the background and shows them as two
 * checkable lists, each sized to its item count. onCreateView starts FilterOptionsTask, whose
 * onPostExecute passes the returned options to ProcessFilterOptions. That method splits the
 * options by type, pre-checks those whose ids are in the saved selections from MyContext(), and
 * hides any section that has no options. The OK button either stores the saved selections for the
 * current practice or stores empty lists, then calls caller.UpdateFilter(), so caller must be set
 * before the user can press OK.
 */
package com.galvitra.tlinkec.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galvitra.tlinkec.BaseAsyncTask;
import com.galvitra.tlinkec.BaseFragment;
import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.TLServiceData;
import com.galvitra.tlinkec.adapters.FilterOptionArrayAdapter;
import com.galvitra.tlinkec.models.FilterOption;
import com.galvitra.tlinkec.models.TLServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class FilterOptionsFragment extends BaseFragment {
    Button btnOK;
    CheckBox cbSaveFilters;
    RelativeLayout locationContainer, providerContainer;
    ListView locationListView, providerListView;
    public AppointmentsListFragment caller;		//"caller" reference to parent fragment, updated when the filter is applied
    private ArrayAdapter<FilterOption> locationAdapter, providerAdapter;
    /**
     * Status id that makes the task call Logout() instead of processing the response.
     */
    protected static final int SESSIONEXPIRED = 401;

    /**
     * Because the instance is retained, onCreateView can run again for the same object, and this
     * flag limits the checkbox seeding to the first run.
     */
    boolean isInitialLoad = true;
    boolean initialSavedFilters;

    /**
     * Rebuilt on each result and handed to the adapters, so the list views show these same lists.
     */
    List<FilterOption> possibleLocations = new ArrayList<FilterOption>();
    List<FilterOption> possibleProviders = new ArrayList<FilterOption>();

    /**
     * Latest load request, kept so that a new load can cancel one still in flight.
     */
    private FilterOptionsTask myTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make sure this Fragment keeps its state
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filteroptions, container, false);

        initialSavedFilters = MyContext().hasSavedFilters();

        // The load starts before the views below are looked up, but onPostExecute runs on the main
        // thread after this method returns, so the list views and containers are assigned by the
        // time ProcessFilterOptions uses them.
        LoadFilterOptions();

        btnOK  = (Button)view.findViewById(R.id.btn_ok);

        cbSaveFilters = (CheckBox)view.findViewById(R.id.CheckBoxSaveFilter);
        // On later view creations the checkbox is not set from initialSavedFilters.
        if(isInitialLoad)
            cbSaveFilters.setChecked(initialSavedFilters);

        locationContainer = (RelativeLayout)view.findViewById(R.id.layout_location);
        providerContainer = (RelativeLayout)view.findViewById(R.id.layout_providers);

        locationListView = (ListView)view.findViewById(R.id.list_filterlocations);
        providerListView = (ListView)view.findViewById(R.id.list_filterproviders);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists stored here are the same MyContext() lists that ProcessFilterOptions
                // reads to pre-check items.
                if(cbSaveFilters.isChecked()) {
                    //persist filter selections
                    PutFilters("Location", "" + MyContext().getPracticeId(), MyContext().savedLocationFilters);
                    PutFilters("Provider", "" + MyContext().getPracticeId(), MyContext().savedProviderFilters);
                }
                else {
                    //persist empty lists (clear previous setting)
                    PutFilters("Location", "" + MyContext().getPracticeId(), new ArrayList<String>());
                    PutFilters("Provider", "" + MyContext().getPracticeId(), new ArrayList<String>());
                }

                // Runs whether or not the filters were stored; a null caller throws here.
                caller.UpdateFilter();
            }
        });

        isInitialLoad = false;

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void LoadFilterOptions() {
        // A cancelled AsyncTask never reaches onPostExecute, so a stale result cannot overwrite a
        // newer one.
        if(myTask != null && !myTask.completed)
            myTask.cancel(true);

        myTask = new FilterOptionsTask(this);
        myTask.applicationContext = getActivity();
        myTask.execute();
    }

    private void ProcessFilterOptions(FilterOption[] options) {
        // Cleared first so that a repeated load does not add the same options twice.
        possibleLocations.clear();
        possibleProviders.clear();
        for (FilterOption f: options) {
            // The type match ignores case, and an option matching neither type is not shown; ids
            // are compared as strings against the saved lists.
            if(f.FilterType.equalsIgnoreCase("Location")) {
                //for each FilterOption object, check if it is in the stored location lists of checked items
                if (MyContext().savedLocationFilters.contains(""+f.id))
                    f.setChecked(true);

                possibleLocations.add(f);
            }
            if(f.FilterType.equalsIgnoreCase("Provider")) {
                //for each FilterOption object, check if it is in the stored provider lists of checked items
                if (MyContext().savedProviderFilters.contains(""+f.id))
                    f.setChecked(true);

                possibleProviders.add(f);
            }
        }

        //apply customized adapter to location list
        if(possibleLocations.size() > 0) {
            locationAdapter = new FilterOptionArrayAdapter(getActivity(), possibleLocations, "Location");
            locationListView.setAdapter(locationAdapter);

            //adjust the list height to the number of list items, 49dp per item
            ViewGroup.LayoutParams params = locationListView.getLayoutParams();
            // The 49dp is converted to pixels and truncated once, then multiplied; for example, 3
            // locations at density 2.0 give 98 px each, so 294 px.
            params.height = possibleLocations.size() * (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49, getResources().getDisplayMetrics());
            locationContainer.setVisibility(View.VISIBLE);
        }
        else {
            // With no locations the whole section is hidden rather than left as an empty list.
            locationContainer.setVisibility(View.GONE);
        }

        //apply customized adapter to provider list
        if(possibleProviders.size() > 0) {
            providerAdapter = new FilterOptionArrayAdapter(getActivity(), possibleProviders, "Provider");
            providerListView.setAdapter(providerAdapter);

            //adjust the list height to the number of list items, 49dp per item
            ViewGroup.LayoutParams params = providerListView.getLayoutParams();
            params.height = possibleProviders.size() * (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49, getResources().getDisplayMetrics());

            providerContainer.setVisibility(View.VISIBLE);
        }
        else {
            providerContainer.setVisibility(View.GONE);
        }
    }

    private class FilterOptionsTask extends BaseAsyncTask<String, TLServiceResponse, TLServiceResponse> {
        /**
         * Set only in onPostExecute, so it stays false while the task runs or if it was cancelled.
         */
        private boolean completed = false;
        private FilterOptionsFragment fragment;

        private FilterOptionsTask(FilterOptionsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        protected TLServiceResponse doInBackground(String... params) {
            return TLServiceData.GetFilterOptions(applicationContext);
        }

        @Override
        protected void onPostExecute(TLServiceResponse response) {
            super.onPostExecute(response);

            // Marked complete before the status checks, so a later load will not try to cancel
            // this task.
            completed = true;

            // 401 logs out. Any other status is processed only if isResponseIdValid accepts it
            // and the fragment is still on its screen, and data must then be a FilterOption array.
            if (response.statusid == SESSIONEXPIRED) {
                fragment.Logout();
            } else {
                if (isResponseIdValid(response.statusid) && fragment.isAdded())
                    fragment.ProcessFilterOptions((FilterOption[]) response.data);
            }
        }
    }
}
