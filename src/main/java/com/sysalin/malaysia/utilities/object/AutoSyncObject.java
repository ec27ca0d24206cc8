package com.sysalin.malaysia.utilities.object;

/**
 * One wallet entry as the auto-sync reply lists it, before it is matched against the local
 * database. All seven values stay as the server sent them, so a country index of "0" is kept as
 * "0" here even where callers compare it as "191".
 */
public class AutoSyncObject {

    private String program_id;
    private String merchant_id;
    private String voucher_no;
    private String database_id;
    private String country_index;
    private String giftvoucher_stripes;
    private String program_type;

    /**
     * 0 until a caller finds the entry in the local wallet and sets 1; entries still at 0 are
     * fetched again.
     */
    private int walletStatus;

    /**
     * Arguments are positional, in the order the sync reply's lists come.
     */
    public AutoSyncObject(String program_id, String merchant_id, String voucher_no,
                          String database_id, String country_index, String giftvoucher_stripes,
                          String program_type) {
        this.program_id = program_id;
        this.merchant_id = merchant_id;
        this.voucher_no = voucher_no;
        this.database_id = database_id;
        this.country_index = country_index;
        this.giftvoucher_stripes = giftvoucher_stripes;
        this.program_type = program_type;
    }

    public String getProgram_id() {
        return program_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getVoucher_no() {
        return voucher_no;
    }

    public String getDatabase_id() {
        return database_id;
    }

    public String getCountry_index() {
        return country_index;
    }

    public String getGiftvoucher_stripes() {
        return giftvoucher_stripes;
    }

    public String getProgram_type() {
        return program_type;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public void setWalletStatus(int walletStatus) {
        this.walletStatus = walletStatus;
    }
}
