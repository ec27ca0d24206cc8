package com.sysalin.malaysia.utilities.object;

/**
 * One outlet where a program can be used. Text values may be empty or "none"/"nil", which the
 * adapters skip. Latitude and longitude are 0 when unknown, and a 0 hides the map button.
 */
public class ParticipatingOutlet {

    private String outletID;
    private String outletName;
    /**
     * The building line of the address. The accessor keeps its spelling, getOutletBuiding.
     */
    private String outletBuiding;
    private String outletAddress;
    private String outletOpHours;
    private String outletContact;
    private double outletLatitude;
    private double outletLongitude;

    public String getOutletID() {
        return outletID;
    }

    public void setOutletID(String outletID) {
        this.outletID = outletID;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getOutletBuiding() {
        return outletBuiding;
    }

    public void setOutletBuiding(String outletBuiding) {
        this.outletBuiding = outletBuiding;
    }

    public String getOutletAddress() {
        return outletAddress;
    }

    public void setOutletAddress(String outletAddress) {
        this.outletAddress = outletAddress;
    }

    public String getOutletOpHours() {
        return outletOpHours;
    }

    public void setOutletOpHours(String outletOpHours) {
        this.outletOpHours = outletOpHours;
    }

    public String getOutletContact() {
        return outletContact;
    }

    public void setOutletContact(String outletContact) {
        this.outletContact = outletContact;
    }

    public double getOutletLatitude() {
        return outletLatitude;
    }

    public void setOutletLatitude(double outletLatitude) {
        this.outletLatitude = outletLatitude;
    }

    public double getOutletLongitude() {
        return outletLongitude;
    }

    public void setOutletLongitude(double outletLongitude) {
        this.outletLongitude = outletLongitude;
    }
}
