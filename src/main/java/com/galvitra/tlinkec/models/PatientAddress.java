package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

/**
 * Postal address of a patient, shown on one line.
 */
public class PatientAddress {
    @SerializedName("Address1")
    public String address1;

    @SerializedName("Address2")
    public String address2;

    @SerializedName("City")
    public String city;

    @SerializedName("State")
    public String state;

    @SerializedName("Zip")
    public String zip;

    @Override
    public String toString() {
        // Empty parts are left out, e.g. "12 Oak St, Springfield, IL 62701".
        StringBuilder s = new StringBuilder();
        for (String part : new String[] { address1, address2, city, state + " " + zip }) {
            if (part.trim().length() > 0) {
                s.append(s.length() > 0 ? ", " : "").append(part.trim());
            }
        }
        return s.toString();
    }
}
