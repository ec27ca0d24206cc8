/*
 * Gson model for two point figures with their descriptions, a currency string and two
 * running-number strings. All are kept as raw text and are null when their keys are absent.
 */
package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CircleData {

    @SerializedName("point1")
    @Expose
    private String point1;

    public String getPoint1() {
        return point1;
    }

    public void setPoint1(String point1) {
        this.point1 = point1;
    }

    @SerializedName("desc1")
    @Expose
    private String pointDesc1;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Only one currency key, currency1, is mapped, so point2 and pointDesc2 have no currency of
     * their own here.
     */
    @SerializedName("currency1")
    @Expose
    private String currency;

    public String getPointDesc1() {
        return pointDesc1;
    }

    public void setPointDesc1(String pointDesc1) {
        this.pointDesc1 = pointDesc1;
    }

    /**
     * The key is points2 with an s, while the first is point1. Gson needs each spelled exactly, so
     * changing this key to match the first would stop point2 from being filled.
     */
    @SerializedName("points2")
    @Expose
    private String point2;

    public String getPoint2() {
        return point2;
    }

    public void setPoint2(String point2) {
        this.point2 = point2;
    }

    @SerializedName("desc2")
    @Expose
    private String pointDesc2;

    public String getPointDesc2() {
        return pointDesc2;
    }

    public void setPointDesc2(String pointDesc2) {
        this.pointDesc2 = pointDesc2;
    }

    /**
     * run_no_only fills serialNo and full_run_no fills runningNo. The getters follow the Java
     * names, not the keys.
     */
    @SerializedName("run_no_only")
    @Expose
    private String serialNo;

    @SerializedName("full_run_no")
    @Expose
    private String runningNo;


    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getRunningNo() {
        return runningNo;
    }

    public void setRunningNo(String runningNo) {
        this.runningNo = runningNo;
    }
}
