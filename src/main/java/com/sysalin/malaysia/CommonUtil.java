/*
 * Keeps the app's process-wide state in static fields that any screen reads and writes, and offers
 * view, dialog, date and local-database helpers over it. The Retrofit service is built once when
 * the class loads. Every Program query and insert is scoped by CONSUMER_ID, so sign-in must set it
 * before these helpers run, or they act on consumer 0. getDataFromDB rebuilds WALLETLIST from the
 * stored rows and splits it by program type into the card and voucher lists. The Country lookups
 * match a dial code, without its plus sign, against the stored country codes.
 */
package com.sysalin.malaysia;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.sysalin.malaysia.retrifit.RestServices;
import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.object.Country;
import com.sysalin.malaysia.utilities.object.Program;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's shared state: the signed-in consumer, the device, the chosen language and country,
 * and the helpers the screens share. MainActivity fills the device part at start. Retrofit answers
 * on the main thread, as the screens expect.
 */
public class CommonUtil {

    public static final String REGULAR_FONT = "fonts/regular.ttf";
    public static final String SEMIBOLD_FONT = "fonts/semibold.ttf";
    public static final int HTTPCONNWAIT_TIMEOUT = 30000;

    public static final String IS_USER_LANGUAGE_KEY = "IS_USER_LANGUAGE";
    public static final String USER_LANGUAGE_KEY = "USER_LANGUAGE";
    public static final String USER_COUNTY_CODE_KEY = "USER_COUNTRY_CODE";
    public static final String USER_DIAL_COUNTRY_CODE_KEY = "USER_DIAL_COUNTRY_CODE";
    public static final String SELECTEDLANGUAGE_KEY = "SELECTEDLANGUAGE";
    public static final String SELECTEDLANGUAGE_ENGLISH_KEY = "SELECTEDLANGUAGE_ENGLISH";

    public static String USER_LANGUAGE = "";
    public static String IS_USER_LANGUAGE = "";
    public static String USER_COUNTRY_CODE = "";
    public static String USER_DIAL_COUNTRY_CODE = "";
    /**
     * Defaults until MainActivity.initDevice overwrites them from the saved preferences: English,
     * flagged as English, language id 1.
     */
    public static String SELECTEDLANGUAGE = "English";
    public static boolean SELECTEDLANGUAGE_ENGLISH = true;
    public static int APPLICATION_LANGUAGE_ID = 1;

    /**
     * Malaysia defaults; MainActivity.saveSession replaces these five only when the consumer's
     * dial code matches a stored country.
     */
    public static String COUNTRY_NAME = "Malaysia";
    public static String COUNTRY_SHORT_CODE = "MY";
    public static String COUNTRY_CURRENCY = "MYR";
    public static int COUNTRY_INDEX = 0;
    public static int COUNTRY_CODE = 60;
    public static String SELECTEDCOUNTRYCODE = "+60";
    public static int SELECTEDCOUNTRYCODENumber = 60;
    public static String SELECTEDCOUNTRYNAME = "";

    /**
     * Filled from the fcm_token preference at start, and empty when none is saved; DEVICE_TOKEN_ID
     * comes from the sign-in reply instead.
     */
    public static String DEVICE_TOKEN = "";
    public static int DEVICE_TOKEN_ID = 0;
    public static String APP_VERSION = "";
    public static String ANDROID_VERSION = "";
    public static String DEVICE_MODEL = "";
    public static String DEVICE_IMEI = "";
    public static String TIME_ZONE = "";
    public static double SCREEN_SIZE;
    public static double locallatitude;
    public static double locallongitude;

    /**
     * 0 until sign-in sets it; every Program query below filters on it, so with 0 they find only
     * rows saved under consumer 0.
     */
    public static int CONSUMER_ID;
    public static String CONSUMER_Email = "";
    public static String CONSUMER_Password = "";
    public static String CONSUMER_Name = "";
    public static String CONSUMER_Gender = "";
    public static String CONSUMER_MobileNo = "";
    public static String CONSUMER_ProfPicURL = "";
    public static int CONSUMER_MobileVerifiedFlag;
    public static int WALLETPROGRAMAVAILABILITY;
    public static int GIFTVOUCHERSTATUS;
    public static String WALLET_SYNC_FLAG = "0";
    public static File PROFILEPICFILE_TOUPLOAD;

