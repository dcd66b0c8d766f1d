/*
 * Gson-mapped location reference of an appointment record; getDocLoc appends its name when
 * non-empty.
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

public class AppointmentLocation {
    @SerializedName("LocationID")
    public int locationId;

    @SerializedName("LocationName")
    public String locationName;

}
