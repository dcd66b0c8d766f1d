/*
 * Gson-mapped doctor reference inside an appointment record, exposing its ID and display name
 * through getters; AppointmentRecord.getDocLoc reads the name.
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

public class AppointmentDoctor {

    @SerializedName("DoctorID")
    private int doctorId;

    @SerializedName("DoctorName")
    private String doctorName;
    //-----------------------------------------------------
    // Convenience
    //-----------------------------------------------------

    public int getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }
}
