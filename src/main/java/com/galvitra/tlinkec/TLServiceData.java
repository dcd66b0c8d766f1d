/*
 * Wraps each remote service call in the same pipeline: confirm connectivity, format a relative
 * path template, fetch it with TlinkApiClient.GetData, parse the body with Gson into the expected
 * model, and return the HTTP status plus the parsed data as a TLServiceResponse. A status of 0
 * means the connectivity check failed and no request was sent. Every call except AuthorizeUser and
 * Logoff reads the practice id from UserSession's context, so a login must have stored a
 * UserContext there first. Parsing errors are swallowed, which leaves data null but keeps the
 * status.
 */
package com.galvitra.tlinkec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.galvitra.tlinkec.models.AppointmentDetails;
import com.galvitra.tlinkec.models.AppointmentRecord;
import com.galvitra.tlinkec.models.FilterOption;
import com.galvitra.tlinkec.models.PatientDetails;
import com.galvitra.tlinkec.models.PatientResult;
import com.galvitra.tlinkec.models.TLServiceRawResponse;
import com.galvitra.tlinkec.models.TLServiceResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TLServiceData {

	/**
	 * TlinkApiClient appends these templates to the base URL, so none starts with a slash.
	 * Placeholder types must match the arguments; for example, %d needs an int practice id.
	 */
	private static final String PATH_AUTH = "User/AuthToken/?l=%s&p=%s&c=%s";
	private static final String PATH_APPOINTMENT_RECORDS = "Practices/%d/Schedule/?start=%s";
	private static final String PATH_PATIENT_SEARCH = "Practices/%d/Patients/Filter/%s/?page=%s";
	private static final String PATH_PATIENT_DETAILS = "Practices/%d/Patients/%d/";
	private static final String PATH_LOGOUT = "User/Logoff/";
	private static final String PATH_FILTER_OPTIONS = "v1/Practices/%d/FilterOptions/";
	private static final String PATH_APPOINTMENT_DETAILS = "v1/Practices/%d/Appointment/%d/";

	
	/**
	 * Sends the login, password and practice id as the l, p and c query parameters. Username and
	 * password are URL-encoded, so a space becomes +, but practiceid goes in as typed. On success,
	 * data is a UserContext whose session key later feeds the auth header.
	 */
	public static TLServiceResponse AuthorizeUser(Context myContext, String practiceid, String username, String password){
		TLServiceResponse response;
		if (hasActiveInternetConnection(myContext))
		{
			final TLServiceRawResponse rawResponse = TlinkApiClient.GetData(String.format(PATH_AUTH, URLEncoder.encode(username), URLEncoder.encode(password), practiceid));
			final Gson gson = new Gson();
			try{
				// A non-200 reply carries no reader, so parsing throws and the catch returns the
				// status with null data.
				UserContext data = gson.fromJson(rawResponse.reader, UserContext.class);
				response = new TLServiceResponse(rawResponse.statusid, data);
			}catch(Exception ex){
				response = new TLServiceResponse(rawResponse.statusid, null);	
			}
		}
		else
		{
			// 0 lies outside the HTTP range and differs from the 400 that GetData reports for
			// request failures, so callers can tell being offline from a server error.
			response = new TLServiceResponse(0,null);	
		}
		
		return response;
	}
	
	public static TLServiceResponse GetAppointments(Context myContext, String apptDate){
		TLServiceResponse response;
		if (hasActiveInternetConnection(myContext))
		{
			// apptDate is inserted into the query unencoded, so it must already be in the form the
			// service expects.
			final TLServiceRawResponse rawResponse = TlinkApiClient.GetData(String.format(PATH_APPOINTMENT_RECORDS, UserSession.getInstance().context.getPracticeId(),apptDate));
			final Gson gson = new Gson();
			try{
				AppointmentRecord[] data = gson.fromJson(rawResponse.reader, AppointmentRecord[].class);
				response = new TLServiceResponse(rawResponse.statusid, data);
			}catch(Exception ex){
				response = new TLServiceResponse(rawResponse.statusid, null);	
			}
		}
		else
		{
			response = new TLServiceResponse(0,null);	
		}
		
		return response;
	}
	
	public static TLServiceResponse GetAppointDetails(Context myContext, int appointmentId){
		TLServiceResponse response;
		if (hasActiveInternetConnection(myContext))
		{
			final TLServiceRawResponse rawResponse = TlinkApiClient.GetData(String.format(PATH_APPOINTMENT_DETAILS, UserSession.getInstance().context.getPracticeId(),appointmentId));
			final Gson gson = new Gson();
			try{
				AppointmentDetails data = gson.fromJson(rawResponse.reader, AppointmentDetails.class);
				response = new TLServiceResponse(rawResponse.statusid, data);
			}catch(Exception ex){
				response = new TLServiceResponse(rawResponse.statusid, null);	
			}
		}
		else
		{
			response = new TLServiceResponse(0,null);	
		}
		
		return response;
	}
	
	public static TLServiceResponse SearchPatients(Context myContext, String searchText, String page){
		TLServiceResponse response;
		if (hasActiveInternetConnection(myContext))
		{
			// URLEncoder leaves dots as they are, and the search text becomes a path segment, so
			// dots are escaped by hand; for example, "J.Smith" becomes "J%2eSmith". page is passed
			// through unencoded.
			final TLServiceRawResponse rawResponse = TlinkApiClient.GetData(String.format(PATH_PATIENT_SEARCH, UserSession.getInstance().context.getPracticeId(), URLEncoder.encode(searchText).replace(".", "%2e"), page));
			final Gson gson = new Gson();
			try{
				PatientResult[] data = gson.fromJson(rawResponse.reader, PatientResult[].class);
				response = new TLServiceResponse(rawResponse.statusid, data);
			}catch(Exception ex){
				response = new TLServiceResponse(rawResponse.statusid, null);	
			}
		}
		else
		{
			response = new TLServiceResponse(0,null);	
		}
		
		return response;
	}
	
	public static TLServiceResponse GetPatientDetails(Context myContext, int patientid){
		TLServiceResponse response;
		if (hasActiveInternetConnection(myContext))
		{
			final TLServiceRawResponse rawResponse = TlinkApiClient.GetData(String.format(PATH_PATIENT_DETAILS, UserSession.getInstance().context.getPracticeId(), patientid));
			final Gson gson = new Gson();
			try{
				PatientDetails data = gson.fromJson(rawResponse.reader, PatientDetails.class);
				response = new TLServiceResponse(rawResponse.statusid, data);
			}catch(Exception ex){
				response = new TLServiceResponse(rawResponse.statusid, null);	
			}
		}
		else{
			response = new TLServiceResponse(0,null);
		}
		
		return response;
	}
	
	public static TLServiceResponse GetFilterOptions(Context myContext){
		TLServiceResponse response;
		if (hasActiveInternetConnection(myContext))
		{
			final TLServiceRawResponse rawResponse = TlinkApiClient.GetData(String.format(PATH_FILTER_OPTIONS, UserSession.getInstance().context.getPracticeId()));
			final Gson gson = new Gson();
			try{
				FilterOption[] data = gson.fromJson(rawResponse.reader, FilterOption[].class);
				response = new TLServiceResponse(rawResponse.statusid, data);
			}catch(Exception ex){
				response = new TLServiceResponse(rawResponse.statusid, null);	
			}
		}
		else
		{
			response = new TLServiceResponse(0,null);	
		}
		
		return response;
	}
	
	public static TLServiceResponse Logoff(Context myContext){
		TLServiceResponse response;
		if (hasActiveInternetConnection(myContext))
		{
			// No body is parsed because only the status matters here. GetData still adds the
			// session key header while UserSession's context is set.
			final TLServiceRawResponse rawResponse = TlinkApiClient.GetData(PATH_LOGOUT);
			response = new TLServiceResponse(rawResponse.statusid, null);
		}
		else
		{
			response = new TLServiceResponse(0,null);	
		}
		
		return response;
	}
	
	/**
	 * A two-stage check: some network must be active, and then a blocking GET to a check URL must
	 * answer 200. Because it blocks, it has to run off the main thread, as LoginTask does. Any
	 * IOException, including a connect timeout after 1500 ms, yields false.
	 */
	private static boolean hasActiveInternetConnection(Context context) {
	    if (isNetworkAvailable(context)) {
	        try {
	            // The tlink.checkurl system property overrides the default probe address.
	            HttpURLConnection urlc = (HttpURLConnection) (new URL(System.getProperty("tlink.checkurl", "http://www.google.com")).openConnection());
	            urlc.setRequestProperty("User-Agent", "Test");
	            urlc.setRequestProperty("Connection", "close");
	            urlc.setConnectTimeout(1500); 
	            urlc.connect();
	            int responseCode = urlc.getResponseCode();
	            urlc.disconnect();
	            return (responseCode == HttpURLConnection.HTTP_OK);
	        } catch (IOException e) {
	        }
	    }
	    return false;
	}
	
	/**
	 * Only tests that an active network exists, not that it can reach anything; the HTTP probe
	 * covers that.
	 */
	private static boolean isNetworkAvailable(Context myContext) {
		ConnectivityManager cm = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null;
	}



}
