/*
 * Gson-mapped summary of one appointment, with getters that derive display strings: a status code,
 * a doctor-and-location line, and the time split into clock part and AM/PM marker.
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

public class AppointmentRecord {
    @SerializedName("OptedOutCount")
    public int OptedOutCount;

    @SerializedName("AppointmentStatus")
    public String appointmentStatus;

    @SerializedName("AppointmentDateTime")
    public String appointmentDateTime;

    @SerializedName("AppointmentDoctor")
    public AppointmentDoctor doctor;

    @SerializedName("AppointmentID")
    public int appointmentId;

    @SerializedName("AppointmentLocation")
    public AppointmentLocation location;

    @SerializedName("AppointmentPatient")
    public AppointmentPatient patient;

    //-----------------------------------------------------
    // Convenience
    //-----------------------------------------------------

    public String getAppointmentStatus() {
        // Any nonzero opt-out count overrides the stored status with "optedout"; an empty status
        // falls back to "1".
        if (OptedOutCount != 0) {
            return "optedout";
        } else {
            return appointmentStatus.length() > 0 ? appointmentStatus : "1";
        }
    }

    public String getDocLoc() {
        StringBuilder s = new StringBuilder();
        s.append(doctor.getDoctorName());
        // The separator is added only when a location name exists; doctor and location must both
        // be non-null.
        if (location.locationName.length() > 0) {
            s.append(" | " + location.locationName);
        }

        return s.toString();
    }

    public String getAppointmentTimeFormatted() {
        // Expects date, time and marker separated by spaces: a time token "09:30:00" yields
        // "09:30". Fewer than two space-separated tokens, or a time without a colon, throws.
        String temp = appointmentDateTime.split(" ")[1];
        return temp.split(":")[0] + ":" + temp.split(":")[1];
    }

    public String getAppointmentTimeAMPM() {
        // Takes the third space-separated token, so the same three-part format is required.
        return appointmentDateTime.split(" ")[2];
    }
}
