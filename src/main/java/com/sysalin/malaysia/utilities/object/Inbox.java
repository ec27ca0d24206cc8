package com.sysalin.malaysia.utilities.object;

import java.util.ArrayList;

/**
 * One inbox message. The inbox list fills the summary values (merchant, ids, types, title, dates,
 * read flag, vouchers) through the setters; the message-details reply fills the rest through the
 * 11-argument constructor.
 */
public class Inbox {

    private int countryIndex;
    private String merchantID;
    private String merchantName;
    /**
     * "none" when the merchant has no logo. Must not be null: the list row trims it.
     */
    private String merchantLogoURL;

    private String messageId;
    /**
     * Only 2 shows the participation section in the detail screen.
     */
    private int messageType;

    /**
     * 2, 3 and 4 pick the row's badge in the inbox list.
     */
    private int messageSubType;

    private String messageTitle;
    private String messageSendDate;
    /**
     * "none" when the message has no end date. Must not be null: the list row trims it.
     */
    private String validUntil;

    private boolean readStatus;
    /**
     * Voucher ids attached to the message; a first entry of "none" means there are none.
     */
    private ArrayList<String> mailVouchers = new ArrayList<>();

    /**
     * The detail values below come from the message-details reply. An HTML URL, when
     * present, is shown instead of the description.
     */
    private String messageDescription;

    private String htmlURL;
    private String voucherStatusMessage;
    private String brandLogo;
    private String brandName;
    private String voucherTitle;
    private String voucherUrl;
    /**
     * Gallery image URLs. Starts empty rather than null, since the detail screen loops over
     * it.
     */
    private ArrayList<String> messageImages = new ArrayList<>();

    public Inbox() {
    }

    /**
     * Built from one message-details reply. Arguments are positional: tag p1 is the title,
     * p2 the gallery images, p3 to p8 the description, HTML URL, voucher status message,
     * brand logo, brand name and valid-until date, then the send date the caller already
     * has, then p11 the merchant name and p12 the merchant logo URL. The voucher title and
     * URL (p9, p10) are set afterwards through their setters.
     */
    public Inbox(String messageTitle, ArrayList<String> messageImages, String messageDescription,
                 String htmlURL, String voucherStatusMessage, String brandLogo, String brandName,
                 String validUntil, String messageSendDate, String merchantName,
                 String merchantLogoURL) {
        this.messageTitle = messageTitle;
        this.messageImages = messageImages;
        this.messageDescription = messageDescription;
        this.htmlURL = htmlURL;
        this.voucherStatusMessage = voucherStatusMessage;
        this.brandLogo = brandLogo;
        this.brandName = brandName;
        this.validUntil = validUntil;
        this.messageSendDate = messageSendDate;
        this.merchantName = merchantName;
        this.merchantLogoURL = merchantLogoURL;
    }

    public int getCountryIndex() {
        return countryIndex;
    }

    public void setCountryIndex(int countryIndex) {
        this.countryIndex = countryIndex;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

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

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageSubType() {
        return messageSubType;
    }

    public void setMessageSubType(int messageSubType) {
        this.messageSubType = messageSubType;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageSendDate() {
        return messageSendDate;
    }

    public void setMessageSendDate(String messageSendDate) {
        this.messageSendDate = messageSendDate;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public boolean getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public ArrayList<String> getMailVouchers() {
        return mailVouchers;
    }

    public void setMailVouchers(ArrayList<String> mailVouchers) {
        this.mailVouchers = mailVouchers;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public String getHtmlURL() {
        return htmlURL;
    }

    public String getVoucherStatusMessage() {
        return voucherStatusMessage;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getVoucherTitle() {
        return voucherTitle;
    }

    public void setVoucherTitle(String voucherTitle) {
        this.voucherTitle = voucherTitle;
    }

    public String getVoucherUrl() {
        return voucherUrl;
    }

    public void setVoucherUrl(String voucherUrl) {
        this.voucherUrl = voucherUrl;
    }

    public ArrayList<String> getMessageImages() {
        return messageImages;
    }
}
