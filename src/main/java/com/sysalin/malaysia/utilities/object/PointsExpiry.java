package com.sysalin.malaysia.utilities.object;

/**
 * One row of a points-expiry list.
 */
public class PointsExpiry {

    private String month;

    public String getMonth() {
        return month;
    }
}
