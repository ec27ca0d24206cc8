/*
 * Gson model for the bannersItemDetailsCmd response: the array under SubBannersData becomes a list
 * of ServiceDetails, which stays null when the key is missing.
 */
package com.sysalin.malaysia.retrifit.bannermodal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceData {

    @SerializedName("SubBannersData")
    @Expose
    private ArrayList<ServiceDetails> subBannersData = null;

    public ArrayList<ServiceDetails> getSubBannersData() {
        return subBannersData;
    }

    public void setSubBannersData(ArrayList<ServiceDetails> subBannersData) {
        this.subBannersData = subBannersData;
    }

}
