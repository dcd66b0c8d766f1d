/*
 * Gson-mapped responsible person with a name and contact points; AppointmentDetails flattens these
 * into one list.
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

public class ResponsiblePersonDetails {
    @SerializedName("ResponsiblePersonName")
    public String ResponsiblePersonName;

    @SerializedName("ResponsiblePersonContactPoints")
    public ContactPoint[] ResponsiblePersonContactPoints;

    //-----------------------------------------------------
    // Helpers
    //-----------------------------------------------------

    public GenericKeyValue[] GetValues() {
        // Only the name becomes a row; the contact points are left out of this list.
        return new GenericKeyValue[] {
                new GenericKeyValue("Name", ResponsiblePersonName)
        };
    }
}
