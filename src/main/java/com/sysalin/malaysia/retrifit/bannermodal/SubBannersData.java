/*
 * Gson model for the bannersItemListCmd response, mapping the SubBanners array to a list of
 * Service. A response without that key leaves the getter returning null.
 */
package com.sysalin.malaysia.retrifit.bannermodal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubBannersData {

    @SerializedName("SubBanners")
    @Expose
    private ArrayList<Service> subBannersList = null;

    public ArrayList<Service> getSubBannersList() {
        return subBannersList;
    }

    public void setSubBannersList(ArrayList<Service> subBannersList) {
        this.subBannersList = subBannersList;
    }

}
