package com.sysalin.malaysia.utilities.object;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;

/**
 * A program in the consumer's wallet, stored in the local Sugar database (table PROGRAM). Sugar
 * names each column after its field in snake case (consumerId is consumer_id, programID is
 * program_id, serialNumber is serial_number), and raw queries name those columns, so renaming a
 * field changes the schema. Sugar builds rows through the no-argument constructor.
 */
public class Program extends SugarRecord {

    /**
     * The signed-in consumer the row belongs to (column consumer_id).
     */
    private int consumerId;

    /**
     * Column program_id.
     */
    private String programID;

    /**
     * The voucher or card serial (column serial_number). One program id can have several
     * rows that differ only here.
     */
    private String serialNumber;

    private String memberID;
    private String merchantID;
    /**
     * Kept as text, as the server sends it; for example "191".
     */
    private String countryIndex;

    /**
     * 1 membership card, 2 store card, 3 voucher.
     */
    private int programType;

    private int programCategory;
    private String programTitle;
    private String merchantName;
    private String programPoints;
    /**
     * Callers read the last four characters as the year, and "2099" means no expiry.
     */
    private String programExpiryDate;

    private String downloadDate;
    private String programTextColor;
    /**
     * "1" shows the program title on the card. Must not be null: callers trim it.
     */
    private String displayTitleFlag;

    /**
     * "1" shows the merchant logo on the card.
     */
    private String displayLogoFlag;

    private String merchantLogoURL;
    private String programBackgroundImgURL;
    private String merchantWebsite;
    /**
     * Benefits and terms are HTML.
     */
    private String benefits;

    private String tnc;
    private boolean newFlag;
    private boolean paidFlag;
    private boolean voucherStripe;
    private boolean newsVoucherFlag;
    /**
     * Set to 1 during auto-sync when the server still lists the program; rows left at 0 are
     * deleted. Not a column, so every row read from the database starts at 0 and a mark from an
     * earlier sync cannot survive a save.
     */
    @Ignore
    private int availablestatus;

    /**
     * Not a column: Sugar skips @Ignore fields, so a row read back from the database has an
     * empty list.
     */
    @Ignore
    private ArrayList<ParticipatingOutlet> outletList = new ArrayList<>();

    public Program() {
    }

    public void setConsumerId(int consumerId) {
        this.consumerId = consumerId;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getCountryIndex() {
        return countryIndex;
    }

    public void setCountryIndex(String countryIndex) {
        this.countryIndex = countryIndex;
    }

    public int getProgramType() {
        return programType;
    }

    public void setProgramType(int programType) {
        this.programType = programType;
    }

    public int getProgramCategory() {
        return programCategory;
    }

    public void setProgramCategory(int programCategory) {
        this.programCategory = programCategory;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getProgramPoints() {
        return programPoints;
    }

    public void setProgramPoints(String programPoints) {
        this.programPoints = programPoints;
    }

    public String getProgramExpiryDate() {
        return programExpiryDate;
    }

    public void setProgramExpiryDate(String programExpiryDate) {
        this.programExpiryDate = programExpiryDate;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public String getProgramTextColor() {
        return programTextColor;
    }

    public void setProgramTextColor(String programTextColor) {
        this.programTextColor = programTextColor;
    }

    public String getDisplayTitleFlag() {
        return displayTitleFlag;
    }

    public void setDisplayTitleFlag(String displayTitleFlag) {
        this.displayTitleFlag = displayTitleFlag;
    }

    public String getDisplayLogoFlag() {
        return displayLogoFlag;
    }

    public void setDisplayLogoFlag(String displayLogoFlag) {
        this.displayLogoFlag = displayLogoFlag;
    }

    public String getMerchantLogoURL() {
        return merchantLogoURL;
    }

    public void setMerchantLogoURL(String merchantLogoURL) {
        this.merchantLogoURL = merchantLogoURL;
    }

    public String getProgramBackgroundImgURL() {
        return programBackgroundImgURL;
    }

    public void setProgramBackgroundImgURL(String programBackgroundImgURL) {
        this.programBackgroundImgURL = programBackgroundImgURL;
    }

    public String getMerchantWebsite() {
        return merchantWebsite;
    }

    public void setMerchantWebsite(String merchantWebsite) {
        this.merchantWebsite = merchantWebsite;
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

    public boolean getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public boolean getPaidFlag() {
        return paidFlag;
    }

    public void setPaidFlag(boolean paidFlag) {
        this.paidFlag = paidFlag;
    }

    public boolean getVoucherStripe() {
        return voucherStripe;
    }

    public void setVoucherStripe(boolean voucherStripe) {
        this.voucherStripe = voucherStripe;
    }

    public boolean getNewsVoucherFlag() {
        return newsVoucherFlag;
    }

    public void setNewsVoucherFlag(boolean newsVoucherFlag) {
        this.newsVoucherFlag = newsVoucherFlag;
    }

    public int getAvailablestatus() {
        return availablestatus;
    }

    public void setAvailablestatus(int availablestatus) {
        this.availablestatus = availablestatus;
    }

    public ArrayList<ParticipatingOutlet> getOutletList() {
        return outletList;
    }
}
