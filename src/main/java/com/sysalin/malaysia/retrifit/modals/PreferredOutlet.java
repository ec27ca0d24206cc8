package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One outlet of the outlet_data list. Serializable because PreferredoutletData is. Screens also
 * build instances themselves, such as an id "0" entry for no choice.
 */
public class PreferredOutlet implements Serializable {

    @SerializedName("outlet_id")
    @Expose
    private String outletId;

    @SerializedName("outlet_name")
    @Expose
    private String outletName;

    public PreferredOutlet() {
    }

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }
}
