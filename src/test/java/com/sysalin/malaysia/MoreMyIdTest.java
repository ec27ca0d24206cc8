/*
 * Robolectric tests for the More tab, the My ID tab and sign-out, run against the test server that
 * AppTest provides as `server`. Each test seeds a session with signedInAs and hosts the fragment
 * through tab(). It then drives the fragment through click, press and dismiss, which idle the main
 * looper where the app posts follow-up work. Results are checked against the intents popped with
 * next(), the "PoketSharedPreferences" file, the static CommonUtil fields and the server's store.
 * These static fields and the application's started-activity queue carry over from one step to the
 * next, which is why tab() clears the queue first.
 */
package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sysalin.malaysia.account.SelectLanguageActivity;
import com.sysalin.malaysia.add.MyIdFragment;
import com.sysalin.malaysia.maintools.BrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import stubserver.Store;

/** The More tab (J26), the My ID tab (J27) and signing out (J11) against the stand-in server. */
public class MoreMyIdTest extends AppTest {

    /** The tab's fragment in a plain host screen, as the tab pager shows it. */
    static <F extends Fragment> F tab(F fragment) {
        // Drops intents queued by earlier screens in the same test, so that a later next() cannot
        // return a stale one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup so that the fragment's layout, and any appcompat dialog it
        // opens, inflate under the app's theme.
        host.get().setTheme(R.style.AppTheme);
        // commitNow runs the transaction synchronously, so the fragment's view exists by the time
        // callers use requireView.
        host.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Unlike press, this does not idle the looper; callers idle themselves or poll with waitFor.
     */
    static void click(Fragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
    }

    /**
     * The front dialog may be an androidx or a framework AlertDialog, and the two share no button
     * API, so each is cast separately; any other dialog type throws ClassCastException.
     */
    static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        // Idling runs the work the button's listener posted, such as the next dialog or request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the dialog in front and lets its dismiss listener run. */
    static void dismiss() {
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next started intent, so a second call does not return the same one; it gives null
     * when nothing was started.
     */
    static Intent next(Fragment fragment) {
        return shadowOf(fragment.requireActivity()).getNextStartedActivity();
    }

    /**
     * This is the preferences file the app keeps its session in, the file the sign-out assertions
     * read.
     */
    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void signOutFromMoreTabAndByForcedLogoutPush() throws Exception {
        // The tab is left before the sign-out is answered: its wait closes with it and the answer finds no screen.
        signedInAs(101);
        MoreFragment left = tab(new MoreFragment());
        click(left, R.id.buttonSignOut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper tasks one by one until the progress dialog appears, which stops
        // the test while the sign-out request is still unanswered.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Removing the fragment must close its waiting dialog along with it.
        left.requireFragmentManager().beginTransaction().remove(left).commitNow();
        assertFalse(waiting.isShowing());
        // Queues a countdown on AsyncTask's serial executor and waits for it; tasks queued there
        // earlier finish first, and the idle then runs whatever they posted back, with no screen
        // left to receive it.
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        answered.await();
        shadowOf(Looper.getMainLooper()).idle();

        signedInAs(101);
        session().edit().putString("CONSUMER_Password", "secret101").commit(); // as an earlier version kept it
        // The device token is read before sign-out, so the server's session map can be checked for
        // it afterwards.
        int token = CommonUtil.DEVICE_TOKEN_ID;
        // Marks the session as a Facebook login and sets a current token, so that the sign-out
        // path must also clear the Facebook SDK token.
        CommonUtil.LOGINBYFACEBOOK = true;
        AccessToken.setCurrentAccessToken(new AccessToken("t", "fb-101", Collections.emptyList()));
        MoreFragment more = tab(new MoreFragment());
        click(more, R.id.buttonSignOut);
        press(DialogInterface.BUTTON_POSITIVE);
        // Polls until the dialog that is showing carries the signed-out message.
        waitFor(() -> PushTest.dialogText().equals(more.getString(R.string.signed_out)));
        dismiss();
        Intent main = next(more);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TASK must be set on the restart intent, so that no signed-in screen remains behind
        // it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(server.store.sessions.containsKey(token));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(0, CommonUtil.CONSUMER_ID);
        assertFalse(session().getBoolean("LoginStatus", true));
        // The stored email is blanked to "" rather than removed, while the password key must be
        // gone entirely.
        assertEquals("", session().getString("CONSUMER_Email", null));
        assertFalse(session().contains("CONSUMER_Password"));
        // A relaunch stays on sign-in.
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity());

        // Consumer 102 is signed out by a "forcelogout" push fetched from My ID.
        signedInAs(102);
        // Read now, because the forced logout below ends this session.
        int token102 = CommonUtil.DEVICE_TOKEN_ID;
        MyIdFragment myId = tab(new MyIdFragment());
        // A push of type "forcelogout" is queued for consumer 102 only; the refresh on My ID is
        // what fetches it.
        Store.Push push = server.store.push(102, "1stepcard:type=forcelogout", "You signed in on another device.");
        click(myId, R.id.imgRefresh);
        // The refresh puts up two dialogs in a row, and each is confirmed before the push text
        // appears.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> PushTest.dialogText().equals("You signed in on another device."));
        dismiss();
        // peek leaves the intent queued, so next() on the following line can still pop it.
        waitFor(() -> shadowOf(myId.requireActivity()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(myId).getComponent().getClassName());
        assertFalse(server.store.sessions.containsKey(token102));
        assertTrue(push.handled);
        assertEquals(0, CommonUtil.CONSUMER_ID);

        // Consumer 101 is signed out by the "forcelogout" push the tab screen fetches at its start.
        signedInAs(101);
        session().edit().putString("CONSUMER_Password", "secret101").commit(); // as an earlier version kept it
        Store.Push forced = server.store.push(101, "1stepcard:type=forcelogout", "You signed in on another device.");
        // Only starting the tab screen triggers the fetch; no tab fragment is clicked.
        Robolectric.setupActivity(ConsumerTabActivity.class);
        waitFor(() -> forced.handled);
        // Every dialog still showing is closed, since this path does not single out which one
        // holds the message.
        ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).forEach(Dialog::dismiss);
        waitFor(() -> CommonUtil.CONSUMER_ID == 0);
        assertEquals("", session().getString("CONSUMER_Email", null));
        assertFalse(session().contains("CONSUMER_Password"));
    }

    @Test
    public void moreTabOpensEachScreenAndShares() throws Exception {
        signedInAs(101);
        MoreFragment more = tab(new MoreFragment());
        // The email label may add text around the address, so only containment is checked.
        assertTrue(text(more, R.id.labelEmail).contains("aisyah@mail.example"));
        assertEquals(more.getString(R.string.version_number, CommonUtil.APP_VERSION), text(more, R.id.txtVersion));
        // These two arrays run in parallel: button i must open a screen whose class name, or whose
        // url extra when there is one, ends with opens[i].
        int[] buttons = {R.id.buttonDigitalForm, R.id.buttonSendReceiveGift, R.id.buttonchangeLanguage,
                R.id.buttonChangePassword, R.id.buttonHistoryLog, R.id.buttonAboutUs, R.id.buttonUserGuide,
                R.id.buttonPrivacy, R.id.buttonTermsCondition};
        String[] opens = {"account.ProfileActivity", "account.VerifyMobileNoActivity", "account.SelectLanguageActivity",
                "account.ChangePasswordActivity", "CMAHistoryLogCmd", "AboutUsCmd", "vendor.example/user-guide/",
                "newapi//PrivacyCmd", "TermsCoditionsCmd"};
        for (int i = 0; i < buttons.length; i++) {
            click(more, buttons[i]);
            Intent intent = next(more);
            String url = intent.getStringExtra("url");
            // A screen shown in the browser carries a url extra and is matched on that; any other
            // screen is matched on its component class name. The expected suffix serves as the
            // failure message, so a failure names the entry.
            assertTrue(opens[i], (url == null ? intent.getComponent().getClassName() : url).endsWith(opens[i]));
        }
        click(more, R.id.buttonHistoryLog);
        // The history log opens the browser screen, which must set its header to the history
        // title.
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, next(more)).setup().get();
        assertEquals(more.getString(R.string.more_history_title), ((TextView) page.findViewById(R.id.headerTxt)).getText().toString());

        click(more, R.id.buttonFeedback);
        // The feedback button starts a chooser, and the mail intent it offers is wrapped in
        // EXTRA_INTENT.
        Intent mail = next(more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model: " + Build.MODEL));

        // The share dialog lists three items. Item 0 must start a chooser and item 1 a VIEW
        // intent; item 2's intent is not checked.
        String[] shares = {Intent.ACTION_CHOOSER, Intent.ACTION_VIEW};
        for (int item = 0; item < 3; item++) {
            click(more, R.id.buttonTellFriends);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
            shadowOf(Looper.getMainLooper()).idle();
            if (item < 2) {
                assertEquals(shares[item], next(more).getAction());
            }
        }
        // After the three shares, the latest toast is the thank-you text.
        assertEquals(more.getString(R.string.thank_you_for_sharing), ShadowToast.getTextOfLatestToast());

        // Another consumer, in Japanese: its own label, and the Japanese privacy page.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString(CommonUtil.SELECTEDLANGUAGE_KEY, "Japanese").commit();
        // The language was stored in "MyPrefs" before this sign-in, so this consumer's screens
        // load in Japanese.
        signedInAs(102);
        MoreFragment other = tab(new MoreFragment());
        assertTrue(text(other, R.id.labelEmail).contains("weiming@mail.example"));
        click(other, R.id.buttonPrivacy);
        // With Japanese selected, the privacy button opens the Japanese privacy page.
        assertEquals("https://vendor.example/vendor-japan-privacy-policy/", next(other).getStringExtra("url"));
        // Change language -> Chinese: the next screen speaks Chinese.
        click(other, R.id.buttonchangeLanguage);
        // The language screen is built from the intent the More tab started, and submitting
        // Chinese on it starts the sync screen.
        SelectLanguageActivity language = Robolectric.buildActivity(SelectLanguageActivity.class, next(other)).setup().get();
        language.findViewById(R.id.imgLangChinese).performClick();
        language.findViewById(R.id.buttonSubmit).performClick();
        AutoSyncActivity sync = Robolectric.buildActivity(AutoSyncActivity.class, shadowOf(language).getNextStartedActivity()).setup().get();
        // The welcome line on the sync screen must already be in Chinese.
        assertEquals("欢迎，Tan Wei Ming", ((TextView) sync.findViewById(R.id.labelWelcome)).getText().toString());
        // Waiting for the sync screen to start its next screen lets its background work finish
        // inside the test.
        waitFor(() -> shadowOf(sync).peekNextStartedActivity() != null);
    }

    @Test
    public void myIdShowsEachConsumersCodes() throws Exception {
        // Holds each consumer's decoded QR text at index 2c and barcode text at 2c+1, for c = 0
        // and 1.
        String[] codes = new String[4];
        for (int c = 0; c < 2; c++) {
            int consumerId = 101 + c;
            Store.Account account = server.store.account(consumerId);
            signedInAs(consumerId);
            MyIdFragment myId = tab(new MyIdFragment());
            assertEquals(account.name, text(myId, R.id.txtName));
            // Every space in the stored mobile becomes ") ", so a stored "60 12345" is expected as
            // "(+60) 12345".
            assertEquals("(+" + account.mobile.replace(" ", ") "), text(myId, R.id.txtPhone));
            // The verified badge is visible only when the account's verified flag is 1.
            assertEquals(account.verified == 1, myId.requireView().findViewById(R.id.imgPhoneVerified).isShown());
            ImageView qr = myId.requireView().findViewById(R.id.imgQRImageSmall);
            ImageView barcode = myId.requireView().findViewById(R.id.barcodeImagee);
            // Both codes are drawn asynchronously, so the test waits until both images hold a
            // bitmap.
            waitFor(() -> qr.getDrawable() instanceof BitmapDrawable && barcode.getDrawable() instanceof BitmapDrawable);
            codes[2 * c] = decode(qr);
            codes[2 * c + 1] = decode(barcode);
            // The QR text must start with "Poket", the consumer id in hex, "Q2X", the device token
            // in hex, then "K"; for consumer 101 the id part is "65".
            assertTrue(codes[2 * c].startsWith("Poket" + Integer.toHexString(consumerId) + "Q2X"
                    + Integer.toHexString(CommonUtil.DEVICE_TOKEN_ID) + "K"));
            // The barcode holds the mobile's digits as a base-36 number; for example, the digits
            // 6012 are encoded as "4n0", since 4·1296 + 23·36 + 0 = 6012.
            assertEquals(account.mobile.replaceAll("[^0-9]", ""), Long.toString(Long.parseLong(codes[2 * c + 1], 36)));

            click(myId, R.id.imgZoomIn);
            assertTrue(myId.requireView().findViewById(R.id.layoutContentZoomed).isShown());
            click(myId, R.id.imgZoomOut);
            assertTrue(myId.requireView().findViewById(R.id.layoutContent).isShown());
            click(myId, R.id.buttonEditProfile);
            // The profile screen is told through this extra which screen opened it.
            assertEquals("MyIdFragment", next(myId).getStringExtra("profilecomefrom"));
        }
        // Neither the QR code nor the barcode may be shared between the two consumers.
        assertFalse(codes[0].equals(codes[2]) || codes[1].equals(codes[3]));

        // Change picture: the gallery is asked for an image.
        MyIdFragment myId = tab(new MyIdFragment());
        // With both permissions granted, tapping the picture opens the chooser dialog directly,
        // with no permission request first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(myId, R.id.imgProfilePicture);
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_gallery).performClick();
        // The gallery choice is started for a result, as a chooser that wraps an ACTION_PICK
        // intent.
        Intent pick = shadowOf(myId.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /** Reads the code drawn in the image back with ZXing. */
    private static String decode(ImageView image) throws Exception {
        // The image must hold a BitmapDrawable; callers wait for that before decoding.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies every ARGB pixel row by row; the stride equals the width, so the rows are tightly
        // packed.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // MultiFormatReader tries each supported format, so one reader decodes both the QR code
        // and the barcode; it throws when it finds no code.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
