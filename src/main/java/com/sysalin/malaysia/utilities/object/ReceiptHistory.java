package com.sysalin.malaysia.utilities.object;

/**
 * One submitted receipt. The status is numeric, while the receipt id is text that is passed on
 * unchanged as the "receiptID" extra.
 */
public class ReceiptHistory {

    private String receiptID;
    private String receiptNo;
    private String receiptDate;
    private String outletName;
    private String point;
    private int status;

    public String getReceiptID() {
        return receiptID;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getOutletName() {
        return outletName;
    }

    public String getPoint() {
        return point;
    }

    public int getStatus() {
        return status;
    }
}
