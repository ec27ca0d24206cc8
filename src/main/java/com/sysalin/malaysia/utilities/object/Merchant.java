/*
 * Holds a merchant's brand details for the program detail screens as a plain mutable bean: each
 * value is set through its setter and read back unchanged, with no parsing, validation or copying.
 * Nothing must be set before reading, so unset text values read as null, while the gallery and
 * address lists read as empty until replaced.
 */
package com.sysalin.malaysia.utilities.object;

import java.util.ArrayList;

/**
 * A merchant's brand details as the program detail screens show them. Text values may be empty or
 * "none", which the screens skip.
 */
public class Merchant {

    private String merchantName;
    private String merchantLogoURL;
    private String merchantSubCategory;
    private String merchantInfo;
    private String merchantEmail;
    private String merchantWebsiteUrl;
    private String merchantFbUrl;
    private String merchantinstagramUrl;

    /**
     * Both lists start empty rather than null, since a caller reads getMerchantAddress().size()
     * without a null check.
     */
    private ArrayList<String> merchantGalleryURLs = new ArrayList<>();
    private ArrayList<String> merchantAddress = new ArrayList<>();

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantLogoURL() {
        return merchantLogoURL;
    }

    public void setMerchantLogoURL(String merchantLogoURL) {
        this.merchantLogoURL = merchantLogoURL;
    }

    public String getMerchantSubCategory() {
        return merchantSubCategory;
    }

    public void setMerchantSubCategory(String merchantSubCategory) {
        this.merchantSubCategory = merchantSubCategory;
    }

    public String getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(String merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public String getMerchantEmail() {
        return merchantEmail;
    }

    public void setMerchantEmail(String merchantEmail) {
        this.merchantEmail = merchantEmail;
    }

    public String getMerchantWebsiteUrl() {
        return merchantWebsiteUrl;
    }

    public void setMerchantWebsiteUrl(String merchantWebsiteUrl) {
        this.merchantWebsiteUrl = merchantWebsiteUrl;
    }

    public String getMerchantFbUrl() {
        return merchantFbUrl;
    }

    public void setMerchantFbUrl(String merchantFbUrl) {
        this.merchantFbUrl = merchantFbUrl;
    }

    public String getMerchantinstagramUrl() {
        return merchantinstagramUrl;
    }

    public void setMerchantinstagramUrl(String merchantinstagramUrl) {
        this.merchantinstagramUrl = merchantinstagramUrl;
    }

    public ArrayList<String> getMerchantGalleryURLs() {
        return merchantGalleryURLs;
    }

    /**
     * Stores the given list itself, not a copy, so later edits to the caller's list show here; a
     * null argument would replace the empty default that readers rely on.
     */
    public void setMerchantGalleryURLs(ArrayList<String> merchantGalleryURLs) {
        this.merchantGalleryURLs = merchantGalleryURLs;
    }

    /**
     * Returns the live list, so adding to it changes this merchant's addresses.
     */
    public ArrayList<String> getMerchantAddress() {
        return merchantAddress;
    }

    /**
     * As with the gallery setter, the list is kept by reference, and it must not be null because
     * callers read its size without a check.
     */
    public void setMerchantAddress(ArrayList<String> merchantAddress) {
        this.merchantAddress = merchantAddress;
    }
}
