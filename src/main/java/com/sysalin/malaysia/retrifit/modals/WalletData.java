package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getAllPrograms and getAllProgramsTest. The data object holds the Cards and Vouchers
 * lists and is null when the key is absent.
 */
public class WalletData {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("data")
    @Expose
    private AllPrograms data;

    public String getStatus() {
        return status;
    }

    public AllPrograms getData() {
        return data;
    }
}
