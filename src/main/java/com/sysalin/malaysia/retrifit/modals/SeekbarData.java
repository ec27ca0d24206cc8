/*
 * Gson model for the spinner_data object in CardDetailsData. It holds a list of SeekbarDetails
 * steps under spin_array, plus three summary strings for accumulated spending, the last position's
 * amount and the current status.
 */
package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeekbarData {

    @SerializedName("spin_array")
    @Expose
    private List<SeekbarDetails> seekbarArray = null;

    public List<SeekbarDetails> getSeekbarArray() {
        return seekbarArray;
    }

    public void setSeekbarArray(List<SeekbarDetails> seekbarArray) {
        this.seekbarArray = seekbarArray;
    }

    /**
     * Spending arrives as a string, so any numeric comparison with a step's required_amt has to
     * parse both values first.
     */
    @SerializedName("customeraccumulated_spending")
    @Expose
    private String customerAccumulatedSpending;

    public String getCustomerAccumulatedSpending() {
        return customerAccumulatedSpending;
    }

    public void setCustomerAccumulatedSpending(String customerAccumulatedSpending) {
        this.customerAccumulatedSpending = customerAccumulatedSpending;
    }


    public String getLastPostionAmount() {
        return lastPostionAmount;
    }

    public void setLastPostionAmount(String lastPostionAmount) {
        this.lastPostionAmount = lastPostionAmount;
    }

    /**
     * The keys last_postion_amount and curent_status are matched letter for letter, and the Java
     * names keep the same spelling.
     */
    @SerializedName("last_postion_amount")
    @Expose
    private String lastPostionAmount;


    public String getCurentStatus() {
        return curentStatus;
    }

    public void setCurentStatus(String curentStatus) {
        this.curentStatus = curentStatus;
    }

    @SerializedName("curent_status")
    @Expose
    private String curentStatus;

}
