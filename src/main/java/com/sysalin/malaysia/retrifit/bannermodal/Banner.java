package com.sysalin.malaysia.retrifit.bannermodal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One banner of the MainBanners list. bannertype picks what a tap does (roadassistwithcall,
 * roadassistwithoutcall, triggerurl, triggerphone, triggeremail, normal, cms, onesubbanner,
 * compared ignoring case) and must not be null.
 *
 * Banner travels in intents through Parcels.wrap, which uses the hand-written
 * Banner$$Parcelable. That wrapper reaches fields by their Java names as strings, so renaming,
 * adding or removing a field here means the same change there.
 */
@Parcel
public class Banner {

    /**
     * Sent as main_category_id when the banner's services are listed. A null id lists nothing.
     */
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * The toolbar title of the services screen, and the page title when the banner opens a URL.
     */
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("bannertype")
    @Expose
    private String bannerType;

    /**
     * The action's value: a phone number, URL, e-mail address or CMS content.
     */
    @SerializedName("details")
    @Expose
    private String details;

    /**
     * The text shown in a dialog for roadassistwithoutcall, instead of details.
     */
    @SerializedName("errormessage")
    @Expose
    private String errorMessage;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getDetails() {
        return details;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "Banner{id=" + id + ", title=" + title + ", bannerType=" + bannerType + ", details="
                + details + ", errorMessage=" + errorMessage + "}";
    }
}
