/*
 * Gson model grouping one program's card data, rewards and outlet locations under the keys
 * CardData, Rewards and Locations. Each part is null when its key is missing, so callers check
 * each one separately.
 */
package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProgramDetails {
    @SerializedName("CardData")
    @Expose
    private CardDetailsData cardData = null;

    @SerializedName("Rewards")
    @Expose
    private ArrayList<RewardsDetails> rewardsList = null;

    /**
     * The Locations array is exposed as outletList, so getOutletList returns the LocationDetails
     * entries.
     */
    @SerializedName("Locations")
    @Expose
    private ArrayList<LocationDetails> outletList = null;

    public ArrayList<RewardsDetails> getRewardsList() {
        return rewardsList;
    }

    public void setRewardsList(ArrayList<RewardsDetails> rewardsList) {
        this.rewardsList = rewardsList;
    }

    public ArrayList<LocationDetails> getOutletList() {
        return outletList;
    }

    public void setOutletList(ArrayList<LocationDetails> outletList) {
        this.outletList = outletList;
    }

    public CardDetailsData getCardData() {
        return cardData;
    }

    public void setCardData(CardDetailsData cardData) {
        this.cardData = cardData;
    }
}
