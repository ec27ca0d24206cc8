/*
 * Gson model for one entry of the Rewards list in ProgramDetails. Every value, including the
 * amount, is a string, and a missing key leaves its field null.
 */
package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardsDetails {


    @SerializedName("program_id")
    @Expose
    private String programId;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /**
     * The amt_to_purchase value is stored as rewardsPoint, so getRewardsPoint returns whatever
     * text arrives under amt_to_purchase.
     */
    @SerializedName("amt_to_purchase")
    @Expose
    private String rewardsPoint;

    public String getRewardsPoint() {
        return rewardsPoint;
    }

    public void setRewardsPoint(String rewardsPoint) {
        this.rewardsPoint = rewardsPoint;
    }

    /**
     * img_url is stored in programBackgroundImgURL as unchecked text.
     */
    @SerializedName("img_url")
    @Expose
    private String programBackgroundImgURL;

    public String getProgramBackgroundImgURL() {
        return programBackgroundImgURL;
    }

    public void setProgramBackgroundImgURL(String programBackgroundImgURL) {
        this.programBackgroundImgURL = programBackgroundImgURL;
    }

    @SerializedName("program_title")
    @Expose
    private String programTitle;

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    /**
     * Terms here come from the vctnc key, whereas CardDetailsData reads its terms from Tnc.
     */
    @SerializedName("vctnc")
    @Expose
    private String tnc;


    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    @SerializedName("program_type")
    @Expose
    private String programType;

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }
}
