/*
 * Shows the signed-in consumer's identity screen. It fills in profile details from static fields
 * of CommonUtil, draws a QR code and a CODE_128 barcode, and lets the user replace the profile
 * picture. initializeLayout binds the views, starts QR generation on a background task, fills in
 * the profile text and posts a request whose reply feeds setBarcode. A new picture passes through
 * a permission check, the camera or gallery, a crop step and uploadImageTask, which sets
 * CommonUtil.REFRESH_MYID so that onResume reloads the profile. The refresh icons lead, through
 * confirmation dialogs, to callPNS. Its labelled notifications open alerts, a transaction screen,
 * a sync screen, the store page or a sign-out that wipes the stored session.
 */
package com.sysalin.malaysia.add;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.malaysia.util.DialogUtil;
import com.sysalin.malaysia.AutoSyncActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.MainActivity;
import com.sysalin.malaysia.NotificationManager;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.account.ProfileActivity;
import com.sysalin.malaysia.maintools.QRCodeEncoder;
import com.sysalin.malaysia.utilities.CustomModel;
import com.sysalin.malaysia.utilities.LayoutManagement;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.task.LogoutAsyncTask;
import com.sysalin.malaysia.utilities.task.UpdateProfilePictureAsyncTask;
import com.sysalin.malaysia.wallettab.MemberTransactionActivity;
import com.facebook.login.LoginManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Splitter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds its view references in fields bound once by initializeLayout. Every later method assumes
 * onCreateView has already run, because they all dereference these fields without null checks.
 */
public class MyIdFragment extends Fragment {

    /**
     * Taken from the inflated root view. Used for the profile screen intent, Picasso, the progress
     * dialog and the Volley queue.
     */
    private Context                 context;

    private View                    rootView;

    /**
     * mLayoutContent is the normal screen and mLayoutContentZoomed the enlarged QR screen. The
     * zoom icons toggle them so that exactly one is visible.
     */
    private LinearLayout            mLayoutContent;
    private RoundedImageView        mImgProfilePicture;
    private LinearLayout            mButtonEditProfile;
    private TextView                mTxtName;
    private TextView                mTxtEmail;
    private TextView                mTxtPhone;
    private ImageView               mImgPhoneVerified;
    private TextView                mLabelDescScanReceipt;
    private ImageView               mImgQRImageSmall;
    /**
     * Lock overlays on the small and large QR images. They are shown whenever NetworkChecker
     * reports no connection.
     */
    private ImageView               mImgQRLockSmall;
     private ImageView                mImgZoomIn;
    private RelativeLayout            mRelativeLaysmallQrcode;
    private ImageView               mImgRefresh;

    private LinearLayout            mLayoutContentZoomed;
    private ImageView               mImgZoomOut;
    private ImageView               mImgRefreshZoomed;
     private ImageView               mImgQRImage;
     private ImageView               mImgQRLock;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * REQUEST_CAMERA and SELECT_FILE are started by profPicTakePhoto and profPicChoosePhoto.
     */
    private static final int        REQUEST_CAMERA = 0;
    private static final int        SELECT_FILE = 1;
    private static final int        REQUEST_STORAGE = 2;
    private static final int        MEDIA_TYPE_IMAGE = 1;
    /**
     * Static, so it is shared by every instance. Each call to getOutputMediaFile and each handled
     * image overwrites it with the last file name.
     */
    public static String            filename = "";
    /**
     * Request code for the combined CAMERA and WRITE_EXTERNAL_STORAGE request.
     * onRequestPermissionsResult checks for it.
     */
    private static final int        REQUEST_CAMERA_PERMISSION = 3000;
    boolean REFRESH_MyID=true ;
    /**
     * File URI of the photo the camera writes into. It is kept across the camera round trip so
     * that onActivityResult can hand the same file to beginCrop, and handleSelectedImage later
     * replaces it with the cropped output.
     */
    private Uri                     fileUri;
    /**
     * 1 means camera and 2 means gallery. It is set by the bottom sheet and read again after the
     * permission result, so the chosen source survives the permission prompt.
     */
    private int                     uploadMode;
    /**
     * Width and height in pixels of the QR bitmap made by GenerateQrTask.
     */
    private static final int        SHARE_BARCODE_DIMENSION = 500;
    public static MyIdFragment newInstance() {
        return new MyIdFragment();
    }

    public MyIdFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the view and takes the Context from it before initializeLayout runs, since
        // initializeLayout and callApiforBarCode both use context.
        rootView = inflater.inflate(R.layout.fragment_my_id, container, false);
        context = rootView.getContext();

