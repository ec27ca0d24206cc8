package com.sysalin.malaysia.utilities.object;

import java.util.ArrayList;

/**
 * A program as browsing and the program detail screens see it. Browse lists fill the summary
 * values; the detail tasks also fill the merchant, the banner lists, rewards and outlets.
 */
public class BrowseProgram {

    private String programID;
    private String merchantID;
    /**
     * Ids of the welcome and birthday rewards, passed on as the "welcome_birthday_ids" extra.
     */
    private String programRewardsID;

    private String programName;
    /**
     * 1 membership card, 2 store card, 3 voucher.
     */
    private int programType;

    /**
     * Prices are text: "free", "none", "0" or an amount. The list adapter rewrites "free" to
     * "0" through the setters.
     */
    private String originalPrice;

    private String currentPrice;
    private String currency;
    private String outletID;
    private String outletName;
    /**
     * Shown as is before the outlet name, so it carries its own unit.
     */
    private String distance;

    private String countryIndex;
    private String merchantName;
    private String programImageURL;
    /**
     * Must not be null: the list adapter calls isEmpty on it.
     */
    private String bannerImageURL;

    /**
     * Must not be null: the list adapter trims it; "none" or empty hides the line.
     */
    private String programRewards;

    /**
     * "Yes" when the consumer already holds the program.
     */
    private String displayPoketed;

    private String expiryDetails;
    /**
     * Benefits and terms are HTML.
     */
    private String benefits;

    private String tnc;
    /**
     * Only the detail tasks fill this; a list item from browsing leaves it null.
     */
    private Merchant merchantDetails;

    /**
     * Three parallel lists, one entry per banner image: the URL, its name (for example
     * "Gold Card:1") and its logo flag ("1" shows the logo). Names and logos must be at least as
     * long as the URLs.
     */
    private ArrayList<String> programImageURLs = new ArrayList<>();

    private ArrayList<String> programNames = new ArrayList<>();
    private ArrayList<String> programLogos = new ArrayList<>();
    /**
     * Lists start empty rather than null, since the detail screen hands them to adapters directly.
     */
    private ArrayList<Rewards> rewardsList = new ArrayList<>();

    private ArrayList<ParticipatingOutlet> outletList = new ArrayList<>();

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getProgramRewardsID() {
        return programRewardsID;
    }

    public void setProgramRewardsID(String programRewardsID) {
        this.programRewardsID = programRewardsID;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public int getProgramType() {
        return programType;
    }

    public void setProgramType(int programType) {
        this.programType = programType;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCountryIndex() {
        return countryIndex;
    }

    public void setCountryIndex(String countryIndex) {
        this.countryIndex = countryIndex;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getProgramImageURL() {
        return programImageURL;
    }

    public void setProgramImageURL(String programImageURL) {
        this.programImageURL = programImageURL;
    }

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public String getProgramRewards() {
        return programRewards;
    }

    public void setProgramRewards(String programRewards) {
        this.programRewards = programRewards;
    }

    public String getDisplayPoketed() {
        return displayPoketed;
    }

    public void setDisplayPoketed(String displayPoketed) {
        this.displayPoketed = displayPoketed;
    }

    public String getExpiryDetails() {
        return expiryDetails;
    }

    public void setExpiryDetails(String expiryDetails) {
        this.expiryDetails = expiryDetails;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public Merchant getMerchantDetails() {
        return merchantDetails;
    }

    public void setMerchantDetails(Merchant merchantDetails) {
        this.merchantDetails = merchantDetails;
    }

    public ArrayList<String> getProgramImageURLs() {
        return programImageURLs;
    }

    public void setProgramImageURLs(ArrayList<String> programImageURLs) {
        this.programImageURLs = programImageURLs;
    }

    public ArrayList<String> getProgramNames() {
        return programNames;
    }

    public void setProgramNames(ArrayList<String> programNames) {
        this.programNames = programNames;
    }

    public ArrayList<String> getProgramLogos() {
        return programLogos;
    }

    public void setProgramLogos(ArrayList<String> programLogos) {
        this.programLogos = programLogos;
    }

    public ArrayList<Rewards> getRewardsList() {
        return rewardsList;
    }

    public void setRewardsList(ArrayList<Rewards> rewardsList) {
        this.rewardsList = rewardsList;
    }

    public ArrayList<ParticipatingOutlet> getOutletList() {
        return outletList;
    }

    public void setOutletList(ArrayList<ParticipatingOutlet> outletList) {
        this.outletList = outletList;
    }
}
