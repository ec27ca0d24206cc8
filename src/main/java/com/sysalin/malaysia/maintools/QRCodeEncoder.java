package com.sysalin.malaysia.maintools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes and barcodes as bitmaps with ZXing. An instance reads the text to encode from an
 * ENCODE intent (the extra ENCODE_DATA, as the QR generation tasks build it); the static methods
 * draw a text in a given format and size, black on white.
 */
public class QRCodeEncoder {

    private static final String ENCODE_DATA = "ENCODE_DATA";

    private final String contents;

    public QRCodeEncoder(Context context, Intent intent) {
        contents = intent.getStringExtra(ENCODE_DATA);
    }

    public String getContents() {
        return contents;
    }

    /**
     * Draws a two-dimensional code such as QR_CODE. Text beyond Latin-1 is encoded as UTF-8.
     * Returns null for null text or a format the writer does not support.
     */
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        if (!isLatin1(contents)) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        return encode(contents, format, width, height, hints);
    }

    /**
     * Draws a linear barcode such as CODE_128. Returns null for null text or a format the writer
     * does not support.
     */
    public static Bitmap encodeAsBitmapBarcode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        if (contents == null) {
            return null;
        }
        return encode(contents, format, width, height, null);
    }

    private static Bitmap encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, Object> hints) throws WriterException {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (IllegalArgumentException e) {
            // Unsupported format
            return null;
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    private static boolean isLatin1(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return false;
            }
        }
        return true;
    }
}
