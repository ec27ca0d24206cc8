package com.sysalin.malaysia.utilities.object;

import com.sysalin.malaysia.util.StringUtil;

import java.util.List;

/**
 * A consumer as the sign-in, sign-up and profile replies describe it.
 */
public class Consumer {

    private String userID = "";
    private String consumerEmail = "";
    private String consumerPassword = "";
    private String status = "";
    private String fullname = "";
    private String promptMessage = "";
    private String deviceTokenID = "0";
    private String gender = "";
    private String mobileNo = "";
    private int verifiedFlag;
    private int walletProgramAvailability;
    private String profileImageURL = "";
    private String pnsStringForceToLogout = "";
    private String dateOfBirth = "";
    private String preferredOutlet = "";

    /**
     * From the profile reply (p1 to p7, the first item of each). The mobile number is "code,number";
     * the image tag's item holds the parts "imageUrl@@dateOfBirth@@preferredOutletId".
     */
    public Consumer(String userID, String firstName, String lastName, String mobileNo, String consumerEmail, String gender, String profileImageURL) {
        this.status = "1";
        this.userID = userID;
        this.fullname = (firstName + " " + lastName).trim();
        this.mobileNo = mobileNo;
        this.consumerEmail = consumerEmail;
        this.gender = gender;
        List<String> parts = StringUtil.extractInnerData(profileImageURL);
        this.profileImageURL = parts.get(0);
        if (parts.size() >= 3) {
            this.dateOfBirth = parts.get(1);
            this.preferredOutlet = parts.get(2);
        }
    }

    /**
     * From the sign-in reply. The token is the text of p7, whose items are: device token id, gender,
     * mobile number ("code number"), mobile verified flag, wallet program availability, profile
     * image URL, and the push string that signs the account out on its other devices. The points
     * and stamps are not kept.
     */
    public Consumer(String consumerEmail, String consumerPassword, int loginMode, String deviceToken, String status, String fullname, String messageCode, String promptMessage,
                    String userID, int currentStamps, String token, String pointsExpiry, String pointsEarn, String pointsRemaining, int stampsCollected) {
        this(consumerEmail, consumerPassword, deviceToken, status, fullname, messageCode, promptMessage, userID, currentStamps, "", pointsExpiry, pointsEarn, pointsRemaining, stampsCollected);
        List<String> details = StringUtil.extractData(token);
        if (details.size() >= 7) {
            this.deviceTokenID = details.get(0);
            this.gender = details.get(1);
            this.mobileNo = details.get(2);
            this.verifiedFlag = Integer.parseInt(details.get(3));
            this.walletProgramAvailability = Integer.parseInt(details.get(4));
            this.profileImageURL = details.get(5);
            this.pnsStringForceToLogout = details.get(6);
        }
    }

    /**
     * From the sign-up reply; the points and stamps are not kept. The image value (p7's item) holds
     * the parts "deviceTokenId@@gender@@mobile (code,number)@@verified flag@@wallet program
     * availability@@imageUrl" of the new session.
     */
    public Consumer(String consumerEmail, String consumerPassword, String deviceToken, String status, String fullname, String messageCode, String promptMessage,
                    String userID, int currentStamps, String profileImageURL, String pointsExpiry, String pointsEarn, String pointsRemaining, int stampsCollected) {
        this.consumerEmail = consumerEmail;
        this.consumerPassword = consumerPassword;
        this.status = status;
        this.fullname = fullname;
        this.promptMessage = promptMessage;
        this.userID = userID;
        this.profileImageURL = profileImageURL;
        List<String> parts = StringUtil.extractInnerData(profileImageURL);
        if (parts.size() >= 6) {
            this.deviceTokenID = parts.get(0);
            this.gender = parts.get(1);
            this.mobileNo = parts.get(2);
            this.verifiedFlag = Integer.parseInt(parts.get(3));
            this.walletProgramAvailability = Integer.parseInt(parts.get(4));
            this.profileImageURL = parts.get(5);
        }
    }

    public String getStatus() {
        return status;
    }

    public String getUserID() {
        return userID;
    }

    public String getConsumerEmail() {
        return consumerEmail;
    }

    public String getConsumerPassword() {
        return consumerPassword;
    }

    public String getFullname() {
        return fullname;
    }

    public String getGender() {
        return gender;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public String getDeviceTokenID() {
        return deviceTokenID;
    }

    public String getPnsStringForceToLogout() {
        return pnsStringForceToLogout;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getPreferredOutlet() {
        return preferredOutlet;
    }

    public int getVerifiedFlag() {
        return verifiedFlag;
    }

    public int getWalletProgramAvailability() {
        return walletProgramAvailability;
    }
}
