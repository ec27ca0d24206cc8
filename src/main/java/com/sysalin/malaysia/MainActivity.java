/*
 * onCreate always runs initDevice first, so CommonUtil's fonts, resources, connectivity manager,
 * device fields and language are filled on both paths. A saved LoginStatus skips the form and goes
 * straight to AutoSyncActivity; otherwise the form is built, and signIn validates the fields in
 * order before running SignInAsyncTask. A reply status of true or 1 stores the session and goes to
 * the sync; 2 stores it and opens the profile to finish an incomplete form; any other status only
 * shows the server's prompt. saveSession writes the session both into CommonUtil and into the
 * PoketSharedPreferences file whose LoginStatus the next launch reads.
 */
package com.sysalin.malaysia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sysalin.malaysia.account.FacebookSignInActivity;
import com.sysalin.malaysia.account.ForgotPasswordByEmailActivity;
import com.sysalin.malaysia.account.MobileNumberActivity;
import com.sysalin.malaysia.account.ProfileActivity;
import com.sysalin.malaysia.account.SelectLanguageActivity;
import com.sysalin.malaysia.maintools.CountryActivity;
import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.Consumer;
import com.sysalin.malaysia.utilities.object.Country;
import com.sysalin.malaysia.utilities.task.ServerSendPNSTask;
import com.sysalin.malaysia.utilities.task.SignInAsyncTask;

import java.util.TimeZone;

/**
 * The launcher: fills the device part of CommonUtil, then goes on to the wallet sync with a saved
 * session, or offers sign-in (e-mail or mobile number), sign-up, Facebook, forgot password and
 * language.
 */
public class MainActivity extends BaseActivity {

    /**
     * mTxtEmail takes either an e-mail or a mobile number, depending on which radio button is
     * checked when sign-in runs.
     */
    private EditText mTxtEmail, mTxtPassword;
    private RadioButton mRadioEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the session check, so the fonts and other CommonUtil fields are set even
        // when this screen closes at once; the form below applies those fonts.
        initDevice();

