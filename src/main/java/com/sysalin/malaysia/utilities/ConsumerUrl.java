/*
 * Holds the endpoint addresses the app calls as compile-time string constants. Most are built by
 * joining the private base address, the "newapi/" segment and a command name, so they all shift
 * when the base changes. A few endpoints sit under other segments of the same base. The Japanese
 * legal pages and the user guide are absolute addresses outside it. The class cannot be
 * instantiated, so callers read the constants directly or use getBaseUrl for the bare base.
 */
package com.sysalin.malaysia.utilities;

/**
 * This a Utilities class contains the list of API call url's.
 */
public final class ConsumerUrl {

    /**
     * Root of every derived endpoint, ending in a slash so that a segment such as "newapi/"
     * appends directly.
     */
    private static final String BASE_URL = "https://loyalty-api.example/app/";
    private static final String SERVER_SUB_HEADER = "newapi/";
    /**
     * Written out as a literal rather than joined, yet it equals BASE_URL plus SERVER_SUB_HEADER.
     * A change to either of those must be copied here by hand, or the two families of calls will
     * reach different addresses.
     */
    public static final String BASE_URL_RETROFIT = "https://loyalty-api.example/app/newapi/";
    public static final String TERMS_AND_CONDITION_URL=BASE_URL+SERVER_SUB_HEADER+"/TermsCoditionsCmd";
    /**
     * Absolute address on a separate site, not derived from BASE_URL, so moving the API base
     * leaves this page, the other Japanese page and the user guide untouched.
     */
    public static final  String TERMS_AND_CONDITION_URL_Japanese ="https://company-site.example/japan-terms-and-conditions/";
    public static  final  String USER_GUIDE_URL="http://company-site.example/user-guide/";
    public static final String ABOUT_US_URL=BASE_URL+SERVER_SUB_HEADER+"/AboutUsCmd";
    public static final String PRIVACY_URL=BASE_URL+SERVER_SUB_HEADER+"/PrivacyCmd";

