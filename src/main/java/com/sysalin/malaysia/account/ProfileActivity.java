/*
 * Lets a user either fill in a new account's details or view and edit an existing profile,
 * including the profile picture and a preferred outlet. onCreate reads the calling page from the
 * intent and picks a flow: sign-up flows show the password field and load outlets directly, while
 * edit flows call getProfile, whose success then loads outlets. The submit button validates the
 * form and then calls createConsumer for sign-up or updateProfile otherwise. Both write their
 * results into static CommonUtil fields and the "PoketSharedPreferences" store. Picture changes go
 * camera or gallery, then crop, then upload. A local broadcast receiver, registered in onResume
 * and removed in onPause, turns push messages into dialogs.
 */
package com.sysalin.malaysia.account;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysalin.malaysia.util.DialogUtil;
import com.sysalin.malaysia.AutoSyncActivity;
import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.ConsumerTabActivity;
import com.sysalin.malaysia.NotificationManager;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.maintools.CountryActivity;
import com.sysalin.malaysia.retrifit.modals.PreferredOutlet;
import com.sysalin.malaysia.retrifit.modals.PreferredoutletData;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.CustomModel;
import com.sysalin.malaysia.utilities.LayoutManagement;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.adapter.PreferredOutletAdapter;
import com.sysalin.malaysia.utilities.object.Consumer;
import com.sysalin.malaysia.utilities.object.Country;
import com.sysalin.malaysia.utilities.task.DetectLocationAsyncTask;
import com.sysalin.malaysia.utilities.task.GetProfileTask;
import com.sysalin.malaysia.utilities.task.ProfileAsyncTask;
import com.sysalin.malaysia.utilities.task.SignUpAsyncTask;
import com.sysalin.malaysia.utilities.task.UpdateProfilePictureAsyncTask;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Splitter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.tooltip.Tooltip;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProfileActivity extends BaseActivity {
    /**
     * Year, zero-based month and day the date picker opens on; month 0 is January in Calendar
     * terms, so the picker starts at 1 January 1980.
     */
    private static final int DEFAULT_YEAR = 1980;
    private static final int DEFAULT_MONTH = 0;
    private static final int DEFAULT_DAY = 1;
    SharedPreferences spf;
    /**
     * Static and shared by every instance; it holds the last path segment of the most recently
     * created or cropped image file.
     */
    public static String filename = "";
    private static final int SHARE_BARCODE_DIMENSION = 500;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int SELECT_FILE = 1;
    private static final int REQUEST_STORAGE = 2;
    /**
     * Request code for the combined camera and storage permission request, checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3000;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private TextView mTxtCreateAcc,mTxtAddPhoto;
    private RoundedImageView mImgprofile;
    private ImageView mImgback,mIconEmailInfo,mIconPhoneInfo,mIconDOBInfo,mIconGenderInfo,mIconPasswordInfo;
    private Button mButtonSubmit;
    private TextView mTxtMblNo;
    private LinearLayout mTxtEmailLayout,mTxtPasswordLayout,mTxtNameLayout,outletFieldLayout;
    private EditText mTxtName,mTxtPassword,mTxtEmail;
    private EditText mTxtPhone;
    private TextView mTxtDOB,mTxtPhoneCode;
    private RadioGroup mRadioGroupGender;
    private RadioButton mRadioButtonMale,mRadioButtonFemale;
    private LinearLayout mLayoutPasswordField,mTxtDobLayout;
    private LinearLayout mainLayout;
    /**
     * Value of the "profilecomefrom" extra. It chooses the flow in onCreate, decides between
     * createConsumer and updateProfile on submit, and decides where to go after a profile update
     * or an image crop.
     */
    private String previouspage;
    /**
     * Set true by the two sign-up flows and false by the profile flows. The submit handler decides
     * whether a password is needed from previouspage, not from this flag.
     */
    private boolean requiredPassword = false;
    /**
     * Holds the last gender read by getGender. If no radio button is checked, the previous value
     * is returned again, and that value starts as "".
     */
    private String selectedGender = "";
    /**
     * Only read by showDatePicker for the picker's initial values. The date listener below works
     * on its own local Calendar, so this field keeps the time it was created with.
     */
    private Calendar calendar = Calendar.getInstance();
    private ProgressDialog progressDialog;
    private Spinner phoneCodeSpinner;
    private View outletFieldView;
    private Spinner mSpinnerOutlet;
    /**
     * Spinner data for preferred outlets: a placeholder entry with id "0" followed by the outlets
     * returned by the server.
     */
    List<PreferredOutlet> outletList;
    /**
     * Outlet id loaded from the server profile, used only to preselect the matching spinner row.
     */
    private String mSelectedPreferredOutlet="";
    /**
     * Outlet id sent with sign-up or update. It is seeded from the profile and then replaced only
     * when the user picks a row by touch.
     */
    private String selectedOutlet="";

    private Context context;

    String TAG = "ipAddress";

    private Uri fileUri;

    /**
     * 1 means camera and 2 means gallery, set by the bottom sheet. It is read again after a
     * permission grant to resume the right action, and passed to the upload task.
     */
    private int uploadMode;
    /**
     * Only set in the "SignUpActivity" branch of onCreate, and forwarded to SignUpAsyncTask.
     */
    private String transactionId;

    /**
     * Formats the picked date with MyDateUtil's server format and shows it in the DOB field. The
     * submit handler later sends that text as is.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = (picker, year, month, dayOfMonth) -> {
        // This local Calendar shadows the field of the same name, so picking a date does not
        // change where the picker opens next time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);

        String convertedDate = MyDateUtil.convertToDDMMYYYYForServer(calendar.getTime());
        mTxtDOB.setText(convertedDate);
    };

    /**
     * Loads saved country codes into CommonUtil, wires the views, then uses the "profilecomefrom"
     * extra to pick which form variant to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        context = getApplicationContext();

        // Replaces the main thread's StrictMode policy with one that permits everything, so disk
        // or network work and blocking waits on this thread are not flagged.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        outletList = new ArrayList<>();
        // Country codes are read from "MyPrefs" into CommonUtil before initializeLayout, because
        // the phone autofill there reads them.
        spf = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        CommonUtil.USER_COUNTRY_CODE = spf.getString(CommonUtil.USER_COUNTY_CODE_KEY,"");
        CommonUtil.USER_DIAL_COUNTRY_CODE = spf.getString(CommonUtil.USER_DIAL_COUNTRY_CODE_KEY,"");

        // Functions
        initializeLayout();

        // Adapter over the two entries of phoneCodes. getProfile picks index 0 for a "60" code and
        // index 1 for anything else.
        phoneCodeSpinner = findViewById(R.id.phoneCodeSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,phoneCodes);
        phoneCodeSpinner.setAdapter(adapter);

        // When the intent has no extras, no branch runs, so no profile is loaded and the form
        // stays empty.
        if (getIntent().getExtras() != null) {
            previouspage = getIntent().getStringExtra("profilecomefrom");

            if(previouspage != null) {
                if(previouspage.equalsIgnoreCase("FacebookSignInActivity")){
                    showProfileFromFB();
                }
                else if (previouspage.equalsIgnoreCase("VerifyMobileNoActivity")){
                    showFromMobileSignUp();
                }
                else if (previouspage.equalsIgnoreCase("SignUpActivity")){

                    // Sign-up after mobile verification: the phone number and code arrive already
                    // verified, so both fields are filled and locked.
                    String mobileNo = getIntent().getStringExtra("mobile_no");
                    String phoneCountryCode = getIntent().getStringExtra("phone_country_code");
                    transactionId = getIntent().getStringExtra("transaction_id");

                    mTxtPhone.setText(mobileNo);
                    mTxtPhoneCode.setText(phoneCountryCode);

                    mTxtPhoneCode.setEnabled(false);
                    mTxtPhone.setEnabled(false);

                    showFromSignUp(getIntent().getStringExtra("name"),getIntent().getStringExtra("email"),getIntent().getStringExtra("password"));
                    // This flow has no account yet, so there is no getProfile call; outlets are
                    // loaded straight away and no outlet is preselected.
                    getPreferredOutlets();
                }

                else if (previouspage.equalsIgnoreCase("IncompleteForm")){
                    // "IncompleteForm" shares the profile-loading path. After a successful update,
                    // updateProfile sends it on to the main tab screen instead of just finishing.
                    showProfileFromFB();
                }
                else {
                    // Any other known caller edits an existing account, so the phone code and
                    // number are locked before the profile loads.
                    mTxtPhoneCode.setEnabled(false);
                    mTxtPhone.setEnabled(false);
                    showProfile();
                }
            }
            else {
                // Without a caller name, the standard edit-profile view is used.
                showProfile();
            }
        }
    }
    /**
     * CallBack for broadcast receive for PNS
     */

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // Runs on each local broadcast with the action registered in onResume, and hands the work
        // to callPNS.
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("on receive broadcast receiver called");
            callPNS();
        }
    };

    /**
     * Registers the push receiver. It then applies two one-shot CommonUtil flags and clears each
     * after use so the refresh does not repeat on the next resume.
     */
    @Override
    protected void onResume() {
        /**
         * Register broadcast receiver for pns
         */
        super.onResume();
        // Paired with the unregister call in onPause, so notifications are only handled while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.sysalin.malaysia.NOTIFICATION_RECEIVED"));
        // Applies a country code left in CommonUtil.SELECTEDCOUNTRYCODE and makes sure it starts
        // with "+". For example, "65" becomes "+65".
        if (CommonUtil.REFRESHPHONECODE){
            if (CommonUtil.SELECTEDCOUNTRYCODE.startsWith("+")){
                mTxtPhoneCode.setText(CommonUtil.SELECTEDCOUNTRYCODE);
            }
            else {
                mTxtPhoneCode.setText("+"+CommonUtil.SELECTEDCOUNTRYCODE);
            }
            CommonUtil.REFRESHPHONECODE = false;
        }
        // Set after a successful upload or crop. Reloads the profile picture from
        // CommonUtil.CONSUMER_ProfPicURL.
        if (CommonUtil.REFRESH_MYID) {
            CommonUtil.REFRESH_MYID = false;// reset here
            applyContentData();
        }
    }

    /**
     * The toolbar home item finishes the activity, and the event is still passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    // Layout Management
    private void initializeLayout() {
        // Text View
        mTxtCreateAcc = (TextView)findViewById(R.id.createAccTxt);
        // Binds every view, sets fonts, installs click listeners and prefills the phone code. It
        // must run before any show* method, because those methods use the bound fields.
        mTxtAddPhoto = (TextView)findViewById(R.id.addPhoto_txt);


        // Image View
        mImgprofile = (RoundedImageView) findViewById(R.id.profileImg);
        mImgback = (ImageView)findViewById(R.id.backImg);


        // Edit View
        mTxtName = findViewById(R.id.txtName);
        mRadioGroupGender = (RadioGroup)findViewById(R.id.txtGender);
        mRadioButtonMale = (RadioButton)findViewById(R.id.radioGenderMale);
        mRadioButtonFemale = (RadioButton)findViewById(R.id.radioGenderFemale);
        mTxtDOB = (TextView)findViewById(R.id.txtDOB);
        mTxtPhoneCode = (TextView)findViewById(R.id.txtPhoneCode);
        mTxtPhone = findViewById(R.id.txtPhone);
        mTxtEmail = findViewById(R.id.txtEmail);
        mLayoutPasswordField = (LinearLayout)findViewById(R.id.layoutPasswordField);
        mTxtPassword = findViewById(R.id.txtPassword);
        // The password row starts hidden; only the sign-up flows make it visible.
        mLayoutPasswordField.setVisibility(View.GONE);

        // Button
        mButtonSubmit = (Button)findViewById(R.id.buttonSubmit);
        mainLayout = (LinearLayout)findViewById(R.id.layoutContent);
        mTxtEmailLayout = (LinearLayout)findViewById(R.id.layoutEmailField);
        mTxtPasswordLayout = (LinearLayout)findViewById(R.id.layoutPasswordField);
        mTxtNameLayout = (LinearLayout)findViewById(R.id.layoutNameField);
        mTxtDobLayout = (LinearLayout)findViewById(R.id.layoutDOBField);
        mTxtMblNo = (TextView)findViewById(R.id.mobileNoLabel);

        /*
         *  Preferred Outlet list
         */
        outletFieldView = findViewById(R.id.outletFieldView);
        outletFieldLayout = (LinearLayout)findViewById(R.id.outletField);
        mSpinnerOutlet = (Spinner)findViewById(R.id.spinnerOutlet);
        // One listener handles both touch and selection, so it can tell a user pick apart from
        // setSelection calls made by code.
        SpinnerInteractionListener listener = new SpinnerInteractionListener();
        mSpinnerOutlet.setOnTouchListener(listener);
        mSpinnerOutlet.setOnItemSelectedListener(listener);

        // Typeface
        Typeface custom_font = Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT);
        // Applies the regular font to the whole content tree first; the submit button and title
        // are then set to semibold afterwards.
        TypefaceUtility.SetTypefaceOfView(mainLayout, custom_font);

        Typeface custom_font_submit = Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT);
        TypefaceUtility.SetTypefaceOfView(mButtonSubmit, custom_font_submit);

        Typeface custom_font_createacc = Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT);
        TypefaceUtility.SetTypefaceOfView(mTxtCreateAcc, custom_font_createacc);

        // Enable Soft Keyboard
        mTxtEmailLayout.setOnClickListener(v -> CommonUtil.showSoftKeyboard(ProfileActivity.this, mTxtEmail));
        // Tapping the row around a field focuses that field and shows the keyboard.
        mTxtPasswordLayout.setOnClickListener(v -> CommonUtil.showSoftKeyboard(ProfileActivity.this, mTxtPassword));
        mTxtNameLayout.setOnClickListener(v -> CommonUtil.showSoftKeyboard(ProfileActivity.this, mTxtName));
        mTxtMblNo.setOnClickListener(v -> CommonUtil.showSoftKeyboard(ProfileActivity.this, mTxtPhone));

        // Phone Number Autofill
        if (!StringUtil.checkEmptyNullNone(CommonUtil.USER_COUNTRY_CODE)){
            // A country code with no stored dial code gets one looked up from the
            // DialingCountryCode resource, which also saves it.
            if (StringUtil.checkEmptyNullNone(CommonUtil.USER_DIAL_COUNTRY_CODE)){
                CommonUtil.USER_DIAL_COUNTRY_CODE = getCountryDialCode();
            }
        }
        if (!StringUtil.checkEmptyNullNone(CommonUtil.USER_DIAL_COUNTRY_CODE)){
            // Whenever any dial code is known, the field is set to "+60" rather than to the
            // looked-up code. getProfile or the country picker can overwrite it later.
            mTxtPhoneCode.setText("+60");
        }

        mImgback.setOnClickListener(view -> finish());

        // Call All the Option for Profile Picture
        mImgprofile.setOnClickListener(v -> showBottomDialog());
        mTxtAddPhoto.setOnClickListener(v -> showBottomDialog());

        // Checks fields in order (name, phone, email presence and format, and a password for
        // sign-up only) and stops at the first failure with a one-button alert. A valid form goes
        // to createConsumer or updateProfile.
        mButtonSubmit.setOnClickListener(view -> {
            System.out.println("selectedOutlet on btn click "+selectedOutlet);
            CommonUtil.hideKeyBoard(this,view);


            // A name of only spaces trims to empty and is rejected.
            if (mTxtName.getText().toString().trim().isEmpty() || mTxtName.length() < 1) {
                CommonUtil.AlertDialogOneButton(ProfileActivity.this, getString(R.string.login_enter_name), getString(R.string.ok));

                return;
            }

            String fullName = mTxtName.getText().toString().trim();

            // Date of birth is optional; an empty string is sent when none was picked.
            if (mTxtDOB.getText().toString().trim().isEmpty()) {
                /* Do Nothing */
            }
            String dob = mTxtDOB.getText().toString().trim();

            // Only checks for presence; the number's format and length are not validated.
            if (mTxtPhone.getText().toString().trim().isEmpty() || mTxtPhone.getText().toString().trim().length() < 1) {
                CommonUtil.AlertDialogOneButton(ProfileActivity.this, getString(R.string.login_enter_mobile_no), getString(R.string.ok));

                return;
            }
            // Removes a leading "+" so the server gets bare digits. For example, "+60" becomes
            // "60".
            String tempPhoneCode = mTxtPhoneCode.getText().toString().trim();
            String phoneCode="";
            if (tempPhoneCode.startsWith("+")){
                phoneCode = tempPhoneCode.substring(1);
            }
            else {
                phoneCode = tempPhoneCode;
            }
            String phoneNumber = mTxtPhone.getText().toString().trim();
            // The server format is code and number joined by a comma. For "+60" and "123456789"
            // the value is "60,123456789", which getProfile and createConsumer split on the comma
            // again.
            String mobileNo = phoneCode + "," + phoneNumber;

            // An empty email is caught here, before the pattern check below, so the user gets the
            // "enter email" message rather than the "valid email" one.
            if (mTxtEmail.getText().toString().trim().isEmpty() || mTxtEmail.length() < 1) {
                CommonUtil.AlertDialogOneButton(ProfileActivity.this, getString(R.string.login_enter_email), getString(R.string.ok));
                return;
            }


            String email = mTxtEmail.getText().toString().trim();
            // Email Pattern
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                // Uses the platform's Patterns.EMAIL_ADDRESS regex; anything it rejects stops
                // submission.
                CommonUtil.AlertDialogOneButton(ProfileActivity.this, getString(R.string.login_valid_email), getString(R.string.ok));
                return;
            }

            // A password is only read and required for the "SignUpActivity" flow; profile updates
            // send no password.
            String password = "";
            if ("SignUpActivity".equalsIgnoreCase(previouspage)){
                if (mTxtPassword.getText().toString().trim().isEmpty() || mTxtPassword.length() < 1) {
                    CommonUtil.AlertDialogOneButton(ProfileActivity.this, getString(R.string.login_enter_password), getString(R.string.ok));
                    return;
                }
                password = mTxtPassword.getText().toString().trim();
            }

            // Either "male", "female", or the earlier value of selectedGender when nothing is
            // checked.
            String gender = getGender();

            // The same previouspage test as the password check, so a sign-up always carries a
            // password.
            if ("SignUpActivity".equalsIgnoreCase(previouspage)){
                createConsumer(phoneCode,fullName,mobileNo,email,password,gender,dob);
            }
            else {
                updateProfile(fullName,mobileNo,email,gender,dob);
            }

        });

        // Tapping either the DOB text or its row opens the same picker.
        mTxtDOB.setOnClickListener(this::showDatePicker);

        mTxtDobLayout.setOnClickListener(this::showDatePicker);

        // Opens the country list with "CountryListType" set to 1. The chosen code is applied in
        // onResume through CommonUtil.
        mTxtPhoneCode.setOnClickListener(v ->{
            Intent i = new Intent(ProfileActivity.this,CountryActivity.class);
            i.putExtra("CountryListType", 1);
            startActivity(i);
        });


    }

    /**
     * Starts the auto-sync screen as a new task and clears the back stack, so Back cannot return
     * here.
     */
    private void gotoSync() {
        Intent sync = new Intent(ProfileActivity.this, AutoSyncActivity.class);
        sync.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sync);
    }

    /**
     * Resets CommonUtil.WALLET_SYNC_FLAG to "0", opens the main tabs as a fresh task and finishes
     * this screen.
     */
    private void gotoSynAfterSignup() {
        CommonUtil.WALLET_SYNC_FLAG = "0";
        Intent intent = new Intent(ProfileActivity.this, ConsumerTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Edit-profile variant: shows the current picture or a placeholder, retitles the screen and
     * button, hides the password, locks the email, and then loads the profile.
     */
    private void showProfile() {
        // Both "" and "none" mean there is no picture URL, so the default drawable is shown; any
        // other value is loaded with Picasso.
        if (!CommonUtil.CONSUMER_ProfPicURL.equals("")) {
            if (!CommonUtil.CONSUMER_ProfPicURL.equals("none")) {
                Picasso.with(context).load(CommonUtil.CONSUMER_ProfPicURL).into(mImgprofile);
                mTxtAddPhoto.setText(getString(R.string.edit_photo));
            }else
                mImgprofile.setImageResource(R.drawable.ic_profile);
        }else
            mImgprofile.setImageResource(R.drawable.ic_profile);

        mTxtCreateAcc.setText(getString(R.string.myid_editprofile));
        mButtonSubmit.setText(getString(R.string.text_save));

        // Email stays read-only in edit mode, and updateProfile does not store a changed email
        // locally.
        mLayoutPasswordField.setVisibility(View.GONE);
        requiredPassword = false;
        // Email Address
        mTxtEmail.setEnabled(false);

        getProfile();
    }
    /**
     * Same as showProfile, except that the title and submit text stay at their layout defaults.
     */
    private void showProfileFromFB() {
        if (!CommonUtil.CONSUMER_ProfPicURL.equals("")) {
            if (!CommonUtil.CONSUMER_ProfPicURL.equals("none")) {
                Picasso.with(context).load(CommonUtil.CONSUMER_ProfPicURL).into(mImgprofile);
                mTxtAddPhoto.setText(getString(R.string.edit_photo));
            }else
                mImgprofile.setImageResource(R.drawable.ic_profile);
        }else
            mImgprofile.setImageResource(R.drawable.ic_profile);

        mLayoutPasswordField.setVisibility(View.GONE);
        requiredPassword = false;
        // Email Address
        mTxtEmail.setEnabled(false);

        getProfile();
    }

    /**
     * Only reveals the password row; the name, email and password arguments are not used to fill
     * the form.
     */
    private void showFromSignUp(String fullName, String email, String password) {
        /* Password */
        mLayoutPasswordField.setVisibility(View.VISIBLE);
        requiredPassword = true;
    }


    /**
     * Hides the toolbar up arrow, which leaves no toolbar back navigation, and reveals the
     * password row.
     */
    private void showFromMobileSignUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        /* Password */
        mLayoutPasswordField.setVisibility(View.VISIBLE);
        requiredPassword = true;
    }

    /**
     * Maps the checked radio id to "male" or "female". With no button checked, it returns whatever
     * selectedGender already holds.
     */
    private String getGender() {
        int selectedId = mRadioGroupGender.getCheckedRadioButtonId();
        if (selectedId == R.id.radioGenderMale) {
            selectedGender = "male";
        } else if (selectedId == R.id.radioGenderFemale) {
            selectedGender = "female";
        }

        return selectedGender;
    }

    /**
     * Compares without regard to case, so "MALE" checks the male button. Any other value unchecks
     * both buttons.
     */
    private void setGender(String genderValue) {
        if (genderValue.equalsIgnoreCase("male")) {
            mRadioButtonMale.setChecked(true);
        } else if (genderValue.equalsIgnoreCase("female")) {
            mRadioButtonFemale.setChecked(true);
        }else {
            mRadioButtonMale.setChecked(false);
            mRadioButtonFemale.setChecked(false);
        }
    }


    /**
     * Builds the dialog from the calendar field, then moves it to the 1 January 1980 default, so
     * that default is always the starting date, whatever DOB is already shown.
     */
    private void showDatePicker(View view) {
        CommonUtil.hideKeyBoard(context, view);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        // updateDate overrides the year, month and day given to the constructor.
        datePickerDialog.updateDate(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);
        // Clicks the first touchable child of the DatePicker before showing the dialog. That child
        // depends on the picker's layout on the device.
        View pickerView = datePickerDialog.getDatePicker().getTouchables().get(0);
        pickerView.performClick();
        datePickerDialog.show();
    }

    /**
     * Sends the sign-up form. On success it fills the CommonUtil consumer and country fields,
     * saves them, uploads any pending picture, reloads local data and opens the main tabs.
     */
    private void createConsumer(String countryCode,String fullName, String phoneNo,String emailAddress,String password, String gender,String dob) {
        
        // Nothing happens when offline: no request is sent and no message is shown.
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            showProgressDialog();

            // The device token, chosen outlet and the transactionId from onCreate go with the form
            // fields. The callbacks are where the progress dialog opened above gets closed.
            new SignUpAsyncTask(countryCode,fullName, phoneNo,emailAddress, password, gender, dob,CommonUtil.DEVICE_TOKEN,selectedOutlet,transactionId, new SignUpAsyncTask.Callback() {
                @Override
                public void onSuccess(Consumer data) {
                    cancelProgressDialog();

                    // The server reports success as "true" or "1"; any other status shows its
                    // prompt message and keeps the user on the form.
                    if(data.getStatus().equalsIgnoreCase("true") || data.getStatus().equalsIgnoreCase("1")) {
                        CommonUtil.CONSUMER_ID = Integer.parseInt(data.getUserID());
                        CommonUtil.CONSUMER_Email = data.getConsumerEmail();
                        CommonUtil.CONSUMER_Password = data.getConsumerPassword();
                        CommonUtil.CONSUMER_Name = data.getFullname();
                        CommonUtil.CONSUMER_Gender = data.getGender();
                        CommonUtil.CONSUMER_MobileNo = data.getMobileNo();
                        CommonUtil.CONSUMER_MobileVerifiedFlag = data.getVerifiedFlag();
                        CommonUtil.CONSUMER_ProfPicURL = data.getProfileImageURL();
                        CommonUtil.DEVICE_TOKEN_ID = Integer.parseInt(data.getDeviceTokenID());
                        CommonUtil.WALLETPROGRAMAVAILABILITY = data.getWalletProgramAvailability();

                        // Get Mobile Number Code
                        String[] phoneDetail = CommonUtil.CONSUMER_MobileNo.split(",");
                        // The first comma part is the dialing code. For example, "60,123456789"
                        // gives "60", which is used to find the country row; if no row matches,
                        // the CommonUtil country fields keep their old values.
                        if (phoneDetail.length > 0) {
                            // Look up the country by its dialing code
                            String tel_no = phoneDetail[0];
                            // Database_CheckCountry looks up the country by the dialing code taken
                            // from the mobile number.
                            Country c = CommonUtil.Database_CheckCountry(tel_no);
                            if (c != null) {
                                CommonUtil.COUNTRY_INDEX = c.getCountryId();
                                CommonUtil.COUNTRY_NAME = c.getCountryName();
                                CommonUtil.COUNTRY_CODE = c.getCountryCode();
                                CommonUtil.COUNTRY_SHORT_CODE = c.getCountryShortCode();
                                CommonUtil.COUNTRY_CURRENCY = c.getCountryCurrencyCode();
                            }
                        }

                        // Saves the login state and the fields just set, so a later launch can
                        // restore the session; apply writes in the background.
                        SharedPreferences preferences = getSharedPreferences("PoketSharedPreferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("LoginStatus", true);
                        editor.putInt("CONSUMER_ID", CommonUtil.CONSUMER_ID);
                        editor.putString("CONSUMER_Email", CommonUtil.CONSUMER_Email);
                        editor.putString("CONSUMER_Name", CommonUtil.CONSUMER_Name);
                        editor.putString("CONSUMER_Gender", CommonUtil.CONSUMER_Gender);
                        editor.putString("CONSUMER_MobileNo", CommonUtil.CONSUMER_MobileNo);
                        editor.putInt("CONSUMER_MobileVerifiedFlag", CommonUtil.CONSUMER_MobileVerifiedFlag);
                        editor.putInt("DEVICE_TOKEN_ID", CommonUtil.DEVICE_TOKEN_ID);
                        editor.putString("CONSUMER_ProfPicURL", CommonUtil.CONSUMER_ProfPicURL);
                        editor.putInt("COUNTRY_INDEX", CommonUtil.COUNTRY_INDEX);
                        editor.putString("COUNTRY_NAME", CommonUtil.COUNTRY_NAME);
                        editor.putInt("COUNTRY_CODE", CommonUtil.COUNTRY_CODE);
                        editor.putString("COUNTRY_SHORT_CODE", CommonUtil.COUNTRY_SHORT_CODE);
                        editor.putString("COUNTRY_CURRENCY", CommonUtil.COUNTRY_CURRENCY);
                        editor.apply();

                        // A picture picked during sign-up was held back in handleSelectedImage,
                        // and is uploaded here once the account exists. The upload waits for its
                        // response before navigation below.
                        if (CommonUtil.PROFILEPICFILE_TOUPLOAD != null) {
                            uploadImageTask(uploadMode);
                        }
                        // Reloads CommonUtil data from the database before leaving for the main
                        // screen.
                        CommonUtil.getDataFromDB();
                        gotoSynAfterSignup();
                    } else {
                        CommonUtil.AlertDialogOneButton(ProfileActivity.this, data.getPromptMessage(), getString(R.string.text_ok));
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    cancelProgressDialog();
                    Toast.makeText(ProfileActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

            }).execute(new String[]{"https://api.loyalty.example/newapi/ConsumerSignUpCmd"});


        }
    }

    /**
     * Creates a new dialog on every call and keeps only the latest one in progressDialog, so
     * overlapping requests leave earlier dialogs unreachable by cancelProgressDialog.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog exists or it is already closed.
     */
    private void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the profile and fills the form. On success it then loads the outlets; on an error or
     * any non-success status it closes the screen.
     */
    private void getProfile() {
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            showProgressDialog();

            new GetProfileTask(new GetProfileTask.Callback() {
                @Override
                public void onSuccess(Consumer responses) {
                    cancelProgressDialog();

                    // The mobile value is parsed the same way it is built on submit: the code
                    // comes before the comma and the number after it.
                    if (responses.getStatus().equalsIgnoreCase("true") || responses.getStatus().equalsIgnoreCase("1")) {
                        // Name
                        mTxtName.setText(responses.getFullname());
                        // Puts the cursor at the end of the loaded name, but only when the name
                        // has more than one character.
                        if (mTxtName.length() > 1) {
                            mTxtName.setSelection(mTxtName.getText().length());
                        }
                        // Gender
                        setGender(responses.getGender());

                        // DOB
                        mTxtDOB.setText(responses.getDateOfBirth());

                        // Phone No.
                        if (responses.getMobileNo().equals("") || responses.getMobileNo().equals("none")) {
                            /* Do Nothing */
                        } else {
                            // For "60,123456789", the code field shows "+60" and the number field
                            // shows "123456789". A value without a comma fills only the code.
                            String[] phoneDetails = responses.getMobileNo().split(",");
                            Log.e("phoneDetails",phoneDetails[0]);
                            if (phoneDetails.length>0){
                                if (phoneDetails[0].startsWith("+")){
                                    mTxtPhoneCode.setText(phoneDetails[0]);
                                }
                                else{
                                    mTxtPhoneCode.setText("+"+phoneDetails[0]);
                                }
                                // Index 0 of phoneCodes is "60", so both "+60" and "60" select it;
                                // every other code selects index 1.
                                if (phoneDetails[0].equals("+60")){
                                    phoneCodeSpinner.setSelection(0);
                                }
                                else if (phoneDetails[0].equals("60")){
                                    phoneCodeSpinner.setSelection(0);
                                }
                                else {
                                    phoneCodeSpinner.setSelection(1);
                                }
                                if (phoneDetails.length>1){
                                    mTxtPhone.setText(phoneDetails[1]);
                                }
                            }
                        }
                        // Sets both the preselection target and the value to submit, so saving
                        // without touching the spinner keeps the stored outlet.
                        mSelectedPreferredOutlet = selectedOutlet = responses.getPreferredOutlet();
                        System.out.println("mSelectedPreferredOutlet up "+mSelectedPreferredOutlet);
                        // Email Address
                        mTxtEmail.setText(responses.getConsumerEmail());

                        // Outlets are loaded only after the profile, so mSelectedPreferredOutlet
                        // is already known when the spinner is filled.
                        getPreferredOutlets();

                    } else if (responses.getStatus().equalsIgnoreCase("2")) {
                        // Status "2" and any other failure status both close the screen.
                        finish();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    cancelProgressDialog();
                    Timber.e(errorMessage);
                    finish();
                }

            }).execute(new String[]{"https://api.loyalty.example/newapi/ConsumerProfileCmd"});

        }
    }

    /**
     * Sends the edited profile. On success it updates the name, gender and mobile in CommonUtil
     * and preferences, flags a refresh, and shows the server message.
     */
    private void updateProfile(String fullName,String phoneNo,String email,String gender, String dob) {
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            System.out.println("selectedOutlet "+selectedOutlet);
            showProgressDialog();

            // The response is a list: index 0 is the status and index 1 is the message shown to
            // the user.
            new ProfileAsyncTask(gender,dob,phoneNo,fullName,email,selectedOutlet,new ProfileAsyncTask.Callback() {
                @Override
                public void onSuccess(List<String> responses) {
                    cancelProgressDialog();

                    // "true" or "1" means success; anything else shows the message from index 1
                    // and leaves the form open.
                    if(responses.get(0).equalsIgnoreCase("true") || responses.get(0).equalsIgnoreCase("1")) {
                        CommonUtil.REFRESH_MYID = true;
                        CommonUtil.CONSUMER_Name = fullName;
                        CommonUtil.CONSUMER_Gender = gender;
                        CommonUtil.CONSUMER_MobileNo = phoneNo;

                        // Save Data Locally
                        SharedPreferences preferences = getSharedPreferences("PoketSharedPreferences", MODE_PRIVATE);
                        // Only the three fields that can change here are saved; the email and DOB
                        // are not stored locally.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("CONSUMER_Name", CommonUtil.CONSUMER_Name);
                        editor.putString("CONSUMER_Gender", CommonUtil.CONSUMER_Gender);
                        editor.putString("CONSUMER_MobileNo", CommonUtil.CONSUMER_MobileNo);
                        editor.apply();

                        // The navigation after saving is tied to the dialog's dismissal, so the
                        // user reads the message before the screen changes.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ProfileActivity.this);
                        builder.setMessage(responses.get(1))
                                .setPositiveButton(R.string.ok, (dialog, id) -> {
                                    dialog.dismiss();
                                });
                        // setOnDismissListener on AlertDialog.Builder needs API 17. Below that,
                        // dismissing the dialog leaves the user on this screen.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            builder.setOnDismissListener(dialog -> {
                                if ("IncompleteForm".equalsIgnoreCase(previouspage)){
                                    gotoSynAfterSignup();
                                }
                                else {
                                    finish();
                                }

                            });
                        }
                        final android.app.AlertDialog alert = builder.create();
                        alert.show();
                        // The message and button views exist only after show(), which is why the
                        // fonts are set after the dialog is displayed.
                        TextView txtMsgBox = (TextView) alert.findViewById(android.R.id.message);
                        Button btnOk = (Button) alert.findViewById(android.R.id.button1);
                        txtMsgBox.setTypeface(CommonUtil.FONTREGULAR);
                        btnOk.setTypeface(CommonUtil.FONTREGULAR);
                    } else {
                        CommonUtil.AlertDialogOneButton(ProfileActivity.this,responses.get(1), getString(R.string.text_ok));
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    cancelProgressDialog();
                    CommonUtil.AlertDialogOneButton(ProfileActivity.this, errorMessage, getString(R.string.text_ok));
                }

            }).execute(new String[]{"https://api.loyalty.example/newapi/ConsumerProfileCmd"});


        }
    }

    /**
     * Shows a cancelable white-on-blue tooltip anchored to the given view, with size and corner
     * radius taken from dimension resources.
     */
    private void showToolTip(View imageView, String txtToolTip) {
        new Tooltip.Builder(imageView)
                .setText(txtToolTip)
                .setTextColor(Color.WHITE)
                .setTextSize(R.dimen.tip_text_size)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.cornFlowerBlue))
                .setCancelable(true)
                .setCornerRadius(R.dimen.tip_corner).show();
    }


    /**
     * Guesses the user's country from an IP lookup and puts that country's dialing code into the
     * phone code field. It only runs if the local Country table has rows.
     */
    public void getlocation() {
        List<Country> countryList = Country.findWithQuery(Country.class, "Select * from Country");

        if (!countryList.isEmpty()) {
            /*
             * Get Country ISO Code
             */
            String countryISOCode = "";
            String countryName = "";
            // Offline, a toast is shown and the field is left as it is.
            if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
                Toast.makeText(context, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }else{
                // get() below blocks the calling thread until the lookup finishes, so the parsing
                // runs after the response arrives.
                DetectLocationAsyncTask detectLocationTask = new DetectLocationAsyncTask(context, "Nothing");
                detectLocationTask.execute(new String[]{"http://ip-api.com/xml/?key=YOUR_IP_API_KEY"});
                try {
                    String result = detectLocationTask.get();

                    if (result != null) {
                        // The response is lowercased first, so the tag searches and the code
                        // comparison below ignore case.
                        result = result.toLowerCase();
                        boolean isPreservedCountryCode = false;
                        // The tag is 9 characters long, so the value starts 9 characters after its
                        // index. For example, "<country>malaysia</country>" gives "malaysia".
                        int countryStart = result.indexOf("<country>");
                        int countryEnd = result.indexOf("</country>");
                        if (countryStart != -1 && countryEnd != -1) {
                            String value = result.substring(countryStart + 9, countryEnd).trim();
                            countryName = value.trim();
                        }
                        int cdataCodeStart = result.indexOf("<countrycode><![cdata["); // Cdata country code
                        // The CDATA form of the code is tried first. The skip of 22 is the
                        // 13-character "<countrycode>" tag plus the 9-character "<![cdata["
                        // opener.
                        int cdataCodeEnd = result.indexOf("]]></countrycode>");
                        if (cdataCodeStart != -1 && cdataCodeEnd != -1) {
                            String value = result.substring(cdataCodeStart + 22, cdataCodeEnd).trim();
                            countryISOCode = value.trim();
                            isPreservedCountryCode = true;
                        } else {
                            // Without the CDATA form, the code defaults to "sg"; the plain tag
                            // below can still replace it.
                            countryISOCode = "sg";
                        }
                        // The plain form skips the 13-character tag. For example,
                        // "<countrycode>my</countrycode>" gives "my"; if neither form is present,
                        // "sg" remains.
                        if (!isPreservedCountryCode) {
                            int codeStart = result.indexOf("<countrycode>");
                            int codeEnd = result.indexOf("</countrycode>");
                            if (codeStart != -1 && codeEnd != -1) {
                                String value = result.substring(codeStart + 13, codeEnd).trim();
                                countryISOCode = value.trim();
                            }
                        }
                        // The first Country whose short code matches sets the field to "+" plus
                        // its numeric code; with no match, the field is left as it is.
                        for (int i=0;i<countryList.size();i++) {
                            if (countryList.get(i).getCountryShortCode().toLowerCase().equalsIgnoreCase(countryISOCode)) {
                                mTxtPhoneCode.setText("+"+countryList.get(i).getCountryCode());
                                break;
                            }
                        }

                    }
                    else {
                        Toast.makeText(context, "Failed connect to Server.", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Two entries backing the phone code spinner; getProfile chooses between index 0 and index 1.
     */
    String[] phoneCodes = {"60","65"};

    /**
     * Finds the dialing code for CommonUtil.USER_COUNTRY_CODE in the DialingCountryCode string
     * array. It returns null when no entry matches.
     */
    String getCountryDialCode(){

        String contryDialCode = null;

        String[] arrContryCode=getResources().getStringArray(R.array.DialingCountryCode);
        for(int i=0; i<arrContryCode.length; i++){
            // Each entry is "dialCode,countryCode": part 0 is returned and part 1 is compared with
            // the trimmed user country code.
            String[] array = arrContryCode[i].split(",");
            if(array[1].trim().equals(CommonUtil.USER_COUNTRY_CODE.trim())){
                contryDialCode = array[0];

                spf=getSharedPreferences("MyPrefs",MODE_PRIVATE);
                SharedPreferences.Editor editor = spf.edit();
                editor.putString(CommonUtil.USER_DIAL_COUNTRY_CODE_KEY,contryDialCode);
                // The found code is written to "MyPrefs" synchronously with commit, so the next
                // launch reads it in onCreate without calling this lookup again.
                editor.commit();
                break;
            }
        }
        // Only the first matching entry counts, because of the break above.
        return contryDialCode;
    }

    // Button Click Listener for Pick image Picker
    private void showBottomDialog() {
        // Offers a camera option and a gallery option. Each one records uploadMode before asking
        // for permissions, so the right action can resume after a grant.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View v = getLayoutInflater().inflate(R.layout.layout_camera, null);
        bottomSheetDialog.setContentView(v);
        bottomSheetDialog.show();

        FrameLayout fl_camera = v.findViewById(R.id.fl_camera);
        fl_camera.setOnClickListener(v1 -> {
            bottomSheetDialog.dismiss();
            // Mode 1 is camera; the gallery option below sets mode 2. Both go through the same
            // permission check.
            uploadMode = 1;
            prepareTakePhoto();
        });

        FrameLayout fl_gallery = v.findViewById(R.id.fl_gallery);
        fl_gallery.setOnClickListener(v1 -> {
            bottomSheetDialog.dismiss();
            uploadMode = 2;
            prepareTakePhoto();
        });

    }

    /**
     * Needs both camera and storage permission, even for the gallery. When both are granted it
     * opens the source uploadMode selects; otherwise it asks for them, with a snackbar explanation
     * first if the system says the camera rationale should be shown.
     */
    private void prepareTakePhoto() {
        // Both permissions must be granted; having only one of them still leads to a request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if(uploadMode == 1) {
                profPicTakePhoto();
            } else if (uploadMode == 2) {
                profPicChoosePhoto();
            }

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            // An indefinite snackbar waits for the user to tap OK before the system permission
            // prompt appears.
            Snackbar.make(mainLayout, R.string.permission_camera_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.text_ok, v -> requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CAMERA_PERMISSION))
                    .show();
        } else
            requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CAMERA_PERMISSION);

    }

    // Helper Methods
    private void profPicTakePhoto() {
        // Creates the output file first; if the directory or file can't be made, a toast is shown
        // and the camera is not started.
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            return;
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(fileUri.getPath())));
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Camera
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * Opens the image picker for external images through a chooser; the result comes back with
     * SELECT_FILE.
     */
    private void profPicChoosePhoto() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), SELECT_FILE);
    }

    private Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Builds a timestamped JPEG path under a "Poket" folder in the app's external Pictures
     * directory, and records its name in filename. It returns null if the folder can't be created
     * or the type is not MEDIA_TYPE_IMAGE.
     */
    private File getOutputMediaFile(int type) {
        // External sdcard location
         File mediaStorageDir = new File(
                 getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                 "Poket");

         // Create the storage directory if it does not exist
         if (!mediaStorageDir.exists()) {
             // mkdirs makes any missing parents; if it fails, callers get null and fileUri stays
             // unset.
             if (!mediaStorageDir.mkdirs()) {
                 return null;
             }
         }

         // Create a media file name
         String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
         File mediaFile;
         // The name has one-second precision, so two files made in the same second get the same
         // path, for example "IMG_<yyyyMMdd_HHmmss>.jpg".
         if (type == MEDIA_TYPE_IMAGE) {
             mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
             // Also overwritten later by handleSelectedImage with the cropped file's name.
             filename = "IMG_" + timeStamp + ".jpg";
         } else {
             return null;
         }

        return mediaFile;
    }

    /**
     * Starts the crop screen, writing into a new timestamped file. The result arrives in
     * onActivityResult with Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {

        // Each call asks getOutputMediaFileUri for a new output file, so the source image is not
        // overwritten.
        Crop.of(source, getOutputMediaFileUri(MEDIA_TYPE_IMAGE)).start(this);
    }

    /**
     * Camera and gallery results go on to cropping, and a successful crop goes to
     * handleSelectedImage. Cancellations show a toast, and unknown request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Capture
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // The camera writes to the path chosen in profPicTakePhoto, so the crop reads
                // fileUri rather than the returned intent.
                beginCrop(fileUri);
            }
            else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getResources().getString(R.string.cancelled_capture_img), Toast.LENGTH_SHORT).show();
            }
            else{
                // failed to capture image
                Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
        // Gallery
        else if (requestCode == SELECT_FILE) {
            if (resultCode == RESULT_OK) {
                // A gallery pick comes back as the picked content Uri in the result intent.
                beginCrop(data.getData());
            }
            else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getResources().getString(R.string.cancelled_selected_img), Toast.LENGTH_SHORT).show();
            }
        }
        // Request Storage
        else if (requestCode == REQUEST_STORAGE) {
            // Crops whatever fileUri currently points to.
            if (resultCode == RESULT_OK) {
                beginCrop(fileUri);
            }
            else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getResources().getString(R.string.cancelled_selected_img), Toast.LENGTH_SHORT).show();
            }
        }
        else if(requestCode == Crop.REQUEST_CROP){
            // A cancelled or failed crop does nothing, so the old picture stays.
            if (resultCode == RESULT_OK) {
                handleSelectedImage(data);

            }
        }

    }

    /**
     * Shows the cropped image and records it in CommonUtil.PROFILEPICFILE_TOUPLOAD. It uploads
     * right away only when editing an existing account.
     */
    private void handleSelectedImage(Intent data) {
       fileUri = Crop.getOutput(data);
        if (fileUri != null){
            mImgprofile.setImageURI(fileUri);
            // Takes the text after the last "/". For a path ending in "/Poket/IMG_x.jpg", filename
            // becomes "IMG_x.jpg".
            filename = fileUri.getPath().substring(fileUri.getPath().lastIndexOf("/") + 1);
            CommonUtil.PROFILEPICFILE_TOUPLOAD = new File(fileUri.getPath());
            CommonUtil.REFRESH_MYID = true;
            // During "SignUpActivity" there is no account to attach the picture to, so
            // createConsumer uploads the stored file after sign-up succeeds. A null previouspage
            // also skips the upload.
            if (previouspage != null && !previouspage.equalsIgnoreCase("SignUpActivity")){
                if (CommonUtil.PROFILEPICFILE_TOUPLOAD != null) {
                    uploadImageTask(uploadMode);
                }
            }
        }
    }

    /**
     * Like handleSelectedImage, but it takes a Uri directly and always uploads, whatever
     * previouspage holds.
     */
    private void handleSelectedImageWithoutCrop(Uri uri) {
        if (uri != null){
            mImgprofile.setImageURI(uri);
            CommonUtil.REFRESH_MYID = true;

            filename = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
            CommonUtil.PROFILEPICFILE_TOUPLOAD = new File(uri.getPath());
            uploadImageTask(uploadMode);
        }
    }

    /**
     * Resumes the camera or gallery action once every requested permission is granted. Otherwise
     * it explains or prompts again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // granted becomes true only if every result is granted; an empty grantResults array
            // leaves it false.
            boolean granted = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                if(uploadMode == 1) {
                    profPicTakePhoto();
                } else if (uploadMode == 2) {
                    profPicChoosePhoto();
                }
            } else {
                // If the system allows a rationale for either permission, a snackbar offers to ask
                // again; otherwise only a toast is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(mainLayout, "Enable all permissions to take and upload photo", Snackbar.LENGTH_INDEFINITE).setAction(R.string.text_ok,
                            v -> requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CAMERA_PERMISSION)).show();
                }
                else
                    Toast.makeText(this, "Please enable permissions to take and upload photo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reloads the profile picture when CommonUtil holds a real URL; with "" or "none" the current
     * image is left as it is.
     */
    private void applyContentData() {
        if (!CommonUtil.CONSUMER_ProfPicURL.equals("")) {
            if (!CommonUtil.CONSUMER_ProfPicURL.equals("none")) {
                Picasso.with(context).load(CommonUtil.CONSUMER_ProfPicURL).into(mImgprofile);
            }
        }
    }

    /**
     * Uploads the pending profile picture and waits for the reply. On success it saves the new
     * picture URL; in every case it shows the server's message.
     */
    private void uploadImageTask(int mode) {
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            UpdateProfilePictureAsyncTask uploadTask = new UpdateProfilePictureAsyncTask(mode);
            uploadTask.execute(new String[]{"https://api.loyalty.example/newapi/ConsumerPhotoCmd"});
            try {
                // get() blocks the calling thread until the upload task finishes, so the response
                // is parsed in order here.
                String response = uploadTask.get();

                if (response != null) {
                    ArrayList<String> responseData = uploadTask.getTaskResult(response);

                    // The parsed list holds status at index 0, the new picture URL at index 1 and
                    // a message at index 2. Success is "1" or "true".
                    if (responseData.get(0).equals("1") || responseData.get(0).equals("true")) {

                        CommonUtil.REFRESH_MYID = true;
                        /// Save Temp Data
                        CommonUtil.CONSUMER_ProfPicURL = responseData.get(1);

                        // Save Data Locally
                        SharedPreferences preferences = getSharedPreferences("PoketSharedPreferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("CONSUMER_ProfPicURL", CommonUtil.CONSUMER_ProfPicURL);
                        editor.apply();

                        String strMessage = responseData.get(2);
                        DialogUtil.showAlertWithOk(this, getString(R.string.app_name), strMessage);
                    } else {
                        String strMessage = responseData.get(2);
                        DialogUtil.showAlertWithOk(this, getString(R.string.app_name), strMessage);
                    }

                } else {
                    // A null response means no usable reply came back, so a generic server error
                    // alert is shown.
                    CommonUtil.AlertDialogOneButton(ProfileActivity.this, LayoutManagement.SERVER_ERROR, getResources().getString(R.string.ok));
                }
            } catch (Exception e) {
                // Any exception, including interruption or a parse problem, is only logged; the
                // user sees no message.
                Timber.e("uploadImageTask: %s", e.getMessage());
            }

        }
    }

    /**
     * listen for broadcast event from pns
     */
    @Override
    protected void onPause() {
        // Unregisters the receiver added in onResume, so no broadcasts reach this screen while it
        // is paused.
        Timber.d("on pause called");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * get pns data if pns is enable
     */
    private void callPNS() {
        // Fetches and processes pending notification data through NotificationManager; onSuccess
        // then picks a dialog by the message type.
        Timber.d("on callPNS called");

        NotificationManager notificationManager = new NotificationManager(new NotificationManager.Callback() {
            @Override
            public void onSuccess(String type, String message) {
                Timber.d("type: %s, message: %s", type, message);

                // The "mpt" payload is split on ",," but nothing from it is displayed.
                if (type.equals("mpt")) {
                    // Transaction details are not shown on this screen
                    List<String> list = Splitter.on(",,").splitToList(message);
                    if (list != null) {
                        list.size();
                    }
                } else if (type.equals("rm") ||
                        type.equals("rv") ||
                        type.equals("rs") ||
                        type.equals("bundle") ||
                        type.equals("gv") ||
                        type.equals("rgv") ||
                        type.equals("rgvstripes") ||
                        type.equals("bundle_paid_programs") ||
                        type.equals("bundlevoucher") ||
                        type.equals("sct") ||
                        type.equals("package") ||
                        type.equals("punch") ||
                        type.equals("program_date_update") ||
                        type.equals("cashredemption")) {
                    // Reward, voucher and program types all get the same "thank you" titled alert.
                    showAlert(message);
                } else if (type.equals("vvr") ||
                        type.equals("walletsync")||
                        type.equals("walletsyncnew")||
                        type.equals("force_update")||
                        type.equals("forcelogout")) {
                    // Sync, update and logout types get a plain untitled alert; types not listed
                    // are ignored.
                    showAlertWithDismiss(type, message);
                }else if (type.equals("callinbox")){
                    // The inbox state flag is set before the alert appears.
                    refreshInbox();
                    showAlertWithDismiss(type, message);
                }

            }

            @Override
            public void onError(String message) {
                Timber.e(message);
            }
        });
        notificationManager.process();
    }

    /**
     * Shows a titled alert with one OK button; the fonts are set after show(), because the
     * dialog's views exist only then.
     */
    private void showAlert(String message) {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.text_thankyou)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                }).create();

        dialog.show();

        TextView txtMsgBox = (TextView) dialog.findViewById(android.R.id.message);
        Button btnOk = (Button) dialog.findViewById(android.R.id.button1);
        txtMsgBox.setTypeface(CommonUtil.FONTREGULAR);
        btnOk.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * Same as showAlert but without a title; the type argument does not affect the dialog.
     */
    private void showAlertWithDismiss(String type, String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                })
                .create();

        dialog.show();

        TextView txtMsgBox = (TextView) dialog.findViewById(android.R.id.message);
        Button btnOk = (Button) dialog.findViewById(android.R.id.button1);

        txtMsgBox.setTypeface(CommonUtil.FONTREGULAR);
        btnOk.setTypeface(CommonUtil.FONTREGULAR);

    }

    /**
     * Sets CustomModel's shared state to true; nothing else happens in this class.
     */
    private void refreshInbox() {
        CustomModel.getInstance().changeState(true);
    }

    /**
     * Loads outlets with Retrofit, puts a placeholder with id "0" in front of them, and fills the
     * spinner. It then selects the row matching mSelectedPreferredOutlet, or the placeholder.
     */
    private void getPreferredOutlets(){
        // Nothing happens offline, and the spinner keeps whatever adapter it had.
        if (NetworkChecker.isInternetConnected(this)){
            showProgressDialog();
            CommonUtil.services.getPreferredOutletListCmd()
                    .enqueue(new Callback<PreferredoutletData>() {
                        @Override
                        public void onResponse(Call<PreferredoutletData> call, Response<PreferredoutletData> response) {
                            cancelProgressDialog();
                            // A response without a body only closes the progress dialog.
                            if (response.body() == null) return;
                            // The placeholder sits at index 0, which is why row 0 is the "no
                            // choice" default.
                            PreferredOutlet outletData = new PreferredOutlet();
                            outletData.setOutletId("0");
                            outletData.setOutletName(getResources().getString(R.string.signup_outlet));
                            outletList.add(outletData);
                            List<PreferredOutlet> outlet_List = response.body().getPreferredOutlet();
                            System.out.println("selectedOutlet "+mSelectedPreferredOutlet+" outlet_List size "+outlet_List.size());
                            // Copies only the id and name of each server outlet into new objects.
                            for (int i = 0; i<outlet_List.size(); i++){
                                PreferredOutlet outlet = new PreferredOutlet();
                                outlet.setOutletId(outlet_List.get(i).getOutletId());
                                outlet.setOutletName(outlet_List.get(i).getOutletName());
                                outletList.add(outlet);
                            }
                            System.out.println("banner size "+outletList.size());
                            if (!outletList.isEmpty()){

                                PreferredOutletAdapter outletAdapter = new PreferredOutletAdapter(ProfileActivity.this,outletList);
                                mSpinnerOutlet.setAdapter(outletAdapter);
                                // The loop resets to row 0 on every mismatch. For the rows
                                // [placeholder, A, B] with "A" stored, row 0 is set, a delayed
                                // select of row 1 is queued, and row 0 is set again for B; after
                                // the 200 ms delay, row 1 wins.
                                for (int i =0; i<outletList.size(); i++){
                                    if (mSelectedPreferredOutlet.equalsIgnoreCase(outletList.get(i).getOutletId())){
                                        System.out.println("Your data.. "+ outletList.get(i).getOutletId() +" pos "+ i);
                                        final int position = i;
                                        // The 200 ms delay lets the matching selection land after
                                        // the immediate resets made for later rows.
                                        new Handler().postDelayed(() ->
                                                mSpinnerOutlet.setSelection(position), 200);
                                    }else {
                                        mSpinnerOutlet.setSelection(0);
                                    }
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<PreferredoutletData> call, Throwable t) {
                            cancelProgressDialog();
                        }
                    });
        }
    }

    /**
     * Tells user picks apart from selections made by code. Only a selection that follows a touch
     * updates selectedOutlet, so setSelection calls from getPreferredOutlets keep the value taken
     * from the profile.
     */
    public class SpinnerInteractionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Set on any touch and cleared after the next selection event, so each touch allows at
         * most one update.
         */
        boolean userSelect = false;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userSelect = true;
            // Returns false so the spinner still handles the touch and opens its dropdown.
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A selection with no touch before it, such as the adapter's initial pick or a
            // setSelection call, is ignored.
            if (userSelect) {
                userSelect = false;
                Object selectedItem = parent.getAdapter().getItem(position);
                if (selectedItem != null && selectedItem instanceof PreferredOutlet) {
                    ((TextView) view).setTextColor(ProfileActivity.this.getResources().getColor(R.color.black));
                    // Also colours the chosen row's text black; picking the placeholder stores id
                    // "0".
                    selectedOutlet = ((PreferredOutlet) selectedItem).getOutletId();
                    System.out.println("Position "+position+" selectedOutlet "+selectedOutlet);
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
