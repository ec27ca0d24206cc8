package com.sysalin.malaysia.retrifit.bannermodal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the SubBannersData list that PoketItemDetailsCmdVersion1 answers with: a named
 * item and its details text.
 */
public class ServiceDetails {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("details")
    @Expose
    private String details;
}