        // This is the flag saveSession writes; it reads false on a first run, when no such file or
        // key exists yet.
        if (getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE).getBoolean("LoginStatus", false)) {
            gotoSync();
            return;
        }

        setContentView(R.layout.activity_main);
        mTxtEmail = (EditText) findViewById(R.id.editTextEmail);
        mTxtPassword = (EditText) findViewById(R.id.editTextPassword);
        mRadioEmail = (RadioButton) findViewById(R.id.radioEmail);
        RadioButton radioMobile = (RadioButton) findViewById(R.id.radioMobile);
        // The radios only swap the hint; signIn reads the mode from mRadioEmail.isChecked() when
        // pressed.
        mRadioEmail.setOnClickListener(v -> mTxtEmail.setHint(R.string.login_email_hint));
        radioMobile.setOnClickListener(v -> mTxtEmail.setHint(R.string.login_mobile_hint));
        Button buttonSignIn = (Button) findViewById(R.id.buttonSignIn);
        buttonSignIn.setOnClickListener(v -> signIn());
        findViewById(R.id.buttonSignUp).setOnClickListener(v -> startActivity(new Intent(this, MobileNumberActivity.class)));
        findViewById(R.id.buttonFacebook).setOnClickListener(v -> startActivity(new Intent(this, FacebookSignInActivity.class)));
        findViewById(R.id.textForgotPassword).setOnClickListener(v -> startActivity(new Intent(this, ForgotPasswordByEmailActivity.class)));
        findViewById(R.id.textLanguage).setOnClickListener(v -> startActivity(
                new Intent(this, SelectLanguageActivity.class).putExtra("languagecomefrom", "MainActivity")));

        TypefaceUtility.SetTypefaceOfView((TextView) findViewById(R.id.headerTxt), CommonUtil.FONTSEMIBOLD);
        TypefaceUtility.SetTypefaceOfView(buttonSignIn, CommonUtil.FONTSEMIBOLD);
        TypefaceUtility.SetTypefaceOfView((LinearLayout) findViewById(R.id.layoutContent), CommonUtil.FONTREGULAR);
    }

    private void initDevice() {
        CommonUtil.connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        CommonUtil.res = getResources();
        CommonUtil.FONTREGULAR = Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT);
        CommonUtil.FONTSEMIBOLD = Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT);
        // A missing package info, or any other failure, leaves the version empty instead of
        // stopping start-up.
        try {
            CommonUtil.APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            CommonUtil.APP_VERSION = "";
        }
        CommonUtil.ANDROID_VERSION = Build.VERSION.RELEASE;
        CountryActivity.loadCountries(this); // the dial codes that sign-in and the phone screens look up
        CommonUtil.DEVICE_MODEL = Build.MODEL;
        CommonUtil.getIMEI(this);
        CommonUtil.TIME_ZONE = TimeZone.getDefault().getID();
        // Empty until a token has been stored under fcm_token; sign-in then sends an empty token.
        CommonUtil.DEVICE_TOKEN = PreferenceManager.getDefaultSharedPreferences(this).getString("fcm_token", "");
        SharedPreferences languagePrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        CommonUtil.SELECTEDLANGUAGE = languagePrefs.getString(CommonUtil.SELECTEDLANGUAGE_KEY, "English");
        CommonUtil.SELECTEDLANGUAGE_ENGLISH = languagePrefs.getBoolean(CommonUtil.SELECTEDLANGUAGE_ENGLISH_KEY, true);
        // The id SelectLanguageActivity gives the chosen language: English 1, the others 4.
        CommonUtil.APPLICATION_LANGUAGE_ID = CommonUtil.SELECTEDLANGUAGE.equalsIgnoreCase(getString(R.string.langu_english)) ? 1 : 4;
    }

    private void signIn() {
        boolean byEmail = mRadioEmail.isChecked();
        // The user field is trimmed, but the password is taken as typed, so its spaces count.
        String user = mTxtEmail.getText().toString().trim();
        String password = mTxtPassword.getText().toString();
        // Checks run in this order, and the first failure shows one alert: empty user, bad e-mail
        // format (e-mail mode only), empty password, then no network. A mobile number gets no
        // format check.
        if (user.isEmpty()) {
            showPositiveAlert(getString(byEmail ? R.string.login_enter_email : R.string.login_enter_mobile_no));
        } else if (byEmail && !Patterns.EMAIL_ADDRESS.matcher(user).matches()) {
            showPositiveAlert(getString(R.string.login_valid_email));
        } else if (password.isEmpty()) {
            showPositiveAlert(getString(R.string.login_enter_password));
        } else if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            showPositiveAlert(getString(R.string.no_internet_connection));
        } else {
            // The login type sent is 1 for e-mail and 3 for a mobile number, together with the
            // device token from initDevice.
            new SignInAsyncTask(user, password, byEmail ? 1 : 3, CommonUtil.DEVICE_TOKEN, new SignInAsyncTask.Callback() {
                @Override
                public void onSuccess(Consumer result) {
                    if (result.getStatus().equalsIgnoreCase("true") || result.getStatus().equalsIgnoreCase("1")) {
                        saveSession(result, password);
                        gotoSync();
                    } else if (result.getStatus().equalsIgnoreCase("2")) {
                        saveSession(result, password);
                        startActivity(new Intent(MainActivity.this, ProfileActivity.class).putExtra("profilecomefrom", "IncompleteForm"));
                        finish();
                    } else {
                        // Any other status, including an empty one, shows the server's prompt and
                        // leaves the form filled.
                        showPositiveAlert(result.getPromptMessage());
                    }
                }

                @Override
                public void onError(String message) {
                    showPositiveAlert(message);
                }
            }).execute(ConsumerUrl.SIGN_IN_URL);
        }
    }

    /** Keeps the session as FacebookSignInActivity does. */
    private void saveSession(Consumer result, String password) {
        // parseInt throws on a non-numeric user id; because this is the first assignment, none of
        // the session is stored in that case.
        CommonUtil.CONSUMER_ID = Integer.parseInt(result.getUserID());
        // The e-mail is kept only for e-mail sign-in; mobile sign-in stores it empty.
        CommonUtil.CONSUMER_Email = mRadioEmail.isChecked() ? result.getConsumerEmail() : "";
        CommonUtil.CONSUMER_Password = password;
        CommonUtil.CONSUMER_Name = result.getFullname();
        CommonUtil.CONSUMER_Gender = result.getGender();
        // Spaces become commas, so '+60 12345' becomes '+60,12345', and the split below yields the
        // dial code '+60'.
        CommonUtil.CONSUMER_MobileNo = result.getMobileNo().replace(" ", ",");
        CommonUtil.CONSUMER_MobileVerifiedFlag = result.getVerifiedFlag();
        CommonUtil.CONSUMER_ProfPicURL = result.getProfileImageURL();
        CommonUtil.DEVICE_TOKEN_ID = Integer.parseInt(result.getDeviceTokenID());
        CommonUtil.WALLETPROGRAMAVAILABILITY = result.getWalletProgramAvailability();

        // Database_CheckCountry drops the '+' and matches '60'; with no match, the five country
        // fields keep their previous values, which are the Malaysia defaults on a fresh start.
        Country country = CommonUtil.Database_CheckCountry(CommonUtil.CONSUMER_MobileNo.split(",")[0]);
        if (country != null) {
            CommonUtil.COUNTRY_INDEX = country.getCountryId();
            CommonUtil.COUNTRY_NAME = country.getCountryName();
            CommonUtil.COUNTRY_CODE = country.getCountryCode();
            CommonUtil.COUNTRY_SHORT_CODE = country.getCountryShortCode();
            CommonUtil.COUNTRY_CURRENCY = country.getCountryCurrencyCode();
        }

        // This is the same file and key that onCreate checks, so the next launch skips the form.
        SharedPreferences.Editor editor = getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE).edit();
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
        // apply writes in the background; the values in CommonUtil are already set for the next
        // screen.
        editor.apply();

        // Posts the reply's PNS string to SERVER_SEND_PNS_URL without waiting for its result.
        new ServerSendPNSTask(result.getPnsStringForceToLogout()).execute(ConsumerUrl.SERVER_SEND_PNS_URL);
    }

    private void gotoSync() {
        startActivity(new Intent(this, AutoSyncActivity.class));
        finish();
    }
}
