/*
 * Gson-mapped contact entry whose display label is the subtype for phone entries and the type for
 * everything else.
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

public class ContactPoint {
    @SerializedName("ContactType")
    public String contactType;

    @SerializedName("ContactValue")
    public String contactValue;

    @SerializedName("ContactSubType")
    public String contactSubType;

    //-----------------------------------------------------
    // Helpers
    //-----------------------------------------------------

    public String GetDisplayLabel() {
        // The match ignores case, so type "PHONE" with subtype "Mobile" gives "Mobile", while type
        // "Email" gives "Email".
        return contactType.equalsIgnoreCase("phone") ? contactSubType : contactType;
    }
}
