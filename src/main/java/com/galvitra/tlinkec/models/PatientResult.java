/*
 * Gson-mapped patient result holding ID, name and the value read from the JSON "Email" key.
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

public class PatientResult {
    @SerializedName("Email")
    public String patientEmail;

    @SerializedName("PatientID")
    public int patientId;

    @SerializedName("PatientName")
    public String patientName;
}
