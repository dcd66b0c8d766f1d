/*
 * Holds the signed-in session. Gson fills the four annotated fields from the auth response, and
 * defaultActivity sets the telephony flag and the filter lists after login.
 */
package com.galvitra.tlinkec;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserContext {

	@SerializedName("sessionkey")
	private String sessionKey;
	@SerializedName("StaffName")
	private String staffName;
	@SerializedName("PracticeName")
	private String practiceName;
	@SerializedName("PracticeID")
	private int practiceId;
	public boolean hasTelephony;
	public List<String> savedLocationFilters;
	public List<String> savedProviderFilters;
	
	public String getSessionKey() {
		return sessionKey;
	}
	public String getStaffName() {
		return staffName;
	}
	public String getPracticeName() {
		return practiceName;
	}
	public int getPracticeId() {
		return practiceId;
	}
	
	/**
	 * A session counts as valid only when the server returned a session key.
	 */
	public boolean isValid(){
		return sessionKey != null;
	}
	
	/**
	 * Both lists must be non-null, or this throws NullPointerException.
	 */
	public boolean hasSavedFilters(){
		return (savedLocationFilters.size() > 0 || savedProviderFilters.size() > 0);
	}
}