        initializeLayout();
        return rootView;
    }


    /**
     * Consumes the shared CommonUtil.REFRESH_MYID flag. uploadImageTask sets it after a successful
     * upload, and the flag is cleared here before applyContentData redraws the name, email, phone
     * and picture. A flag that stays false means resuming changes nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("REFRESH_MYID "+CommonUtil.REFRESH_MYID);

        if(CommonUtil.REFRESH_MYID){
            CommonUtil.REFRESH_MYID = false;
            REFRESH_MyID=false;
         applyContentData();
         }
    }


    /**
     * Regenerates the QR image on every result, whatever the request code. It then routes picture
     * results: a camera capture crops the file at fileUri, a gallery pick crops the returned URI,
     * and a finished crop goes to handleSelectedImage for upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("REFRESH_MYID 1 ");

        generateQRImage();
            if (requestCode == REQUEST_CAMERA) {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to the file named by fileUri, so the intent data is not
                    // used here.
                    beginCrop(fileUri);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cancelled_capture_img), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == SELECT_FILE) {
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the picked image's URI in the intent data.
                    beginCrop(data.getData());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cancelled_selected_img), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_STORAGE) {
                if (resultCode == Activity.RESULT_OK) {
                    beginCrop(fileUri);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cancelled_selected_img), Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == Crop.REQUEST_CROP) {
                if (resultCode == Activity.RESULT_OK) {
                    // Only a successful crop uploads anything. A cancelled crop silently leaves
                    // the old picture.
                    handleSelectedImage(data);
                }
            }




    }

    /**
     * Builds the QR payload text. It concatenates a fixed literal prefix, the consumer id in hex,
     * marker "Q", the type value "2", marker "X", the device token id in hex, marker "K", a
     * four-digit CRC, and the suffix from appendQRImagewithOtherDetails. The CRC covers six bytes:
     * the low two bytes of the consumer id, 0x00 0x02, and the low two bytes of the token id. For
     * CONSUMER_ID 0x1234 this gives b[0]=0x12 and b[1]=0x34, while the hex text carries the whole
     * int as "1234".
     */
    private String  checkNewCRC() {
        byte[] b = new byte[6];
        int from_Consumer_id = (CommonUtil.CONSUMER_ID >> 8) & 0xff;
        int to_Consumer_id = (CommonUtil.CONSUMER_ID ) & 0xff;
        int from_Token_id = (CommonUtil.DEVICE_TOKEN_ID >> 8 ) & 0xff;
        int to_TokenID = (CommonUtil.DEVICE_TOKEN_ID ) & 0xff;
        b[0] = (byte) from_Consumer_id;
        b[1] = (byte)to_Consumer_id;
        b[2] = (byte) 00;
        b[3]= (byte) 02;
        b[4] = (byte) from_Token_id;
        b[5] = (byte)to_TokenID;
        String crcData  = checkData(b);
        String POKET = "Poket";
        String From_ConsumerID = converttoHex(CommonUtil.CONSUMER_ID);
        String QR_CODE_TYPE_VALUE = converttoHex(2);
        String DEVICE_TOKEN_VALUE = converttoHex(CommonUtil.DEVICE_TOKEN_ID );
        char First_char = CommonUtil.getRandomNumberBetweenAndToCharacter();
        char Second_Char = CommonUtil.getRandomNumberBetweenAndToCharacter();
        char Third_char = CommonUtil.getRandomNumberBetweenAndToCharacter();

        String firstMarker = "q";
        String secondMarker = "x";
        String thirdMarker = "k";

        String FIRST_CHAR = String.valueOf(First_char).toUpperCase();
        String SECOND_Char = String.valueOf(Second_Char).toUpperCase();
        String third_char = String.valueOf(Third_char).toUpperCase();


        // Markers are uppercased here, so the text reads "Q", "X" and "K". Hex digits from
        // Integer.toHexString stay lowercase.
        return POKET+ From_ConsumerID + firstMarker.toUpperCase() +QR_CODE_TYPE_VALUE + secondMarker.toUpperCase() + DEVICE_TOKEN_VALUE  + thirdMarker.toUpperCase() + checkLengthForChecksum(crcData) + appendQRImagewithOtherDetails();

    }


    /**
     * Builds the fixed tail of the QR payload. With converttoHex(1) equal to "1", and
     * CheckLengthIsEven turning "1" into "01", it yields "T1R1V01Y" followed by the four-digit CRC
     * of the eight bytes: the consumer id's low two bytes, then 00 01 three times. Only the CRC
     * changes with the consumer.
     */
    private String appendQRImagewithOtherDetails() {
        byte[] b = new byte[8];
        int from_Consumer_id = (CommonUtil.CONSUMER_ID >> 8) & 0xff;
        int to_Consumer_id = (CommonUtil.CONSUMER_ID ) & 0xff;
        b[0] = (byte) from_Consumer_id;
        b[1] = (byte)to_Consumer_id;
        b[2] = (byte) 00;
        b[3]= (byte) 01;
        b[4] = (byte) 00;
        b[5]= (byte) 01;
        b[6] = (byte) 00;
        b[7]= (byte) 01;
        String crcData  = checkData(b);
        String From_ConsumerID = converttoHex(1);
        String QR_CODE_TYPE_VALUE = converttoHex(1);
        String DEVICE_TOKEN_VALUE = CheckLengthIsEven(converttoHex(1));
        char First_char = CommonUtil.getRandomNumberBetweenAndToCharacter();
        char Second_Char = CommonUtil.getRandomNumberBetweenAndToCharacter();
        char Third_char = CommonUtil.getRandomNumberBetweenAndToCharacter();

        String firstMarker = "t";
        String secondMarker = "r";
        String thirdMarker = "v";
        String fourthMarker = "y";

        String FIRST_CHAR = String.valueOf(First_char).toUpperCase();
        String SECOND_Char = String.valueOf(Second_Char).toUpperCase();
        String third_char = String.valueOf(Third_char).toUpperCase();


        return firstMarker.toUpperCase() + From_ConsumerID + secondMarker.toUpperCase() +QR_CODE_TYPE_VALUE + thirdMarker.toUpperCase() + DEVICE_TOKEN_VALUE  + fourthMarker.toUpperCase() + checkLengthForChecksum(crcData);

    }


    /**
     * Left-pads a hex checksum to four characters. For example "a3f" becomes "0a3f" and "1a"
     * becomes "001a". A string of four characters or more falls through unchanged; checkData masks
     * to 16 bits, so it never returns more than four.
     */
    private String checkLengthForChecksum(String checksumHex) {
        String paddedChecksum = String.valueOf(checksumHex);
        switch (checksumHex.length()) {
            case 0:
                paddedChecksum = "0000" + checksumHex;
                break;
            case 1:
                paddedChecksum = "000" + checksumHex;
                break;
            case 2:
                paddedChecksum = "00" + checksumHex;
                break;
            case 3:
                paddedChecksum = "0" + checksumHex;
                break;
            case 4:
                paddedChecksum = String.valueOf(checksumHex);
                break;
        }
        return paddedChecksum;
    }

    /**
     * Prefixes a single "0" when the hex text has an odd length, so that "1" becomes "01" and
     * "abc" becomes "0abc". Even lengths, including the empty string, are returned as they are.
     */
    private String CheckLengthIsEven(String DeviceToken_Id) {
        String Temp_DeviceToken_Id = String.valueOf(DeviceToken_Id);
        String tokenId = String.valueOf(DeviceToken_Id);
        boolean isEvenLength = CheckEvenNumberOrNot(DeviceToken_Id.length());
        if (!isEvenLength) {

            Temp_DeviceToken_Id = "0" + tokenId;
        }
        return Temp_DeviceToken_Id;
    }

    /**
     * Lowercase hex without leading zeros. For example 255 gives "ff" and 2 gives "2".
     */
    private static String converttoHex(int fromDecimal) {

        return Integer.toHexString(fromDecimal);

    }

    private boolean CheckEvenNumberOrNot(int length)
    {
        if(length%2 == 0)
            return true;
        else
            return false;
    }

    // CRC16-CCITT (initial value 0xFFFF, polynomial 0x1021)
    private String checkData(byte[] data) {
        // Processes each byte most-significant bit first. If the CRC's bit 15 differs from the
        // data bit, the shifted value is XORed with 0x1021. Bits pushed above bit 15 never affect
        // the bit-15 test or the XOR, so one mask at the end is enough.
        int crc = 0xFFFF;
        int polynomial = 0x1021;
        for (byte b : data) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean topBit = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (topBit ^ bit)  crc ^= polynomial;
            }
        }
        crc &= 0xffff;
        // The result has no leading zeros. For instance 0x0A3F becomes "a3f", which is why callers
        // pad it with checkLengthForChecksum.
        return Integer.toHexString(crc);
    }

    /**
     * Binds every view first, because generateQRImage and the listeners touch the lock overlays
     * and both QR layouts. Only after that does it generate the QR code, fill in the profile and
     * start the barcode request.
     */
    private void initializeLayout() {
        mLayoutContent = (LinearLayout)rootView.findViewById(R.id.layoutContent);

        // Tapping the content area re-checks connectivity and shows or hides both lock overlays,
        // without regenerating the QR image.
        mLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
                    mImgQRLock.setVisibility(View.VISIBLE);
                    mImgQRLockSmall.setVisibility(View.VISIBLE);
                } else {
                    mImgQRLock.setVisibility(View.GONE);
                    mImgQRLockSmall.setVisibility(View.GONE);
                }
            }
        });

        mImgProfilePicture = (RoundedImageView)rootView.findViewById(R.id.imgProfilePicture);
        mButtonEditProfile = (LinearLayout) rootView.findViewById(R.id.buttonEditProfile);
        mTxtName = (TextView) rootView.findViewById(R.id.txtName);
        mTxtEmail = (TextView) rootView.findViewById(R.id.txtEmail);
        mTxtPhone = (TextView) rootView.findViewById(R.id.txtPhone);
        mImgPhoneVerified = (ImageView) rootView.findViewById(R.id.imgPhoneVerified);
        mLabelDescScanReceipt = (TextView) rootView.findViewById(R.id.labelDescScanReceipt);
        mImgQRImageSmall = (ImageView) rootView.findViewById(R.id.imgQRImageSmall);
        mImgQRLockSmall = (ImageView) rootView.findViewById(R.id.imgQRLockSmall);
        mImgZoomIn = (ImageView) rootView.findViewById(R.id.imgZoomIn);
        mImgRefresh = (ImageView) rootView.findViewById(R.id.imgRefresh);
        mRelativeLaysmallQrcode = (RelativeLayout) rootView.findViewById(R.id.small_qrcode_rl);

        mLayoutContentZoomed = (LinearLayout)rootView.findViewById(R.id.layoutContentZoomed);
        mImgZoomOut = (ImageView) rootView.findViewById(R.id.imgZoomOut);
        mImgRefreshZoomed = (ImageView) rootView.findViewById(R.id.imgRefreshZoomed);
        mImgQRImage = (ImageView) rootView.findViewById(R.id.imgQRImage);
        mImgQRLock = (ImageView) rootView.findViewById(R.id.imgQRLock);

        // Starts in the non-zoomed state. The zoom icons swap the two layouts from here.
        mLayoutContentZoomed.setVisibility(View.GONE);

        TypefaceUtility.SetTypefaceOfView(mLayoutContent, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.REGULAR_FONT));
        TypefaceUtility.SetTypefaceOfView(mLayoutContentZoomed, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.REGULAR_FONT));
        TypefaceUtility.SetTypefaceOfView(mTxtName, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT));
        // Screens reported larger than 5.7 get bigger QR, refresh and zoom icon sizes taken from
        // dimension resources. Smaller screens keep the layout's own sizes.
        if(CommonUtil.SCREEN_SIZE > 5.7) {
            mImgQRImageSmall.getLayoutParams().height = (int) getResources().getDimension(R.dimen.myid_qrcode_border);
            mImgQRImageSmall.getLayoutParams().width = (int) getResources().getDimension(R.dimen.myid_qrcode_border);

            mImgRefresh.getLayoutParams().height = (int) getResources().getDimension(R.dimen.button_icon_size_big);
            mImgRefresh.getLayoutParams().width = (int) getResources().getDimension(R.dimen.button_icon_size_big);
            mImgZoomIn.getLayoutParams().height = (int) getResources().getDimension(R.dimen.button_iconmedium_size_big);
            mImgZoomIn.getLayoutParams().width = (int) getResources().getDimension(R.dimen.button_iconmedium_size_big);
            mRelativeLaysmallQrcode.getLayoutParams().height = (int) getResources().getDimension(R.dimen.myid_qrcode_border);
            mRelativeLaysmallQrcode.getLayoutParams().width = (int) getResources().getDimension(R.dimen.myid_qrcode_border);
        }



        // Runs before applyContentData and callApiforBarCode. The QR task finishes asynchronously
        // and fills both QR images later in onPostExecute.
        generateQRImage();

        applyContentData();
         callApiforBarCode();

        mImgZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutContent.setVisibility(View.GONE);
                mLayoutContentZoomed.setVisibility(View.VISIBLE);
            }
        });


        mImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both refresh icons lead through callConfirmation rather than fetching
                // notifications directly.
                callConfirmation();


            }
        });

        mImgZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutContent.setVisibility(View.VISIBLE);
                mLayoutContentZoomed.setVisibility(View.GONE);
            }
        });

        mImgRefreshZoomed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


