/*
 * Gson-mapped patient record with contact points and address; GetValues builds the fixed set of
 * labelled rows shown for the patient.
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;
import com.galvitra.tlinkec.TLUtility;

public class PatientDetails {

    @SerializedName("PatientContactPoints")
    public ContactPoint[] contactPoints;

    @SerializedName("PatientAddress")
    public PatientAddress patientAddress;

    @SerializedName("PatientDOB")
    public String patientDOB;

    @SerializedName("PatientID")
    public int patientId;

    @SerializedName("PMSPatientID")
    public String pmsPatientId;

    @SerializedName("PatientName")
    public String patientName;

    //-----------------------------------------------------
    // Helpers
    //-----------------------------------------------------

    public GenericKeyValue[] GetValues() {
        // Rows always come as Name, Patient ID, D.O.B., Address. The birth date is reformatted
        // through TLUtility.ConvertDateToStringWithFormat with pattern "MMM d, yyyy", and the
        // address text comes from PatientAddress.toString, so patientAddress must be non-null.
        return new GenericKeyValue[] {
                new GenericKeyValue("Name", patientName),
                new GenericKeyValue("Patient ID", pmsPatientId),
                new GenericKeyValue("D.O.B.", TLUtility.ConvertDateToStringWithFormat(patientDOB, "MMM d, yyyy")),
                new GenericKeyValue("Address", patientAddress.toString())
        };
    }
}
