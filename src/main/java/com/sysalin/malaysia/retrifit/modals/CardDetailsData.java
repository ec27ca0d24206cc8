/*
 * Gson model for one card's display data, mixing plain strings with two nested objects:
 * SeekbarData under spinner_data and CircleData under circle_data. Gson matches fields by their
 * @SerializedName key, not by where they sit among the getters, so the interleaved layout has no
 * effect on parsing. Any field whose key is missing stays null. Counts and amounts are kept as
 * text, and turning them into numbers is left to the caller.
 */
package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardDetailsData {

    @SerializedName("puncheddata")
    @Expose
    private String punchedData;


    /**
     * Gson's String adapter also accepts JSON numbers, so "totalpunches": 10 arrives as the text
     * "10". A numeric parse on the caller's side fails on a null or empty value.
     */
    @SerializedName("totalpunches")
    @Expose
    private String totalPunches;

    public String getPunchSlotStatus() {
        return punchSlotStatus;
    }

    public void setPunchSlotStatus(String punchSlotStatus) {
        this.punchSlotStatus = punchSlotStatus;
    }

    @SerializedName("punch_slot_status")
    @Expose
    private String punchSlotStatus;
    @SerializedName("punchquantity")
    @Expose
    private String punchQuantity;
    @SerializedName("can_gift")
    @Expose
    private String canGift;

    /**
     * Nested object read from the spinner_data key. A missing key or an explicit null leaves it
     * null, so getSeekbarData must be checked before its list is read.
     */
    @SerializedName("spinner_data")
    @Expose
    private SeekbarData seekbarData = null;


    /**
     * The Java name differs from the key: this field holds the ProgramTitleSettings value, and
     * MerchantLogoSettings below fills canDisplayLogo. Both stay raw strings with no conversion to
     * boolean.
     */
    @SerializedName("ProgramTitleSettings")
    @Expose
    private String canDisplayProgramName;


    @SerializedName("MerchantLogoSettings")
    @Expose
    private String canDisplayLogo;


    /**
     * The key amttopurchase has no underscores, unlike amt_to_purchase in RewardsDetails. The two
     * keys are separate, and each must match its JSON key exactly.
     */
    @SerializedName("amttopurchase")
    @Expose
    private String amtToPurchase;


    /**
     * Stores the punch_package_desc text under the Java name punchStr, which is read through
     * getPunchStr.
     */
    @SerializedName("punch_package_desc")
    @Expose
    private String punchStr;

    @SerializedName("Description")
    @Expose
    private String description;

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    @SerializedName("Tnc")
    @Expose
    private String tnc;


    /**
     * renewal_data and upgrade_data are each read as a single string, so a JSON object or array
     * under either key makes Gson fail the whole parse.
     */
    @SerializedName("renewal_data")
    @Expose
    private String renewalCriteria;


    @SerializedName("upgrade_data")
    @Expose
    private String upgradeCriteria;

    public String getPointExpiry() {
        return pointExpiry;
    }

    public void setPointExpiry(String pointExpiry) {
        this.pointExpiry = pointExpiry;
    }

    @SerializedName("PointExpiry")
    @Expose
    private String pointExpiry;


    public CircleData getCircleData() {
        return circleData;
    }

    public void setCircleData(CircleData circleData) {
        this.circleData = circleData;
    }

    @SerializedName("circle_data")
    @Expose
    private CircleData circleData;

    public String getPunchStr() {
        return punchStr;
    }

    public void setPunchStr(String punchStr) {
        this.punchStr = punchStr;
    }


    public String getTotalPunches() {
        return totalPunches;
    }

    public void setTotalPunches(String totalPunches) {
        this.totalPunches = totalPunches;
    }


    public String getAmtToPurchase() {
        return amtToPurchase;
    }

    public void setAmtToPurchase(String amtToPurchase) {
        this.amtToPurchase = amtToPurchase;
    }

    public String getPunchedData() {
        return punchedData;
    }

    public void setPunchedData(String punchedData) {
        this.punchedData = punchedData;
    }

    public String getPunchQuantity() {
        return punchQuantity;
    }

    public void setPunchQuantity(String punchQuantity) {
        this.punchQuantity = punchQuantity;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRenewalCriteria() {
        return renewalCriteria;
    }

    public void setRenewalCriteria(String renewalCriteria) {
        this.renewalCriteria = renewalCriteria;
    }

    public String getUpgradeCriteria() {
        return upgradeCriteria;
    }

    public void setUpgradeCriteria(String upgradeCriteria) {
        this.upgradeCriteria = upgradeCriteria;
    }

    public String getCanGift() {
        return canGift;
    }

    public void setCanGift(String canGift) {
        this.canGift = canGift;
    }

    public SeekbarData getSeekbarData() {
        return seekbarData;
    }

    public void setSeekbarData(SeekbarData seekbarData) {
        this.seekbarData = seekbarData;
    }

    public String getCanDisplayProgramName() {
        return canDisplayProgramName;
    }

    public void setCanDisplayProgramName(String canDisplayProgramName) {
        this.canDisplayProgramName = canDisplayProgramName;
    }

    public String getCanDisplayLogo() {
        return canDisplayLogo;
    }

    public void setCanDisplayLogo(String canDisplayLogo) {
        this.canDisplayLogo = canDisplayLogo;
    }

    /**
     * FontColor is kept as received, and no color parsing happens here.
     */
    @SerializedName("FontColor")
    @Expose
    private String textColorCode;

    public String getTextColorCode() {
        return textColorCode;
    }

    public void setTextColorCode(String textColorCode) {
        this.textColorCode = textColorCode;
    }

    @SerializedName("LogoURL")
    @Expose
    private String logoUrl;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
