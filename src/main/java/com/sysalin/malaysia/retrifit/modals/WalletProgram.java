/*
 * Holds one wallet program entry as a plain data object: Gson fills the exposed fields from the
 * JSON keys given by @SerializedName, and @Parcel lets the companion Parcelable wrapper copy the
 * same fields into a Parcel. Every field, including points and expiry, is kept as a String, and
 * the getters and setters only read and write those fields. loadImage is the one piece of
 * behaviour, fetching a Bitmap through a background task.
 */
package com.sysalin.malaysia.retrifit.modals;

import android.graphics.Bitmap;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.task.BrowseMerchantImageAsyncTask;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import timber.log.Timber;

@Parcel
public class WalletProgram {

    @Expose
    @SerializedName("program_id")
    private String programId;


    @Expose
    @SerializedName("program_title")
    private String programTitle;

    @Expose
    @SerializedName("member_id")
    private String member_id;

    @Expose
    @SerializedName("img_url")
    private String programBackgroundImgURL;

    @Expose
    @SerializedName("expire_date")
    private String programExpiryDate;

    @Expose
    @SerializedName("program_type")
    private String programType;

    /**
     * The balance arrives as text under the key balance; this class does no numeric parsing.
     */
    @Expose
    @SerializedName("balance")
    private String programPoints;

    @Expose
    @SerializedName("country_index")
    private String countryIndex;

    String serialNo = "";

    @Expose
    @SerializedName("merchant_name")
    private String merchantName;

    @Expose
    @SerializedName("merchant_id")
    private String merchantId;

    @Expose
    @SerializedName("sub_type")
    private String programCategory;

    /**
     * Starts as an empty string rather than null, so a JSON response without card_status still
     * leaves a non-null value after Gson builds the object.
     */
    @Expose
    @SerializedName("card_status")
    private String cardStatus = "";

    @Expose
    @SerializedName("staff_id")
    private String staffId;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public String getProgramBackgroundImgURL() {
        return programBackgroundImgURL;
    }

    public void setProgramBackgroundImgURL(String programBackgroundImgURL) {
        this.programBackgroundImgURL = programBackgroundImgURL;
    }

    public String getProgramExpiryDate() {
        return programExpiryDate;
    }

    public void setProgramExpiryDate(String programExpiryDate) {
        this.programExpiryDate = programExpiryDate;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public String getProgramPoints() {
        return programPoints;
    }

    public void setProgramPoints(String programPoints) {
        this.programPoints = programPoints;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getCountryIndex() {
        return countryIndex;
    }

    public void setCountryIndex(String countryIndex) {
        this.countryIndex = countryIndex;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getProgramCategory() {
        return programCategory;
    }

    public void setProgramCategory(String programCategory) {
        this.programCategory = programCategory;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    /**
     * Runs BrowseMerchantImageAsyncTask with the given URL and then waits on get(), so the calling
     * thread is held until the task returns its Bitmap. The img_url argument is used, not the
     * stored background URL. Returns null when NetworkChecker reports no connection, or when get()
     * throws, in which case the message is logged through Timber.
     */
    public Bitmap loadImage(String img_url) {


        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            BrowseMerchantImageAsyncTask getImgtask = new BrowseMerchantImageAsyncTask();

            getImgtask.execute(img_url);
            try {
                return getImgtask.get();

            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
        }
        return null;
    }
}