    public static AccessToken currentUserFB_AccessToken;
    public static String currentUserFB_ID = "";
    public static String currentUserFB_Name = "";
    public static String currentUserFB_Email = "";
    public static String currentUserFB_DOB = "";
    public static String currentUserFB_Gender = "";
    public static boolean LOGINBYFACEBOOK;

    /**
     * getDataFromDB assigns new list objects to all three rather than clearing them, so a
     * reference taken earlier keeps the old contents.
     */
    public static ArrayList<Program> WALLETLIST = new ArrayList<>();
    public static List<Program> WALLETCARDLIST = new ArrayList<>();
    public static List<Program> WALLETVOUCHERLIST = new ArrayList<>();
    public static Program SELECTEDPROGRAM;
    public static WalletProgram SELECTED_PROGRAM;
    public static WalletProgram SELECTED_PROGRAMSTAFF;
    public static int SELECTEDPROGRAMINDEX;
    public static String SelectedWallet_SortBy = "Newest";
    public static String VOUCHERTYPE2_VALUE = "";

    public static int SHOWWALLETTAB;
    public static int SHOWWALLETTABMAIN;
    public static int SHOWWALLETTABFROMFILTER;
    public static boolean SHOW_WALLET_TAB;
    public static boolean TO_WALLET;
    public static boolean TO_HOME;
    public static boolean TO_INBOX;
    public static boolean TO_MORE;
    public static boolean REFRESHWALLETCARD;
    public static boolean REFRESHWALLETVOUCHER;
    public static boolean REFRESHWALLETCONTENT;
    public static boolean REFRESHBROWSECARDPAGE;
    public static boolean REFRESHBROWSEVOUCHERPAGE;
    public static boolean REFRESHCOUNTRY;
    public static boolean REFRESHPHONECODE;
    public static boolean REFRESH_MYID;
    public static boolean CALLPNS;
    public static boolean DELAY_PNS_TIMER;
    public static boolean TransactionFeedbackButtonEnable;
    public static int inboxCount;

    public static ConnectivityManager connectivitymanager;
    public static Resources res;
    public static Typeface FONTREGULAR;
    public static Typeface FONTSEMIBOLD;
    /**
     * Built once at class load against ConsumerUrl.BASE_URL_RETROFIT, with Gson for bodies; the
     * executor posts every callback through a main-looper Handler, so callbacks may touch views
     * directly.
     */
    public static RestServices services = new Retrofit.Builder()
            .baseUrl(ConsumerUrl.BASE_URL_RETROFIT)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build()
            .create(RestServices.class);

    /** The device id sent as phone_imei. */
    public static String getIMEI(Activity activity) {
        // ANDROID_ID from the secure settings; it is cached in DEVICE_IMEI as well as returned.
        DEVICE_IMEI = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes empty, so callers can send it as a form value without a check.
        if (DEVICE_IMEI == null) {
            DEVICE_IMEI = "";
        }
        return DEVICE_IMEI;
    }

    public static double getScreenSizeInches(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by dots per inch gives inches per side; for example, 1080 px at 420 dpi
        // is 2.571 in, and 1920 px at 420 dpi is 4.571 in.
        double x = dm.widthPixels / (double) dm.xdpi;
        double y = dm.heightPixels / (double) dm.ydpi;
        // The diagonal by Pythagoras: for that screen, sqrt(6.61 + 20.90) ≈ 5.24 inches.
        return Math.sqrt(x * x + y * y);
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 sets no HIDE_IMPLICIT_ONLY restriction, so a keyboard opened explicitly is hidden
        // too.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Context context, EditText editText) {
        // Focus comes first, because the input method shows only for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void AlertDialogOneButton(Activity activity, String message, String button) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(button, (dialog, which) -> dialog.dismiss()).show();
    }

    /** Whole days from the first date to the second. */
    public static long getDateDifference(Date from, Date to) {
        // Truncates toward zero: 36 hours apart gives 1, and a to date 36 hours before from gives
        // -1.
        return TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
    }

    /** A random capital letter. */
    public static char getRandomNumberBetweenAndToCharacter() {
        // nextInt(26) yields 0 to 25, so 'A' + 0 is 'A' and 'A' + 25 is 'Z'; a new Random is made
        // on each call.
        return (char) ('A' + new Random().nextInt(26));
    }

