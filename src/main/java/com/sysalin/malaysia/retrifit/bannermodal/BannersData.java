/*
 * Gson model for the listBrowseBannersCmd response, holding the MainBanners array as a list of
 * Banner. The list stays null when the key is absent.
 */
package com.sysalin.malaysia.retrifit.bannermodal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannersData {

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
