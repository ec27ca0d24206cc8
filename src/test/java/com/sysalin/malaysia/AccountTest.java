/*
 * Drives the account screens end to end: sign-up by code, password reset and change, social
 * sign-in, profile editing and picture upload, mobile verification and language choice. Each test
 * starts real activities and clicks their views. It follows the chain of screens with next, which
 * builds each requested activity from the intent the previous screen started. Outcomes are checked
 * on screen, through dialog messages and toasts, and in the server store, the CommonUtil statics
 * and the shared preferences. Every helper that clicks waits for a visible result before the test
 * goes on.
 */
package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysalin.malaysia.account.ChangePasswordActivity;
import com.sysalin.malaysia.account.FacebookSignInActivity;
import com.sysalin.malaysia.account.ForgotPasswordByEmailActivity;
import com.sysalin.malaysia.account.MobileNumberActivity;
import com.sysalin.malaysia.account.ProfileActivity;
import com.sysalin.malaysia.account.SelectLanguageActivity;
import com.sysalin.malaysia.account.VerficationActivity;
import com.sysalin.malaysia.account.VerifyMobileNoActivity;
import com.sysalin.malaysia.maintools.CountryActivity;
import com.sysalin.malaysia.retrifit.modals.PreferredOutlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Locale;

import javax.imageio.ImageIO;

import stubserver.Store;

/** The account jobs J3-J10, each from its start against the stand-in server. */
public class AccountTest extends AppTest {

    /**
     * PROFILEPICFILE_TOUPLOAD is static and so outlives a test; clearing it keeps one test's
     * chosen picture out of the next.
     */
    @Before
    public void noPictureLeft() {
        CommonUtil.PROFILEPICFILE_TOUPLOAD = null;
    }

    /**
     * System properties live for the whole JVM, so the sign-in identity that one test sets must
     * not reach later tests.
     */
    @After
    public void noFacebookUser() {
        System.clearProperty("facebook.user");
    }

