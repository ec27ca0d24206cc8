package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the Locations list in ProgramDetails. Values may be empty or "none"/"nil", which
 * the outlet list skips.
 */
public class LocationDetails {

    @SerializedName("outlet_name")
    @Expose
    private String outletName;

    /**
     * The key is outlet_building; the field and accessors keep the spelling
     * getOutletBuiding.
     */
    @SerializedName("outlet_building")
    @Expose
    private String outletBuiding;

    @SerializedName("outlet_address")
    @Expose
    private String outletAddress;

    @SerializedName("city_and_postal")
    @Expose
    private String cityAndPostal;

    /**
     * HTML, shown through Html.fromHtml.
     */
    @SerializedName("outlet_op_hours")
    @Expose
    private String outletOpHours;

    /**
     * A phone number; "~" characters are dropped before display.
     */
    @SerializedName("outlet_contact")
    @Expose
    private String outletContact;

    public String getOutletName() {
        return outletName;
    }

    public String getOutletBuiding() {
        return outletBuiding;
    }

    public String getOutletAddress() {
        return outletAddress;
    }

    public String getCityAndPostal() {
        return cityAndPostal;
    }

    public String getOutletOpHours() {
        return outletOpHours;
    }

    public String getOutletContact() {
        return outletContact;
    }
}
