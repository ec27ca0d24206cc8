/*
 * Shows a camera QR reader as one page of the reward pager and forwards the first decoded code to
 * MerchantActivity. The camera starts in setUserVisibleHint once the page is shown and its view
 * exists, restarts in onResume, and stops when the page is hidden, paused, stopped or destroyed. A
 * read stops the camera, and qrSent blocks further forwarding until onActivityResult for the
 * merchant request clears it; a RESULT_OK there is reported to the host activity through
 * QrScannerFragmentListener. generateKey runs an AES encrypt-then-decrypt round trip on a fixed
 * sample record and only prints the split fields.
 */
package com.sysalin.malaysia.rewardtab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.add.merchant.MerchantActivity;
import com.sysalin.malaysia.add.scan.ScanActivity;
import com.sysalin.malaysia.utilities.TypefaceUtility;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class QrScannerFragment extends Fragment implements QRCodeReaderView.OnQRCodeReadListener {


    /**
     * Request code that onActivityResult matches to know the merchant screen has returned.
     */
    private static final int REQUEST_CODE_MERCHANT = 901;
    TextView labelDescScanReceipt;
    ConstraintLayout mainLayout;
    QrScannerFragmentListener qrScannerFragmentListener;
    private QRCodeReaderView qrCodeReaderView = null;
    public static final String EXTRACT_DATA = "extract_data";
    /**
     * "1" from a code being forwarded until the merchant screen returns, so one read opens
     * MerchantActivity once.
     */
    String qrSent = "";
    private boolean isFound = false;
    View view = null;

    public static QrScannerFragment newInstance() {
        return new QrScannerFragment();

    }

    public QrScannerFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements the interface; otherwise it
        // stays null and results are not reported.
        if (context instanceof QrScannerFragmentListener)
            qrScannerFragmentListener = (QrScannerFragmentListener) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qr_scanner, container, false);
        labelDescScanReceipt = (TextView) view.findViewById(R.id.labelDescScanReceipt);
        mainLayout = view.findViewById(R.id.main_lay);
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.REGULAR_FONT));
        return view;
    }

    private void gotoScan() {
        Intent i = new Intent(getActivity(), ScanActivity.class);
        startActivityForResult(i, 55);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("Came to visible up ");
        // Camera setup waits for both visibility and an inflated view; if the hint arrives before
        // onCreateView, view is null and nothing is started here.
        if (isVisibleToUser) {
            System.out.println("Came to visible");

            if (view != null) {
                System.out.println("Came to visible not null ");
                init();
                generateKey();
            }
        } else if (qrCodeReaderView != null) {
            qrCodeReaderView.stopCamera();
        }
    }


    /**
     * Creates a fresh 256-bit AES key and a random 16-byte IV, encrypts the sample string,
     * decrypts it with the same key and IV, and splits the result on underscores. The sample's
     * item_name contains an underscore, so it splits into five parts: timestamp, invoice number,
     * amount and the description cut in two, and only then are the first four printed. A null from
     * decrypt makes split throw, and the inner catch prints that exception.
     */
    void generateKey() {
        SecretKey key;
        byte[] iv;

        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            key = keyGen.generateKey();


            iv = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);

            String plainText = "20160113143012_r12345_110.60_{“remarks”:”any comment general”,[“item_name”:”nike”,”qty”:”1”,”desc”:”anything can be here”],[…]}";
            try {
                byte[] encrypted = encrypt(plainText.getBytes(), key, iv);
                String decryptedData = decrypt(encrypted, key, iv);

                String[] arr = decryptedData.split("_");
                System.out.println("decrptedData " + decryptedData + " size " + arr.length);
                if (arr.length > 0) {
                    if (arr.length == 5) {
                        String dateTime = arr[0];
                        String invoiceNo = arr[1];
                        String amount = arr[2];
                        String description = arr[3];


                        System.out.println("dateTime " + dateTime + " invoiceNo " + invoiceNo + " amount " + amount + " description " + description);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same transformation string, key bytes and IV as decrypt, and both must agree for
     * decryption to succeed; any cipher error is thrown to the caller.
     */
    public static byte[] encrypt(byte[] plaintext,
                                 SecretKey key,
                                 byte[] iv) throws Exception {
        //Get Cipher Instance
        Cipher cipher = Cipher.getInstance("AES");

        //Create SecretKeySpec
        SecretKeySpec keySpec = new SecretKeySpec(key.getEncoded(), "AES");

        //Create IvParameterSpec
        IvParameterSpec ivSpec = new IvParameterSpec(iv);



        //Initialize Cipher for ENCRYPT_MODE
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

        //Perform Encryption
        return cipher.doFinal(plaintext);
    }

    // Returns null when decryption fails
    public static String decrypt(byte[] cipherText, SecretKey key, byte[] iv) {
        try {
            //Get Cipher Instance
            Cipher cipher = Cipher.getInstance("AES");

            //Create SecretKeySpec
            SecretKeySpec keySpec = new SecretKeySpec(key.getEncoded(), "AES");

            //Create IvParameterSpec
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            //Initialize Cipher for DECRYPT_MODE
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            //Perform Decryption
            byte[] decryptedText = cipher.doFinal(cipherText);

            // Decodes with the platform default charset, matching the getBytes() call on the
            // encrypting side.
            return new String(decryptedText);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // qrSent is cleared on every return from the merchant screen, success or not, so a new
        // scan can be forwarded; only RESULT_OK notifies the listener.
        if (requestCode == REQUEST_CODE_MERCHANT) {
            qrSent = "";
            if (resultCode == Activity.RESULT_OK) {
                if (qrScannerFragmentListener != null)
                    qrScannerFragmentListener.onSuccessPoketIt();
            }
        }
    }

    /**
     * Must run after onCreateView because it looks up the reader in view; it starts the back
     * camera with decoding on and a 2000 ms autofocus interval.
     */
    private void init() {
        qrCodeReaderView = (QRCodeReaderView) view.findViewById(R.id.surfaceView);

        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setBackCamera();
        qrCodeReaderView.startCamera();

    }


    String qrCode;

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Stops the camera at once so no more frames are decoded; it restarts on the next
        // visibility change or in onResume.
        qrCode = text;
        qrCodeReaderView.stopCamera();


        System.out.println("qrCode result " + qrCode);
        // An empty result shows a retry toast; a non-empty one is forwarded only if qrSent is
        // empty, so a second read before the merchant screen returns is ignored.
        if (!qrCode.equalsIgnoreCase("")) {

            if (qrCode != null) {

                if (qrSent.equalsIgnoreCase("")) {
                    qrSent = "1";
                    isFound = true;
                    gotoMerchant(qrCode);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Failed,Try again..", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Restarts the camera only after init has created the reader view, and only while the page
     * is the one shown.
     */
    public void onResume() {
        super.onResume();
        if (qrCodeReaderView != null && getUserVisibleHint()) {

            qrCodeReaderView.startCamera();
        }
    }


    public void onPause() {
        super.onPause();
        if (qrCodeReaderView != null) {
            qrCodeReaderView.stopCamera();
        }
    }

    @Override
    public void onStop() {
        // Stops the camera before the super call; any exception from either is caught and dropped.
        try {
            if (qrCodeReaderView != null) {
                qrCodeReaderView.stopCamera();
            }
            super.onStop();

        } catch (Exception e) {

        }


    }

    @Override
    public void onDestroy() {
        try {
            if (qrCodeReaderView != null) {
                qrCodeReaderView.stopCamera();
            }
            super.onDestroy();

        } catch (Exception e) {

        }
    }


    /**
     * Passes the raw scanned text as the url_merchant extra and waits for a result under
     * REQUEST_CODE_MERCHANT.
     */
    private void gotoMerchant(String url) {
        Intent i = new Intent(getActivity(), MerchantActivity.class);
        i.putExtra("url_merchant", url);
        startActivityForResult(i, REQUEST_CODE_MERCHANT);
    }

    /**
     * Implemented by the host activity; of its two methods, only onSuccessPoketIt is called from
     * this fragment.
     */
    public interface QrScannerFragmentListener {
         void onSuccessPoketIt();

         void onSuccessPns();
    }

}