callConfirmation();



            }
        });

        mButtonEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMembershipForm();
            }
        });
        mImgProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });




    }


    /**
     * While CommonUtil.DELAY_PNS_TIMER is set, only a wait message is shown. Otherwise a confirm
     * dialog is shown, and Proceed opens showAlertForDelayPns, whose OK finally runs callPNS.
     * Cancel ends the flow without fetching.
     */
    private void callConfirmation() {
        if(CommonUtil.DELAY_PNS_TIMER) {
            showAlertForWaitPns(getString(R.string.wait_msg));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.expediate_pns).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    showAlertForDelayPns(getString(R.string.sent_req));
                }
            })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();

            // The message and button views exist only after show(), so the typefaces must be
            // applied after that call.
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            Button b1 = (Button) dialog.findViewById(android.R.id.button1);
            Button b2 = (Button) dialog.findViewById(android.R.id.button2);
            message.setTypeface(CommonUtil.FONTREGULAR);
            b1.setTypeface(CommonUtil.FONTREGULAR);
            b2.setTypeface(CommonUtil.FONTREGULAR);
        }

    }


    /**
     * Processes notifications through NotificationManager and dispatches on the label. "mpt" opens
     * the transaction screen. The listed reward labels show a plain alert, and "bundle" also
     * refreshes the inbox. The sync, update, logout and "vvr" labels show an alert whose dismissal
     * triggers an action. "callinbox" refreshes the inbox and shows a dismissible alert.
     * "newsonly" only refreshes the inbox. Any other label is ignored.
     */
    private void callPNS() {
        new NotificationManager(new NotificationManager.Callback() {
            @Override
            public void onSuccess(String label, String message) {
                Timber.d("type: %s, message: %s", label, message);
                if(label.equals("mpt")) {
                    // The "mpt" message packs 14 fields separated by ",,". Indices 3 and 9 are
                    // parsed as doubles and index 7 as an int, so the fields must arrive in this
                    // exact order.
                    List<String> pnsExtra = Splitter.on(",,").splitToList(message);
                    if(pnsExtra != null && pnsExtra.size() > 0) {
                        String pnsWallet_Name = pnsExtra.get(0);
                        String pnsWallet_Desc = pnsExtra.get(1);
                        String pnsEarn_Description = pnsExtra.get(2);
                        Double pnsBalance_Today = Double.parseDouble(pnsExtra.get(3));
                        String pnsShop_Name = pnsExtra.get(4);
                        String pnsBranch_Name = pnsExtra.get(5);
                        String pnsTransaction_Date = pnsExtra.get(6);
                        int pnsTransaction_BranchID = Integer.parseInt(pnsExtra.get(7));
                        String pnsTransaction_DateRef = pnsExtra.get(8);
                        Double pnsTransaction_Amount = Double.parseDouble(pnsExtra.get(9));
                        String pnsTransaction_MaskedInvoiceNumber = pnsExtra.get(10);
                        String pnsReceipt_Url = pnsExtra.get(11);
                        String pnsRedeem_description = pnsExtra.get(12);
                        String pnsItems_purchased = pnsExtra.get(13);

                        gotoMemberTransaction(pnsWallet_Name, pnsWallet_Desc, pnsEarn_Description, pnsBalance_Today,
                                pnsShop_Name, pnsBranch_Name, pnsTransaction_Date, pnsTransaction_BranchID,
                                pnsTransaction_DateRef, pnsTransaction_Amount, pnsTransaction_MaskedInvoiceNumber,
                                pnsReceipt_Url, pnsRedeem_description, pnsItems_purchased);
                    }
                } else if(label.equals("rm") || label.equals("rv") || label.equals("rs") || label.equals("bundle") ||
                        label.equals("gv") || label.equals("rgv") || label.equals("rgvstripes") || label.equals("bundle_paid_programs") || label.equals("bundlevoucher") || label.equals("sct") || label.equals("package") || label.equals("punch") || label.equals("program_date_update") || label.equals("cashredemption")) {
                    if(label.equals("bundle")) {
                        refreshInbox();
                    }
                    showAlert(message);
                } else if(label.equals("vvr") || label.equals("walletsync") || label.equals("walletsyncnew") || label.equals("force_update") || label.equals("forcelogout")) {
                    showAlertWithDismiss(label, message);
                } else if(label.equals("callinbox")) {
                    refreshInbox();
                    showAlertWithDismiss(label, message);
                } else if(label.equals("newsonly")) {
                    refreshInbox();
                 }
            }

            @Override
            public void onError(String message) {
                // Errors are only logged. No dialog appears and nothing on screen changes.
                Timber.e(message);
            }
        }).process();
    }

     /**
      * Opens the profile screen and tags it with the source "MyIdFragment" under the extra
      * "profilecomefrom".
      */
     private void navigateToMembershipForm() {
        Intent navigationIntent = new Intent(context, ProfileActivity.class);
        navigationIntent.putExtra("profilecomefrom", "MyIdFragment");
        startActivity(navigationIntent);
    }

    /**
     * Fills the profile views from CommonUtil. When the stored preferences say the login came
     * through Facebook, the email shown is replaced by the stored Facebook email.
     */
    private void applyContentData() {
        mTxtName.setText(CommonUtil.CONSUMER_Name);
        mTxtEmail.setText(CommonUtil.CONSUMER_Email);
        SharedPreferences preferences = getActivity().getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE);
        if(preferences.contains("LOGINBYFACEBOOK")) {
            CommonUtil.LOGINBYFACEBOOK = preferences.getBoolean("LOGINBYFACEBOOK", false);
            if(CommonUtil.LOGINBYFACEBOOK) {
                CommonUtil.currentUserFB_Email = preferences.getString("currentUserFBEmail", "");
                mTxtEmail.setText(CommonUtil.currentUserFB_Email);
            }
        }
        // The stored mobile number holds a comma between the country code and the number. For
        // example "60,123456789" is shown as "(+60) 123456789".
        mTxtPhone.setText("(+" + CommonUtil.CONSUMER_MobileNo.replace(",", ") "));

        // Both an empty URL and the value "none" fall back to a placeholder chosen by gender: the
        // female placeholder when the gender is "female" in any case, the generic one otherwise.
        // Any other value is loaded by Picasso.
        if(!CommonUtil.CONSUMER_ProfPicURL.equals("")) {
            if(!CommonUtil.CONSUMER_ProfPicURL.equals("none")) {
                Picasso.with(context).load(CommonUtil.CONSUMER_ProfPicURL).into(mImgProfilePicture);
            } else {
                if(CommonUtil.CONSUMER_Gender.equalsIgnoreCase("female"))
                    mImgProfilePicture.setImageResource(R.drawable.img_profilefemaleplaceholder);
                else
                    mImgProfilePicture.setImageResource(R.drawable.img_profileplaceholder);
            }
        } else {
            if(CommonUtil.CONSUMER_Gender.equalsIgnoreCase("female"))
                mImgProfilePicture.setImageResource(R.drawable.img_profilefemaleplaceholder);
            else
                mImgProfilePicture.setImageResource(R.drawable.img_profileplaceholder);
        }

        // A flag of 0 hides the verified badge. Any other value shows it.
        if(CommonUtil.CONSUMER_MobileVerifiedFlag == 0) {
            mImgPhoneVerified.setVisibility(View.GONE);
        } else {
            mImgPhoneVerified.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the lock overlays from the current connectivity, then starts a new GenerateQrTask. The
     * overlay changes happen at once, while the QR bitmap arrives later on the main thread.
     */
    private void generateQRImage() {

        System.out.println("REFRESH_MYID 2");
        if(!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            mImgQRLock.setVisibility(View.VISIBLE);
            mImgQRLockSmall.setVisibility(View.VISIBLE);
        } else {
            System.out.println("REFRESH_MYID 3");

               mImgQRLock.setVisibility(View.GONE);
            mImgQRLockSmall.setVisibility(View.GONE);
        }


        GenerateQrTask generateQrTask = new GenerateQrTask();
        generateQrTask.execute();
    }

    /**
     * Offers camera or gallery. Each choice records uploadMode before prepareTakePhoto, because
     * the permission callback may need that mode after the system prompt.
     */
    private void showBottomDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        final View view = getActivity().getLayoutInflater().inflate(R.layout.layout_camera, null);

        dialog.setContentView(view);
        dialog.show();

        FrameLayout flCamera = (FrameLayout) view.findViewById(R.id.fl_camera);
        FrameLayout flGallery = (FrameLayout) view.findViewById(R.id.fl_gallery);

        flCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                uploadMode = 1;

                prepareTakePhoto();
            }
        });

        flGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                uploadMode = 2;

                prepareTakePhoto();

            }
        });
    }


    /**
     * Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted, for gallery picks as well. When they
     * are not, it either shows a rationale snackbar whose OK requests them, or requests them at
     * once. The answer arrives in onRequestPermissionsResult.
     */
    private void prepareTakePhoto() {
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            if(uploadMode == 1) {
                profPicTakePhoto();
            } else if(uploadMode == 2) {
                profPicChoosePhoto();
            }

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            Snackbar.make(mLayoutContent, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.text_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
                        }
                    })
                    .show();
        } else {
            // Camera permission has not been granted yet. Request it directly.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
        }
    }

    private void profPicTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // The write-grant flag below lets the camera app write through that content URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(fileUri.getPath())));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The chooser title is fixed English text. The result comes back under SELECT_FILE with the
     * picked URI in the intent data.
     */
    private void profPicChoosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Names a JPEG in the app-specific external Pictures directory, using a "yyyyMMdd_HHmmss"
     * timestamp. Two calls within the same second get the same name. The method returns null when
     * the directory cannot be created or the type is not MEDIA_TYPE_IMAGE, and it also updates the
     * static filename.
     */
    private File getOutputMediaFile(int type){
        File mediaStorageDir = new File(getActivity().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), "Poket");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            filename = "IMG_" + timeStamp + ".jpg";
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Each crop writes to a new timestamped file, not over the source. The crop result is
     * delivered to this fragment's onActivityResult under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri destination = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        Crop.of(source, destination).start(getActivity(), MyIdFragment.this);
    }

    /**
     * Takes the cropped file's URI, records its last path segment as filename and its File in
     * CommonUtil.PROFILEPICFILE_TOUPLOAD, then uploads. A null crop output does nothing.
     */
    private void handleSelectedImage(Intent result) {
        Uri selectedImage = Crop.getOutput(result);
        fileUri = selectedImage;

        if (selectedImage != null) {
            filename = fileUri.getPath().substring(fileUri.getPath().lastIndexOf("/") + 1);
            CommonUtil.PROFILEPICFILE_TOUPLOAD = new File(fileUri.getPath());
            uploadImageTask(uploadMode);
        }
    }

    /**
     * Does the same as handleSelectedImage but takes the image URI directly, with no crop step.
     */
    private void handleSelectedImageWithoutCrop(Uri selectedImage) {
        if (selectedImage != null) {

            filename = selectedImage.getPath().substring(selectedImage.getPath().lastIndexOf("/") + 1);
            CommonUtil.PROFILEPICFILE_TOUPLOAD = new File(selectedImage.getPath());
            uploadImageTask(uploadMode);
        }
    }

    /**
     * Starts with grantedAll false, so an empty result array, such as from an interrupted request,
     * counts as denied. A single denial also stops the loop with false. Once everything is
     * granted, it resumes the source recorded in uploadMode.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Check whether all requested permissions have been granted
            boolean grantedAll = false;
            for(int i = 0; i < grantResults.length;i++)
            {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedAll = true;
                } else {
                    grantedAll = false;
                    break;
                }
            }
            if (grantedAll) {
                if(uploadMode == 1) {
                    profPicTakePhoto();
                } else if(uploadMode == 2) {
                    profPicChoosePhoto();
                }

            } else {
                // Not all permissions have been granted.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(mLayoutContent, "Enable all permissions to take and upload photo", Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.text_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CAMERA_PERMISSION);
                                }
                            }).show();
                } else {
                    Toast.makeText(getActivity(), "Please enable permissions to take and upload photo", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Runs only when a network is connected. task.get() waits for the upload task to finish before
     * any dialog is shown. A result list reads index 0 as status ("1" or "true"), index 1 as the
     * new picture URL and index 2 as the message shown either way.
     */
    private void uploadImageTask(int uploadMode) {
        if(NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            UpdateProfilePictureAsyncTask task = new UpdateProfilePictureAsyncTask(uploadMode);
            task.execute("https://api.wallet.example/app/newapi/ConsumerPhotoCmd");
            try {
                String response = task.get();
                if(response != null) {
                    ArrayList<String> result = task.getTaskResult(response);
                    if(result.get(0).equals("1") || result.get(0).equals("true")) {
                        // Setting the shared refresh flag makes the next onResume reload the
                        // profile, and saving the URL keeps the new picture for later launches.
                        CommonUtil.REFRESH_MYID = true;
                        CommonUtil.CONSUMER_ProfPicURL = result.get(1);
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE).edit();
                        editor.putString("CONSUMER_ProfPicURL", CommonUtil.CONSUMER_ProfPicURL);
                        editor.apply();

                        String alertMessage = result.get(2);
                        DialogUtil.showAlertWithOk(getActivity(), getString(R.string.app_name), alertMessage);
                    } else {
                        String alertMessage = result.get(2);
                        DialogUtil.showAlertWithOk(getActivity(), getString(R.string.app_name), alertMessage);
                    }
                } else {
                    // A null response means the task produced nothing, so a generic server-error
                    // dialog is shown instead.
                    CommonUtil.AlertDialogOneButton(getActivity(), LayoutManagement.SERVER_ERROR, getString(R.string.ok));
                }
            } catch (Exception e) {
                Timber.e("uploadImageTask: %s", e.getMessage());
            }
        }
    }


    /**
     * Fills missing values before starting MemberTransactionActivity: a null date reference
     * becomes "0" and a null amount becomes -1.0.
     */
    private void gotoMemberTransaction(String pnsWallet_Name, String pnsWallet_Desc, String pnsEarn_Description, Double pnsBalance_Today, String pnsShop_Name, String pnsBranch_Name, String pnsTransaction_Date, int pnsTransaction_BranchID, String pnsTransaction_DateRef, Double pnsTransaction_Amount, String pnsTransaction_MaskedInvoiceNumber, String pnsReceipt_Url, String pnsRedeem_description, String pnsItems_purchased) {
        if(pnsTransaction_DateRef == null)
            pnsTransaction_DateRef = "0";

        if(pnsTransaction_Amount == null)
            pnsTransaction_Amount = -1.0;

        Intent intent = MemberTransactionActivity.start(getActivity(), pnsWallet_Name, pnsWallet_Desc, pnsEarn_Description, pnsBalance_Today, pnsShop_Name, pnsBranch_Name, pnsTransaction_Date, pnsTransaction_BranchID, pnsTransaction_DateRef, pnsTransaction_Amount, pnsTransaction_MaskedInvoiceNumber, pnsReceipt_Url, pnsRedeem_description, pnsItems_purchased);
        startActivity(intent);
    }

    /**
     * The clear-task flags make AutoSyncActivity the only activity in a fresh task, so back cannot
     * return here.
     */
    private void gotoSync() {
        Intent intent = new Intent(getActivity(), AutoSyncActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Opens the store page for the fixed package name. When no app can handle the view intent, it
     * only logs ActivityNotFoundException.
     */
    private void gotoPlayStore() {
        final String appPackageName = "com.sysalin.malaysia";

        try {
            Intent callGooglePlay = new Intent(Intent.ACTION_VIEW);
            callGooglePlay.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(callGooglePlay);
        } catch (ActivityNotFoundException e) {

            Timber.e(e.getMessage());
        }
    }


    /**
     * Builds the QR payload off the main thread and renders it at 500 by 500 pixels. onPostExecute
     * then places it in both QR views.
     */
    private class GenerateQrTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... v) {
            Bitmap bitmap = null;
            String data = checkNewCRC();

                if (data != null) {
                    // The payload is wrapped in a ZXing ENCODE intent as plain text, because
                    // QRCodeEncoder reads its contents from an intent.
                    Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                    intent.putExtra("ENCODE_DATA", data);
                    intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
                    try {
                        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(getActivity(), intent);
                        bitmap = QRCodeEncoder.encodeAsBitmap(qrCodeEncoder.getContents(), BarcodeFormat.QR_CODE, SHARE_BARCODE_DIMENSION, SHARE_BARCODE_DIMENSION);

                    } catch (Exception e) {
                        // Any encoding failure leaves bitmap null, and onPostExecute then keeps
                        // whatever image was shown before.
                        Timber.e(e.getMessage());
                    }
                }


            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // getResources() needs an attached fragment, so results that arrive after the fragment
            // has detached are dropped.
            if (getActivity() != null) {
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // The large view gets the QR code as a background drawable, and the small view
                    // gets it as its image.
                    mImgQRImage.setBackgroundDrawable(drawable); // Main UI part of the QRCode
                    mImgQRImageSmall.setImageBitmap(bitmap);
                }
            }
        }
    }


    /**
     * Draws the given text as a 700 by 200 CODE_128 barcode into the barcodeImagee view. It is
     * called from callApiforBarCode with the phone_no value.
     */
    private void setBarcode(String phone_no) {
        Bitmap myBitmap = null;
        try {
            myBitmap = encodeAsBitmap(phone_no, BarcodeFormat.CODE_128, 700, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        ImageView myImage = (ImageView) rootView.findViewById(R.id.barcodeImagee);
        myImage.setImageBitmap(myBitmap);
    }
    /**
     * Returns null for null contents or an unsupported format. Otherwise it maps each cell of the
     * BitMatrix to a black or white ARGB pixel, row by row at offset y * width. A 700 by 200
     * matrix, for example, fills 140000 ints.
     */
    Bitmap encodeAsBitmap(String contentsToEncode, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // The UTF-8 hint is added only when guessAppropriateEncoding finds a character above 0xFF.
        // Otherwise no hints are passed and the writer's default character set applies.
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    /**
     * Returns "UTF-8" at the first character above 0xFF and null otherwise. So "abc" and "café"
     * give null, while any CJK character gives "UTF-8".
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Runs only when a network is connected. Only a server result whose first entry is "1" clears
     * the session. Any other result, or an error, leaves the user signed in, with the error just
     * logged.
     */
    private void signOut() {
        if(NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            new LogoutAsyncTask(new LogoutAsyncTask.Callback() {
                @Override
                public void onSuccess(List<String> result) {
                    if (result.get(0).equals("1")) {
                        // Logs out of Facebook only when the session began there, then resets
                        // every cached consumer and device field in CommonUtil.
                        if (CommonUtil.LOGINBYFACEBOOK) {
                            LoginManager.getInstance().logOut();
                        }

                        CommonUtil.LOGINBYFACEBOOK = false;
                        CommonUtil.CONSUMER_ID = 0;
                        CommonUtil.CONSUMER_Email = "";
                        CommonUtil.CONSUMER_Password = "";
                        CommonUtil.CONSUMER_Name = "";
                        CommonUtil.CONSUMER_Gender = "";
                        CommonUtil.CONSUMER_MobileNo = "";
                        CommonUtil.CONSUMER_MobileVerifiedFlag = 0;
                        CommonUtil.CONSUMER_ProfPicURL = "";
                        CommonUtil.WALLETPROGRAMAVAILABILITY = 0;
                        CommonUtil.DEVICE_TOKEN_ID = 0;
                        CommonUtil.DEVICE_TOKEN = "";
                        CommonUtil.inboxCount = 0;
                        // Overwrites the persisted profile keys with empty or zero values and
                        // removes the stored password, so the next launch sees a logged-out state.
                        SharedPreferences.Editor editor = context.getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("LoginStatus", false);
                        editor.putBoolean("LOGINBYFACEBOOK", false);
                        editor.putInt("CONSUMER_ID", 0);
                        editor.putString("CONSUMER_Email", "");
                        editor.remove("CONSUMER_Password");
                        editor.putString("CONSUMER_Name", "");
                        editor.putString("CONSUMER_Gender", "");
                        editor.putString("CONSUMER_MobileNo", "");
                        editor.putInt("CONSUMER_MobileVerifiedFlag", 0);
                        editor.putString("CONSUMER_ProfPicURL", "");
                        editor.putInt("DEVICE_TOKEN_ID", 0);
                        editor.putString("DEVICE_TOKEN", "");
                        editor.apply();

                        // Restarts MainActivity in a cleared task, so no screen of the old session
                        // stays on the back stack.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                }

                @Override
                public void onError(String message) {
                    Timber.e(message);
                }
            }).execute("https://api.wallet.example/app/newapi/ConsumerLogoutCmd");
        }
    }


    /**
     * Shows nothing when the fragment is detached. Notifications can arrive after the user has
     * left this screen.
     */
    private void showAlert(String message) {
        if(getActivity() != null) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);

            TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
            Button b1 = (Button) dialog.findViewById(android.R.id.button1);
            messageText.setTypeface(CommonUtil.FONTREGULAR);
            b1.setTypeface(CommonUtil.FONTREGULAR);
        }
    }

    /**
     * Only the OK button calls callPNS. Tapping outside cancels the dialog without fetching
     * notifications.
     */
    private void showAlertForDelayPns(String message) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callPNS();
                dialog.dismiss();
            }
        }).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        Button b1 = (Button) dialog.findViewById(android.R.id.button1);
        messageText.setTypeface(CommonUtil.FONTREGULAR);
        b1.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * An informational dialog for when a fetch must wait. It closes with no further action.
     */
    private void showAlertForWaitPns(String message) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.text_okgotit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        Button b1 = (Button) dialog.findViewById(android.R.id.button1);
        messageText.setTypeface(CommonUtil.FONTREGULAR);
        b1.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * The action runs in the dismiss listener, so it fires whether the user taps OK or dismisses
     * the dialog another way. "walletsync" and "walletsyncnew" go to sync, "forcelogout" signs
     * out, "force_update" opens the store and "vvr" finishes the host activity. Any other type,
     * such as "callinbox", just closes.
     */
    private void showAlertWithDismiss(final String type, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (type) {
                    case "walletsync":
                    case "walletsyncnew": {
                        gotoSync();
                        break;
                    }
                    case "forcelogout": {
                        signOut();
                        break;
                    }
                    case "force_update": {
                        gotoPlayStore();
                        break;
                    }
                    case "vvr": {
                        getActivity().finish();
                        break;
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sets the shared CustomModel state to true. That is the whole inbox refresh step here.
     */
    private void refreshInbox() {
        CustomModel.getInstance().changeState(true);
    }

    /**
     * Posts consumer_id as a form parameter and blocks the screen with a non-cancelable progress
     * dialog. The dialog is dismissed on success, on a JSON parse failure and on a network error.
     * Only a "status" of "Success" passes the "phone_no" value on to setBarcode.
     */
    private void callApiforBarCode() {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(getString(R.string.loading));
        progress.setCancelable(false);
        progress.show();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://api.wallet.example/app/newapi/GetConsumerEncodedPhoneNumber", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("JSResponse",response);
                try {
                    progress.dismiss();
                    JSONObject jsonData = new JSONObject(response);
                    if (jsonData.getString("status").equals("Success")) {
                        Log.e("wq","21");
                        String phone_no = jsonData.getString("phone_no");
                        setBarcode(phone_no);
                    } else {
                        Log.e("wq","22");
                    }
                } catch (JSONException e) {
                    progress.dismiss();
                    Log.e("JSException",e.getMessage().toString());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("consumer_id", String.valueOf(CommonUtil.CONSUMER_ID));
                return params;
            }
        };

        // Creates a new Volley request queue on each call and adds the request to it. The reply is
        // delivered on the main thread, where it can update views.
        Volley.newRequestQueue(context).add(mStringRequest);
    }

}
