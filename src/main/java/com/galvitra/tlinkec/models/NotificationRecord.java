/*
 * Gson-mapped record of one notification within an appointment's details, with a helper that
 * collapses its free-text status into one of three image keys: "sent", "confirmedyes" or
 * "confirmedno".
 */
package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

public class NotificationRecord {

    @SerializedName("NotificationID")
    public int notificationId;

    @SerializedName("NotificationMode")
    public int notificationMode;

    @SerializedName("NotificationStatus")
    public String notificationStatus;

    @SerializedName("LastResultDateTime")
    public String lastResultDateTime;

    @SerializedName("Recipient")
    public String recipient;

    @SerializedName("SentDateTime")
    public String sentDateTime;

    //-----------------------------------------------------
    // Helpers
    //-----------------------------------------------------

    public String GetNotificationStatusForImage() {
        String response;

        // Mode 3 forces "Sent" unless the status is already a plain Confirmed Yes or No, so mode 3
        // with "Answered Yes" gives "sent". The later branches accept Answered and Confirmed
        // wordings case-insensitively, and any unrecognised status also becomes "Sent".
        if (notificationMode == 3 && !notificationStatus.equalsIgnoreCase("Confirmed Yes") && !notificationStatus.equalsIgnoreCase("Confirmed No")) {
            response = "Sent";
        } else if (notificationStatus.equalsIgnoreCase("Answered Yes")
                || notificationStatus.equalsIgnoreCase("Answered Confirmed Yes")
                || notificationStatus.equalsIgnoreCase("Confirmed Yes")) {
            response = "Confirmed Yes";
        } else if (notificationStatus.equalsIgnoreCase("Answered No")
                || notificationStatus.equalsIgnoreCase("Answered Confirmed No")
                || notificationStatus.equalsIgnoreCase("Confirmed No")) {
            response = "Confirmed No";
        } else {
            response = "Sent";
        }

        // Spaces are stripped and case lowered to form the key, so "Confirmed Yes" becomes
        // "confirmedyes".
        return response.replace(" ", "").toLowerCase();
    }
}
