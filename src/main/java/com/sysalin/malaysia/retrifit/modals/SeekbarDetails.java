/*
 * Gson model for one seekbar step: card title, required amount and position, all as strings.
 */
package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeekbarDetails {

    @SerializedName("CardTitle")
    @Expose
    private String CardTitle;

    public String getCardTitle() {
        return CardTitle;
    }

    /**
     * The field is named CardTitle with a capital letter, so the setter assigns it without this
     * because the parameter cardTitle differs in case.
     */
    public void setCardTitle(String cardTitle) {
        CardTitle = cardTitle;
    }

    @SerializedName("required_amt")
    @Expose
    private String requiredAmt;

    public String getRequiredAmt() {
        return requiredAmt;
    }

    public void setRequiredAmt(String requiredAmt) {
        this.requiredAmt = requiredAmt;
    }

    /**
     * Maps the postion key with that exact spelling, and the position stays a string.
     */
    @SerializedName("postion")
    @Expose
    private String postion;

    public String getPostion() {
        return postion;
    }

    public void setPostion(String postion) {
        this.postion = postion;
    }

}
