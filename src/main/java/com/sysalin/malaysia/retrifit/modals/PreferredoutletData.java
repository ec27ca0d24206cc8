/*
 * Gson model for the getPreferredOutletListCmd response, mapping the outlet_data array to a
 * PreferredOutlet list that is null if the key is absent. Serializing it also requires its
 * elements to be serializable.
 */
package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PreferredoutletData implements Serializable {

    @SerializedName("outlet_data")
    @Expose
    private List<PreferredOutlet> preferredOutlet = null;

    public List<PreferredOutlet> getPreferredOutlet() {
        return preferredOutlet;
    }

    public void setPreferredOutlet(List<PreferredOutlet> preferredOutlet) {
        this.preferredOutlet = preferredOutlet;
    }
}
