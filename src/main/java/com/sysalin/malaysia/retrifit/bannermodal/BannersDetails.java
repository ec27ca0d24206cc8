/*
 * Gson model with the same shape as BannersData: the MainBanners array becomes a Banner list,
 * which is left null if the response lacks that key.
 */
package com.sysalin.malaysia.retrifit.bannermodal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannersDetails {

    @SerializedName("MainBanners")
    @Expose
    private ArrayList<Banner> bannersList = null;

    public ArrayList<Banner> getBannersList() {
        return bannersList;
    }

    public void setBannersList(ArrayList<Banner> bannersList) {
        this.bannersList = bannersList;
    }

}
