/*
 * Gson-mapped appointment information that GetValues turns into ordered display rows: each
 * procedure, then duration, location and provider, each skipped when empty.
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppointmentInformation {

    @SerializedName("Duration")
    public String Duration;

    @SerializedName("LocationName")
    public String LocationName;

    @SerializedName("ProcedureNames")
    public String[] ProcedureNames;

    @SerializedName("ProviderName")
    public String ProviderName;

    //-----------------------------------------------------
    // Helpers
    //-----------------------------------------------------

    public GenericKeyValue[] GetValues() {
        List<GenericKeyValue> details = new ArrayList<GenericKeyValue>();

        // Rows are built only when there is a usable duration (non-empty and not "0") or at least
        // one procedure. Otherwise the result is empty even if location or provider are set, so
        // Duration "0" with no procedures yields zero rows. All four fields must be non-null here.
        if ((Duration.length() > 0 && !Duration.equalsIgnoreCase("0")) || ProcedureNames.length > 0) {
            for (String r : ProcedureNames) {
                details.add(new GenericKeyValue("Procedure", r));
            }

            if (Duration.length() > 0 && !Duration.equalsIgnoreCase("0")) {
                details.add(new GenericKeyValue("Duration", Duration));
            }

            if (LocationName.length() > 0) {
                details.add(new GenericKeyValue("Location", LocationName));
            }

            if (ProviderName.length() > 0) {
                details.add(new GenericKeyValue("Provider", ProviderName));
            }
        }

        return details.toArray(new GenericKeyValue[details.size()]);
    }
}
