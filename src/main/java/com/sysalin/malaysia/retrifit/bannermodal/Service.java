package com.sysalin.malaysia.retrifit.bannermodal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sub-banner of the SubBanners list. subbannertype picks what a tap does (voucher, cms,
 * triggerurl, triggerphone, triggeremail, compared ignoring case), and details carries that
 * action's value.
 */
public class Service {

    /**
     * Also the page title when the service opens a URL.
     */
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("subbannertype")
    @Expose
    private String subBannerType;

    /**
     * A URL, phone number, e-mail address, CMS content, or for vouchers "~"-separated
     * fields.
     */
    @SerializedName("details")
    @Expose
    private String details;

    public String getName() {
        return name;
    }

    public String getSubBannerType() {
        return subBannerType;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "Service{name=" + name + ", subBannerType=" + subBannerType + ", details=" + details
                + "}";
    }
}
