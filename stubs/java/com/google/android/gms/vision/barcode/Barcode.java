// Stand-in for Google Play services vision barcode: one decoded barcode.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int QR_CODE = 256;

    public String rawValue;

    Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
