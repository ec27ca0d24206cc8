package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getStaffCard. The data object is one program in the same shape as a wallet card;
 * callers read its card_status, where "single" marks a staff card, without a null check.
 */
public class WalletStaffData {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("data")
    @Expose
    private WalletProgram data;

    public String getStatus() {
        return status;
    }

    public WalletProgram getData() {
        return data;
    }
}
