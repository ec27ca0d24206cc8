package com.sysalin.malaysia.utilities.object;

/**
 * One punch slot. The status is the raw slot text, such as "star", "tick", "empty", "gifted" or
 * "togift"; callers compare it ignoring case.
 */
public class Punches {

    private String status;

    public Punches(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
