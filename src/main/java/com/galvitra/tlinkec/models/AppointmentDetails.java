/*
 * Gson-mapped model of one appointment's detail record, with a helper that flattens the
 * responsible persons into one contact list for display. GetResponsiblePersonValues walks
 * ResponsiblePersonDetails in order and, for each named person, emits a synthetic Name entry
 * followed by that person's own contact points.
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppointmentDetails {

    @SerializedName("AppointmentID")
    public int appointmentId;

    @SerializedName("Notifications")
    public NotificationRecord[] notifications;

    @SerializedName("PatientDetails")
    public PatientDetails patientDetails;

    @SerializedName("ResponsiblePersonDetails")
    public ResponsiblePersonDetails[] ResponsiblePersonDetails;

    @SerializedName("AppointmentInformation")
    public AppointmentInformation AppointmentInformation;

    //-----------------------------------------------------
    // Helpers
    //-----------------------------------------------------

    public ContactPoint[] GetResponsiblePersonValues() {
        List<ContactPoint> details = new ArrayList<ContactPoint>();

        for (ResponsiblePersonDetails r : ResponsiblePersonDetails) {
            ContactPoint cp = new ContactPoint();

            // A person with an empty name is skipped along with their contact points. For example,
            // persons "A" with two points and "" with one give three entries: A's Name label, then
            // A's two points.
            if (r.ResponsiblePersonName.length() > 0) {
                cp.contactType = "Name";
                cp.contactValue = r.ResponsiblePersonName;
                cp.contactSubType = "Label";
                details.add(cp);

                for (ContactPoint c : r.ResponsiblePersonContactPoints) {
                    details.add(c);
                }
            }
        }

        // A null person array or null name throws before this is reached.
        return details.toArray(new ContactPoint[details.size()]);
    }
}