    /**
     * Reads texts from the app resources, so the expected messages match what the screens load.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns "" when there is no dialog or it has no message view, so comparisons never meet
     * null.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Clicks the view and waits for a new dialog with that message; returns the dialog. */
    private static Dialog click(Activity activity, int id, String message) throws InterruptedException {
        // Remembering the earlier dialog means only a newly shown one can end the wait. Otherwise
        // an older dialog with the same message would satisfy the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && dialogMessage().equals(message));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * button1 is the positive button of an alert dialog.
     */
    private static void ok(Dialog dialog) {
        ((Button) dialog.findViewById(android.R.id.button1)).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the activity this one starts and checks its class. */
    private static Intent started(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // Peeks without consuming until the expected class is next, then takes that intent. A
        // later call therefore sees the following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && type.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts, as the system would, the activity that this one asked for. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible, so it is ready for
        // clicks.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    private static ActivityController<ProfileActivity> profile(String from) throws InterruptedException {
        // The controller is returned, not just the activity, so callers can pause and resume the
        // screen later.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("profilecomefrom", from)).setup();
        Spinner outlets = controller.get().findViewById(R.id.spinnerOutlet);
        // Waits until the outlet spinner has an adapter, then runs the main looper 300 ms more, so
        // work posted after the list arrives has run before the test reads the form.
        waitFor(() -> outlets.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller;
    }

    private static SharedPreferences session() {
        // These are the preferences the app writes for the signed-in consumer. The tests check
        // that they never hold the password.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signUpWithTheCodeSentToANewNumber() throws Exception {
        // Requests the server answers with an HTTP error: a resend keeps the code, a first request says it failed,
        // the outlets stay unlisted.
        int[] asked = {0};
        // The counter shows that the resend really reached the server.
        server.on("SysalinSignupOTPCmd", request -> {
            asked[0]++;
            return null;
        });
        server.on("ListPreferedOutletsCmd", request -> null);
        // Started directly with the code "1234" already known, so the test can check that a failed
        // resend leaves it in place.
        VerficationActivity resend = Robolectric.buildActivity(VerficationActivity.class,
                VerficationActivity.newIntent(RuntimeEnvironment.getApplication(), "187654321", "1234", "t-1", "60")).setup().get();
        shadowOf(resend.getMainLooper()).idleFor(Duration.ofSeconds(61));
        resend.findViewById(R.id.bt_send_again).performClick();
        waitFor(() -> asked[0] == 1);
        MobileNumberActivity failing = Robolectric.setupActivity(MobileNumberActivity.class);
        type(failing, R.id.txtMobile, "187654321");
        click(failing, R.id.bt_submit, string(R.string.failed));
        // The failed resend must not have replaced the code the screen holds.
        assertEquals("1234", ReflectionHelpers.getField(resend, "verificationCode"));
        ProfileActivity unlisted = Robolectric.buildActivity(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProfileActivity.class).putExtra("profilecomefrom", "SignUpActivity").putExtra("mobile_no", "187654321")).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // After an error reply the outlet spinner stays without an adapter.
        assertEquals(null, ((Spinner) unlisted.findViewById(R.id.spinnerOutlet)).getAdapter());
        // From here on the error handlers are gone and the sign-up below gets normal answers.
        server.reset();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.buttonSignUp).performClick();
        MobileNumberActivity number = next(main, MobileNumberActivity.class);
        // Submits first with no number and then with a number already registered; each must
        // produce its own dialog.
        click(number, R.id.bt_submit, "Enter the mobile no");
        type(number, R.id.txtMobile, "123456789");
        click(number, R.id.bt_submit, "This mobile number is already registered. Please sign in.");
        type(number, R.id.txtMobile, "187654321");
        number.findViewById(R.id.bt_submit).performClick();
        VerficationActivity verification = next(number, VerficationActivity.class);
        // Index 0 is the code just sent, stored with the dial code and the number separated by a
        // space.
        Store.Code sent = server.store.codes.get(0);
        assertEquals("60 187654321", sent.mobile);

        // Chooses a code sure to differ from the sent one: 1111, or 2222 when 1111 was sent.
        type(verification, R.id.et_pin_entry, sent.code.equals("1111") ? "2222" : "1111");
        verification.findViewById(R.id.bt_submit).performClick();
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        shadowOf(verification.getMainLooper()).idleFor(Duration.ofSeconds(61));
        verification.findViewById(R.id.bt_send_again).performClick();
        // The wait needs a changed code in the store and the same code on the screen. Only then is
        // the resend complete before the new code is typed.
        waitFor(() -> !server.store.codes.get(0).code.equals(sent.code)
                && server.store.codes.get(0).code.equals(ReflectionHelpers.getField(verification, "verificationCode")));
        Store.Code resent = server.store.codes.get(0);
        type(verification, R.id.et_pin_entry, resent.code);
        verification.findViewById(R.id.bt_submit).performClick();

        ProfileActivity profile = next(verification, ProfileActivity.class);
        assertEquals("187654321", ((TextView) profile.findViewById(R.id.txtPhone)).getText().toString());
        type(profile, R.id.txtName, "Lee Mei Ling");
        type(profile, R.id.txtEmail, "meiling@mail.example");
        profile.findViewById(R.id.radioGenderFemale).performClick();
        // The first submit lacks a password and must get the enter-password text; the second
        // submit includes it.
        click(profile, R.id.buttonSubmit, string(R.string.login_enter_password));
        type(profile, R.id.txtPassword, "secret201");
        profile.findViewById(R.id.buttonSubmit).performClick();
        started(profile, ConsumerTabActivity.class);

        Store.Account account = server.store.accounts.get(server.store.accounts.size() - 1);
        // The fields are joined so one assert reports them all; verified is 1 because the number
        // was confirmed by code.
        assertEquals("Lee Mei Ling|meiling@mail.example|secret201|60 187654321|female|1",
                account.name + "|" + account.email + "|" + account.password + "|" + account.mobile + "|" + account.gender + "|" + account.verified);
        assertEquals(account.id, CommonUtil.CONSUMER_ID);
        // The app keeps the number as "dial,number", while the store has "dial number".
        assertEquals("60,187654321", CommonUtil.CONSUMER_MobileNo);
        assertEquals(Integer.valueOf(account.id), server.store.sessions.get(CommonUtil.DEVICE_TOKEN_ID));
        // A code is removed from the store once it has been used.
        assertTrue(server.store.codes.isEmpty());
        // The password must not be written to the session preferences.
        assertFalse(session().contains("CONSUMER_Password"));
    }

    @Test
    public void forgotPasswordMailsANewOne() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.textForgotPassword).performClick();
        ForgotPasswordByEmailActivity forgot = next(main, ForgotPasswordByEmailActivity.class);
        click(forgot, R.id.buttonSubmit, string(R.string.login_enter_email));
        type(forgot, R.id.txtEmail, "nobody@mail.example");
        click(forgot, R.id.buttonSubmit, "No account is registered with this e-mail.");
        Store.Account account = server.store.account(101);
        type(forgot, R.id.txtEmail, account.email);
        ok(click(forgot, R.id.buttonSubmit, "A new password has been sent to " + account.email + "."));
        // The old password no longer works, and the mail to that address carries the new one word
        // for word.
        assertNotEquals("secret101", account.password);
        assertEquals("Your new password is " + account.password, server.store.mails.get(account.email));
        // Confirming the success dialog closes the screen.
        waitFor(forgot::isFinishing);
    }

    @Test
    public void changePasswordReplacesTheOldOne() throws Exception {
        signedInAs(101);
        ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
        // Each row is old, new and confirm, matched to the answer at the same index. In order: a
        // mismatch gets the app's own text, the first change sets newpass1, the now-wrong old
        // password is refused, and the last change sets newpass2.
        String[][] tries = {{"secret101", "newpass1", "newpass2"}, {"secret101", "newpass1", "newpass1"},
                {"secret101", "newpass2", "newpass2"}, {"newpass1", "newpass2", "newpass2"}};
        String[] answers = {string(R.string.change_password_enter_mismatch), "Your password has been changed.",
                "Your old password is incorrect.", "Your password has been changed."};
        for (int i = 0; i < tries.length; i++) {
            type(change, R.id.txtOldPassword, tries[i][0]);
            type(change, R.id.txtNewPassword, tries[i][1]);
            type(change, R.id.txtConfirmPassword, tries[i][2]);
            click(change, R.id.buttonSubmit, answers[i]);
        }
        assertEquals("newpass2", server.store.account(101).password);
        // The app's copy of the password follows the change.
        assertEquals("newpass2", CommonUtil.CONSUMER_Password);
    }

    @Test
    public void facebookSignInOfANewAndAKnownUser() throws Exception {
        // Fields separated by '|' are id, name, e-mail, birth date as month/day/year, and gender.
        // The store is expected to hold the date as day-month-year, so 05/20/1992 becomes
        // 20-05-1992.
        System.setProperty("facebook.user", "fb-301|Nur Iman|nur@mail.example|05/20/1992|female");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.buttonFacebook).performClick();
        FacebookSignInActivity facebook = next(main, FacebookSignInActivity.class);
        // A user the server did not know is created and sent to complete the profile in
        // IncompleteForm mode.
        assertEquals("IncompleteForm", started(facebook, ProfileActivity.class).getStringExtra("profilecomefrom"));
        Store.Account account = server.store.accounts.get(server.store.accounts.size() - 1);
        assertEquals("fb-301|Nur Iman|nur@mail.example|20-05-1992", account.facebookId + "|" + account.name + "|" + account.email + "|" + account.dob);
        assertEquals(account.id, CommonUtil.CONSUMER_ID);
        assertEquals("nur@mail.example", CommonUtil.CONSUMER_Email);

        // Account 102 gets a session on another device, so signing in here must push a forced
        // sign-out to that device.
        int otherDevice = server.store.nextDeviceTokenId++;
        server.store.sessions.put(otherDevice, 102);
        // The birth date field is left empty for this user.
        System.setProperty("facebook.user", "fb-102|Tan Wei Ming|weiming@mail.example||male");
        FacebookSignInActivity known = Robolectric.setupActivity(FacebookSignInActivity.class);
        started(known, ConsumerTabActivity.class);
        // For the known account 102, the app takes its id, e-mail and stored number and goes
        // straight to the tabs.
        assertEquals("102|weiming@mail.example|65,91234567", CommonUtil.CONSUMER_ID + "|" + CommonUtil.CONSUMER_Email + "|" + CommonUtil.CONSUMER_MobileNo);
        waitFor(() -> !server.store.pushes.isEmpty());
        Store.Push push = server.store.pushes.get(0);
        // The push is addressed to the other device's token and carries the forcelogout type.
        assertEquals("102|" + otherDevice + "|1stepcard:type=forcelogout;country_index=0", push.consumerId + "|" + push.deviceTokenId + "|" + push.format);
        // That device stays signed in until its push signs it out.
        assertTrue(server.store.sessions.containsKey(otherDevice));
        assertFalse(session().contains("CONSUMER_Password"));

        // Without the property the sign-in is treated as cancelled: the screen finishes and starts
        // nothing.
        System.clearProperty("facebook.user");
        FacebookSignInActivity cancelled = Robolectric.setupActivity(FacebookSignInActivity.class);
        waitFor(cancelled::isFinishing);
        assertEquals(null, shadowOf(cancelled).getNextStartedActivity());
    }

    /**
     * Selects the outlet with the given id; an id not in the list selects nothing.
     */
    private static void chooseOutlet(Spinner outlets, String outletId) {
        for (int i = 0; i < outlets.getCount(); i++) {
            if (((PreferredOutlet) outlets.getItemAtPosition(i)).getOutletId().equals(outletId)) {
                // A touch is dispatched before the selection so the spinner has been touched, as
                // it would be by a user pick. The looper then runs 100 ms so the selection
                // callbacks fire.
                outlets.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                outlets.setSelection(i, false);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
    }

    @Test
    public void profileShowsAndSavesTheDetails() throws Exception {
        signedInAs(101);
        // The stored outlet 111 must appear preselected in the spinner.
        server.store.account(101).preferredOutlet = "111";
        ProfileActivity more = profile("MoreFragment").get();
        assertEquals("Aisyah Rahman|12-03-1990|+60|123456789|aisyah@mail.example", text(more, R.id.txtName) + "|"
                + text(more, R.id.txtDOB) + "|" + text(more, R.id.txtPhoneCode) + "|" + text(more, R.id.txtPhone) + "|" + text(more, R.id.txtEmail));
        assertTrue(((RadioButton) more.findViewById(R.id.radioGenderFemale)).isChecked());
        Spinner outlets = more.findViewById(R.id.spinnerOutlet);
        assertEquals("111", ((PreferredOutlet) outlets.getSelectedItem()).getOutletId());
        type(more, R.id.txtName, "");
        // An empty name is refused with the enter-name text.
        click(more, R.id.buttonSubmit, string(R.string.login_enter_name));
        type(more, R.id.txtName, "Aisyah binti Rahman");
        chooseOutlet(outlets, "121");
        click(more, R.id.buttonSubmit, "Your profile has been updated.");
        assertEquals("Aisyah binti Rahman|121", server.store.account(101).name + "|" + server.store.account(101).preferredOutlet);

        // An outlet left as shown keeps the stored one.
        ProfileActivity myId = profile("MyIdFragment").get();
        type(myId, R.id.txtName, "Aisyah");
        click(myId, R.id.buttonSubmit, "Your profile has been updated.");
        assertEquals("Aisyah|121", server.store.account(101).name + "|" + server.store.account(101).preferredOutlet);

        // A Facebook account without a number completes its profile; the dial code comes from the country list.
        Store.Account account = server.store.addAccount();
        account.name = "Nur Iman";
        account.email = "nur@mail.example";
        signedInAs(account.id);
        ActivityController<ProfileActivity> controller = profile("IncompleteForm");
        ProfileActivity incomplete = controller.get();
        incomplete.findViewById(R.id.txtPhoneCode).performClick();
        CountryActivity countries = next(incomplete, CountryActivity.class);
        ListView list = countries.findViewById(R.id.listCountry);
        // Only rows laid out as list children are searched; the row reading "Singapore +65" is
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtCountry)).getText().toString().equals("Singapore +65")) {
                list.getChildAt(i).performClick();
            }
        }
        assertTrue(countries.isFinishing());
        // Pausing and resuming lets the profile screen pick up the country chosen on the other
        // screen, as the next assertion checks.
        controller.pause().resume();
        assertEquals("+65", text(incomplete, R.id.txtPhoneCode));
        type(incomplete, R.id.txtPhone, "91234567");
        // 91234567 with +65 is account 102's number, so the server refuses it for this account.
        click(incomplete, R.id.buttonSubmit, "This mobile number is used by another account.");
        type(incomplete, R.id.txtPhone, "81234567");
        ok(click(incomplete, R.id.buttonSubmit, "Your profile has been updated."));
        started(incomplete, ConsumerTabActivity.class);
        // The number is saved but left unverified.
        assertEquals("65 81234567|0", account.mobile + "|" + account.verified);
    }

    /** The picture a camera or gallery hands over. */
    private static byte[] picture() throws Exception {
        // An 8 by 6 image with one pixel set, encoded as PNG bytes.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 3, 0xff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Answers the crop screen ProfileActivity starts as that screen would: the cropped picture in its output. */
    private static void crop(ProfileActivity profile) throws Exception {
        // Copies the input file unchanged to the requested output as the crop result, then reports
        // RESULT_OK with the output uri.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(crop.intent.getData().getPath()).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    /** Opens the picture choice of the profile screen and picks camera or gallery; returns what that starts. */
    private static Intent pictureFrom(ProfileActivity profile, int source) {
        profile.findViewById(R.id.profileImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // Returns the intent that the chosen option started for a result; the caller answers it
        // through receiveResult.
        return shadowOf(profile).getNextStartedActivityForResult().intent;
    }

    /** Robolectric 4.18.1's image decoder lacks SDK 35's file entry, which ImageView.setImageURI takes for a file. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        /**
         * Builds the decoder by reading the file descriptor as an input stream.
         */
        @Implementation(minSdk = 35)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
        }
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void profilePictureFromCameraOrGalleryIsUploaded() throws Exception {
        signedInAs(101);
        // Both permissions are granted, so choosing a source starts its intent without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ProfileActivity> controller = profile("MoreFragment");
        ProfileActivity profile = controller.get();
        // A cancelled capture shows a toast and uploads nothing.
        shadowOf(profile).receiveResult(pictureFrom(profile, R.id.fl_camera), Activity.RESULT_CANCELED, null);
        assertEquals(string(R.string.cancelled_capture_img), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.images.isEmpty());

        Intent camera = pictureFrom(profile, R.id.fl_camera);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write to a content uri of the app's own file provider.
        assertEquals("content://com.sysalin.malaysia.fileprovider", output.getScheme() + "://" + output.getAuthority());
        // Writes the picture where the camera would, then reports success.
        try (OutputStream out = profile.getContentResolver().openOutputStream(output)) {
            out.write(picture());
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        crop(profile);
        assertEquals("Your profile picture has been updated.", dialogMessage());
        // Uploads are named by account id and upload count: the first for 101 is 101_1.png and the
        // gallery upload below is 101_2.png.
        assertEquals("https://images.example/profile_images/101_1.png", server.store.account(101).image);

        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), picture());
        shadowOf(profile).receiveResult(pictureFrom(profile, R.id.fl_gallery), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(profile);
        String url = "https://images.example/profile_images/101_2.png";
        // Two uploads in total, and both the account and CommonUtil hold the latest URL.
        assertEquals(url + "|2", server.store.account(101).image + "|" + server.store.images.size());
        assertEquals(url, CommonUtil.CONSUMER_ProfPicURL);
        ImageView shown = profile.findViewById(R.id.profileImg);
        Drawable cropped = shown.getDrawable();
        // After resume the screen reloads the picture from its URL. The wait ends when a drawable
        // other than the cropped one is shown.
        controller.pause().resume();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso batches its answers for 200 ms
            return shown.getDrawable() != null && shown.getDrawable() != cropped;
        });
    }

    @Test
    public void verifyMobileNumberWithThePasscode() throws Exception {
        // Runs once for account 102 with a Singapore number and once for 101 with a Malaysian one.
        for (int id : new int[] {102, 101}) {
            signedInAs(id);
            CommonUtil.SELECTEDCOUNTRYNAME = ""; // as a new start of the app has it
            VerifyMobileNoActivity verify = Robolectric.buildActivity(VerifyMobileNoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    VerifyMobileNoActivity.class).putExtra("verifycomefrom", "MoreFragment")).setup().get();
            String mobile = id == 102 ? "65 91234567" : "60 198765432";
            // The prefilled dial code without its "+", plus the number, must equal the stored
            // number.
            assertEquals(server.store.account(id).mobile, text(verify, R.id.txtPhoneCodeByMobile).substring(1) + " " + text(verify, R.id.txtPhoneByMobile));
            // substring(3) drops the dial code and space, leaving the local number.
            type(verify, R.id.txtPhoneByMobile, mobile.substring(3));
            // The country name is found from the dial code, even though SELECTEDCOUNTRYNAME was
            // just cleared.
            assertEquals(id == 102 ? "Singapore" : "Malaysia", text(verify, R.id.txtCountry));
            ok(click(verify, R.id.buttonSubmitByMobile, "A passcode has been sent to +" + mobile + "."));
            // Send again replaces the code; the new one verifies.
            ok(click(verify, R.id.buttonSendAgain, "A passcode has been sent to +" + mobile + "."));
            String passcode = server.store.codes.get(0).code;
            // Chooses a code sure to differ from the sent one: 12345, or 54321 when 12345 was
            // sent.
            type(verify, R.id.txtVerifyCode, passcode.equals("12345") ? "54321" : "12345");
            click(verify, R.id.buttonVerify, "Wrong passcode.");
            type(verify, R.id.txtVerifyCode, passcode);
            ok(click(verify, R.id.buttonVerify, "Your mobile number is verified."));
            waitFor(verify::isFinishing);
            // The number itself is unchanged and now marked verified; the preferences keep it with
            // a comma.
            assertEquals(mobile + "|1", server.store.account(id).mobile + "|" + server.store.account(id).verified);
            assertEquals(mobile.replace(" ", ","), RuntimeEnvironment.getApplication()
                    .getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE).getString("CONSUMER_MobileNo", ""));
            assertEquals(1, CommonUtil.CONSUMER_MobileVerifiedFlag);
        }
        // After the loop, account 101 is signed in and verified, so asking again is answered with
        // already verified.
        VerifyMobileNoActivity again = Robolectric.buildActivity(VerifyMobileNoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VerifyMobileNoActivity.class).putExtra("verifycomefrom", "MoreFragment")).setup().get();
        ok(click(again, R.id.buttonSubmitByMobile, "Your mobile number is already verified."));
        waitFor(again::isFinishing);
    }

    @Test
    public void selectedLanguageReachesTheNextScreenAndTheServer() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.textLanguage).performClick();
        SelectLanguageActivity language = next(main, SelectLanguageActivity.class);
        language.findViewById(R.id.imgLangJapan).performClick();
        language.findViewById(R.id.buttonSubmit).performClick();
        // Reset to 1 here, so the assertion below shows that the new screen set 4 from the choice
        // rather than keeping an old value.
        CommonUtil.APPLICATION_LANGUAGE_ID = 1; // as a new start of the app has it
        MainActivity japanese = next(language, MainActivity.class);
        // The restarted sign-in screen runs in Japanese, down to its header text.
        assertEquals("ja", japanese.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ログイン", text(japanese, R.id.headerTxt));
        assertEquals(4, CommonUtil.APPLICATION_LANGUAGE_ID);
        type(japanese, R.id.editTextEmail, "aisyah@mail.example");
        type(japanese, R.id.editTextPassword, "secret101");
        japanese.findViewById(R.id.buttonSignIn).performClick();
        started(japanese, AutoSyncActivity.class);
        // Signing in sends language id 4 to the server along with the credentials.
        assertEquals(4, server.store.account(101).languageId);

        SelectLanguageActivity back = Robolectric.setupActivity(SelectLanguageActivity.class);
        back.findViewById(R.id.imgLangEng).performClick();
        back.findViewById(R.id.buttonSubmit).performClick();
        // With a user now signed in, the same choice leads to AutoSyncActivity rather than the
        // sign-in screen.
        assertEquals(AutoSyncActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, CommonUtil.APPLICATION_LANGUAGE_ID);
        // The default locale and the stored language key are both switched back to English.
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("English", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString(CommonUtil.SELECTEDLANGUAGE_KEY, ""));
    }
}
