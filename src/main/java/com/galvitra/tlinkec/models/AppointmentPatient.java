/*
 * Gson-mapped patient reference nested in each appointment record, holding only ID and name.
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

public class AppointmentPatient {
    @SerializedName("PatientID")
    public int patientId;

    @SerializedName("PatientName")
    public String patientName;

}
