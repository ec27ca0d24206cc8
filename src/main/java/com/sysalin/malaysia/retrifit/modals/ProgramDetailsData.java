package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getProgramsDetails. The CardData, Rewards and Locations of one program sit in the
 * data object, which is null when the key is absent.
 */
public class ProgramDetailsData {

    @SerializedName("data")
    @Expose
    private ProgramDetails data;

    public ProgramDetails getData() {
        return data;
    }
}