    /** The country with that dial code, or null. */
    public static Country Database_CheckCountry(String dialCode) {
        // dialCode must not be null; '+60 ' becomes '60' before the lookup. When several rows
        // match, the first one returned is used.
        List<Country> found = Country.find(Country.class, "country_code = ?", dialCode.replace("+", "").trim());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The name of the country with that dial code, or "" when none has it. */
    public static String getMobileCountry(String dialCode) {
        Country country = Database_CheckCountry(dialCode);
        return country == null ? "" : country.getCountryName();
    }

    /** Reloads the wallet lists from the signed-in consumer's programs in the database. */
    public static void getDataFromDB() {
        // Only rows of the signed-in consumer are loaded; the card and voucher lists are rebuilt
        // from scratch, so no row appears twice after repeated calls.
        WALLETLIST = new ArrayList<>(Program.find(Program.class, "consumer_id = ?", String.valueOf(CONSUMER_ID)));
        WALLETCARDLIST = new ArrayList<>();
        WALLETVOUCHERLIST = new ArrayList<>();
        // Type 3 or above goes to vouchers and below 3 to cards: type 1 or 2 is a card, type 3 or
        // 4 a voucher.
        for (Program program : WALLETLIST) {
            (program.getProgramType() >= 3 ? WALLETVOUCHERLIST : WALLETCARDLIST).add(program);
        }
    }

    public static List<Program> Database_GetProgram(String programId) {
        return Program.find(Program.class, "consumer_id = ? AND program_id = ?", String.valueOf(CONSUMER_ID), programId);
    }

    /**
     * Narrows the match to one serial number; it is private and is reached through the
     * two-argument existence check, the re-update, the delete and the stripe updates.
     */
    private static List<Program> Database_GetProgram(String programId, String serialNumber) {
        return Program.find(Program.class, "consumer_id = ? AND program_id = ? AND serial_number = ?",
                String.valueOf(CONSUMER_ID), programId, serialNumber);
    }

    public static boolean Database_CheckProgramExist(String programId) {
        return !Database_GetProgram(programId).isEmpty();
    }

    public static boolean Database_CheckProgramExist(String programId, String serialNumber) {
        return !Database_GetProgram(programId, serialNumber).isEmpty();
    }

    public static void Database_AddProgram(Program program) {
        // Stamps the current consumer so the scoped queries find the row later; the caller's
        // program object is changed too.
        program.setConsumerId(CONSUMER_ID);
        program.save();
    }

    /** Replaces the stored copy of the program (same id and serial number) with this one. */
    public static void Database_ReUpdateProgram(Program program) {
        // Deletes every copy with the same id and serial number before the save, so the table ends
        // with just this one; with none stored, this is a plain add.
        for (Program stored : Database_GetProgram(program.getProgramID(), program.getSerialNumber())) {
            stored.delete();
        }
        Database_AddProgram(program);
    }

    /** Type 1 (membership) removes every copy of the program; the others the one with that serial number. */
    public static void Database_DeleteProgram(int programType, String programId, String serialNumber) {
        // Type 1 ignores serialNumber and removes every copy; any other type removes only the
        // matching serial number. No match deletes nothing.
        for (Program program : programType == 1 ? Database_GetProgram(programId) : Database_GetProgram(programId, serialNumber)) {
            program.delete();
        }
    }

    public static void Database_UpdateNewFlag(String programId, boolean newFlag) {
        // Marks all copies of the program, whatever their serial number, and saves each one.
        for (Program program : Database_GetProgram(programId)) {
            program.setNewFlag(newFlag);
            program.save();
        }
    }

    /** Stripes "1" or "true" mark the gift voucher as striped. */
    public static void Database_UpdateVoucherStripes(String programId, String serialNumber, String stripes) {
        for (Program program : Database_GetProgram(programId, serialNumber)) {
            // stripes must not be null; '1', 'true' or 'TRUE' give true, and anything else, such
            // as '0' or 'yes', gives false.
            program.setVoucherStripe(stripes.equals("1") || stripes.equalsIgnoreCase("true"));
            program.save();
        }
    }

    public static void Database_UpdateVoucherStripes(String programId, String serialNumber) {
        Database_UpdateVoucherStripes(programId, serialNumber, "1");
    }

    public static void Database_UpdateDateProgram(String programId, String countryIndex, String timestamp) {
        for (Program program : Database_GetProgram(programId)) {
            // Only copies stored under that country index get the new date; the others keep
            // theirs.
            if (program.getCountryIndex().equals(countryIndex)) {
                program.setDownloadDate(timestamp);
                program.save();
            }
        }
    }
}
