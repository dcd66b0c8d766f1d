package com.galvitra.tlinkec.models;

import com.google.gson.annotations.SerializedName;

/**
 * One location or provider the schedule can be filtered by; FilterType says which.
 */
public class FilterOption {
    @SerializedName("FilterID")
    public int id;

    @SerializedName("FilterName")
    public String FilterName;

    @SerializedName("FilterType")
    public String FilterType;

    private transient boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