    public static final  String PRIVACY_URL_Japanese ="https://company-site.example/japan-privacy-policy/";
    public static final String MERCHANT_URL=BASE_URL+SERVER_SUB_HEADER+"SearchProgramsAndroidCmd";
    public static final String BROWSEDETAILS_URL=BASE_URL+SERVER_SUB_HEADER+"ViewProgramDetailsCmdNewVersion5";
    public static final String INBOXLIST_URL=BASE_URL+SERVER_SUB_HEADER+"InboxListCmdVersion3";
    public static final String INBOXLISTDETAILS_URL=BASE_URL+SERVER_SUB_HEADER+"InboxListDetailsCmdNewVersion4";
    public static final String INBOX_DETAILS_URL=BASE_URL+SERVER_SUB_HEADER+"showwebview/getwebview/";
    public static final String FORGOTPASSWORD_URL=BASE_URL+SERVER_SUB_HEADER+"ForgotPasswordCmd";
    public static final String POKETIT_URL=BASE_URL+SERVER_SUB_HEADER+"SaveItCmdNewVersion4";
    public static final String BROWSE_URL = BASE_URL + SERVER_SUB_HEADER + "BrowseProgramsCmd";
    public static final String FEEDBACK_URL =BASE_URL+SERVER_SUB_HEADER+"FeedbackCmdSubmit";
    public static final String PROFILE_URL=BASE_URL+SERVER_SUB_HEADER+"ConsumerProfileCmd";
    public static final String SIGN_IN_URL =BASE_URL+SERVER_SUB_HEADER+"ConsumerLoginCmd";
    public static final String SIGN_UP_URL=BASE_URL+SERVER_SUB_HEADER+"ConsumerSignUpCmd";
    public static final String PURCHASEPROGRAM_URL=BASE_URL+SERVER_SUB_HEADER+"onlinePayment";
    public static final String CHANGEPASSWORD_URL=BASE_URL+SERVER_SUB_HEADER+"ConsumerChangePasswordCmd";
    public static final String BARCODE_DETAILS_URL=BASE_URL+SERVER_SUB_HEADER+"GetConsumerEncodedPhoneNumber";
    public static final String OTPVERIFICATION_URL=BASE_URL+SERVER_SUB_HEADER+"CMAOtpVerificationCmdStep1";
    public static final String SENDVERIFICATIONCODE_URL=BASE_URL+SERVER_SUB_HEADER+"CMAOtpVerificationCmdStep2";
    public static final String VERIFYPHONENO_URL=BASE_URL+SERVER_SUB_HEADER+"PhoneNumberVerificationCmd";
    public static final String SERVER_SEND_PNS_URL=BASE_URL+SERVER_SUB_HEADER+"serverSendPNSCmd";
    /**
     * Uses the "tabletapplication/" segment instead of "newapi/", so this endpoint and the partner
     * variant below resolve beside the API segment, not under it.
     */
    public static final String REDEEMVOUCHER_URL= BASE_URL+"tabletapplication/RedeemVoucherThroughCMACmd";
    public static final String REDEEM_HANNSLEY_VOUCHER_URL= BASE_URL+"tabletapplication/RedeemVoucherThroughCMACmdPartner";
    public static final String MERCHANT_BRAND_DETAILS_URL=BASE_URL+SERVER_SUB_HEADER+"MerchantBrandDetailCmdNewVersion1";
    public static final String UPDATEPROGRAM_URL=BASE_URL+SERVER_SUB_HEADER+"CardUpdateCmd";
    public static final String GETADDPAGEBANNERIMAGE_URL=BASE_URL+SERVER_SUB_HEADER+"MerchantBrandDetailCmd";
    public static final String PPNSCOMMAND_URL=BASE_URL+SERVER_SUB_HEADER+"PPNCmdVersion3";
    public static final String LOGOUT_URL=BASE_URL+SERVER_SUB_HEADER+"ConsumerLogoutCmd";
    public static final String PREFEREDOUTLETS_URL=BASE_URL+SERVER_SUB_HEADER+"ListPreferedOutletsCmd";
    public static final String SRORECEIPTUPLOAD_URL=BASE_URL+SERVER_SUB_HEADER+"SROUploadScanningReceiptCmd";
    public static final String SRORECEIPTHISTORY_URL=BASE_URL+SERVER_SUB_HEADER+"SROReceiptHistoryCmd";
    public static final String GIFTPROGRAM_URL=BASE_URL+SERVER_SUB_HEADER+"GiftProgramCmd";
    public static final String MEMBERCARDPOINTS_URL=BASE_URL+SERVER_SUB_HEADER+"MemberCardPointsVisitsCmdVersion4";
    public static final String MEMBERCARDPOINTSEXPIRY_URL=BASE_URL+SERVER_SUB_HEADER+"MemberCardPointsExpiryCmd";
    public static final String TRANSACTIONFEEDBACK_URL=BASE_URL+SERVER_SUB_HEADER+"TransactionFeedbackCmd";
    public static final String STOREDCARDBALANCE_URL=BASE_URL+SERVER_SUB_HEADER+"StoreCardBalancePointsCmd";
    /**
     * These two use the "consumer/" segment of the base rather than "newapi/".
     */
    public static final String HISTORY_LOG_URL=BASE_URL+"consumer/CMAHistoryLogCmd";
    public static final String ERRORREPORTCMD_URL=BASE_URL+"consumer/ErrorReportCmd";
    public static final String AUTOSYNC_URL=BASE_URL+SERVER_SUB_HEADER+"CMAWalletSyncNewLayoutVersion1";
    public static final String UPLOADPROFILEPHOTO_URL=BASE_URL+SERVER_SUB_HEADER+"ConsumerPhotoCmd";
    public static final String TRANSACTIONFBPOSTSTATUS_URL=BASE_URL+SERVER_SUB_HEADER+"TransactionFBPostStatusCmd";
    public static final String DELETEPROGRAM_URL=BASE_URL+SERVER_SUB_HEADER+"CMAPurgeProgramCmd";

    /**
     * Private so the class is used only through its static members.
     */
    private ConsumerUrl() {
    }

    /**
     * Returns the root alone, without the "newapi/" segment; BASE_URL_RETROFIT is the value that
     * includes it.
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }
}
