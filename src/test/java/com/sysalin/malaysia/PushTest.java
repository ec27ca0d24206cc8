/*
 * Robolectric tests for push delivery and for the member transaction, share, feedback and rating
 * screens, run against the test server. A test queues pushes or transactions in server.store and
 * prepares the local program table with synced. It puts a QR code screen in front with front(),
 * then delivers a message through the FCM services or the legacy receive broadcast. Checks read
 * the message of the dialog in front, the flags the store sets when a push is handled or a
 * transaction is claimed, wallet points and notification counts. The front field carries the
 * previous screen between front() calls, so it can be sent behind the new one.
 */
package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysalin.malaysia.fcm.MyFirebaseInstanceIDService;
import com.sysalin.malaysia.fcm.MyFirebaseMessagingService;
import com.sysalin.malaysia.utilities.object.Program;
import com.sysalin.malaysia.wallettab.MemberTransactionActivity;
import com.sysalin.malaysia.wallettab.TransactionFeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Push;
import stubserver.Store;

/** Push notifications (J28) and member transactions (J29) against the stand-in server. */
public class PushTest extends AppTest {

    /** The local copy of a wallet program, as the wallet sync leaves it. */
    private void synced(int consumerId, int programId) {
        // Builds the local row from the server's program and this consumer's wallet entry; get()
        // throws if the consumer's wallet lacks the program.
        Store.Program stored = server.store.program(programId);
        Store.WalletEntry entry = server.store.wallet(consumerId).stream().filter(e -> e.programId == programId).findFirst().get();
        Program program = new Program();
        program.setProgramID(String.valueOf(programId));
        program.setSerialNumber(entry.serial);
        program.setMemberID(entry.memberId);
        program.setMerchantID(String.valueOf(stored.merchantId));
        program.setMerchantName(server.store.merchant(stored.merchantId).name);
        program.setProgramTitle(stored.title);
        program.setProgramType(stored.type);
        // A country index of "0" is what the pushes in these tests name as well.
        program.setCountryIndex("0");
        CommonUtil.Database_AddProgram(program);
    }

    /**
     * Reads the points balance from the server wallet, not from the app's local copy.
     */
    private int points(int consumerId, int programId) {
        return server.store.wallet(consumerId).stream().filter(e -> e.programId == programId).findFirst().get().points;
    }

    /** The FCM stand-in delivers a data message or a token, as FCM starts the app's service. */
    private static void fcm(Class<? extends Service> service, String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        // Starting a command with flags 0 and start id 1 runs the service's handling of the
        // intent, as when the system delivers it.
        Robolectric.buildService(service, new Intent().putExtras(data)).create().startCommand(0, 1);
    }

    /**
     * Kept between calls so the next front() can pause and stop the screen currently in front.
     */
    private ActivityController<QrcodeActivity> front;

    /** The screen in front while the merchant scans: the QR code screen; the one before goes behind. */
    private QrcodeActivity front() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        if (front != null) {
            // Pausing and stopping the old screen leaves only the new one in the resumed state
            // while the push is handled.
            front.pause().stop();
        }
        front = Robolectric.buildActivity(QrcodeActivity.class).setup();
        return front.get();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives "" when no dialog has been shown, when it is hidden, or when it has no
        // android.R.id.message view, so callers can poll this with waitFor.
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so that dialogs and screens posted by the click handler are
        // present on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The member transaction screen the "mpt" push opened from the screen in front. */
    private static MemberTransactionActivity transactionScreen(QrcodeActivity qr) throws Exception {
        // The push handler starts the transaction screen asynchronously, so the test waits for the
        // intent before building the screen from it.
        waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MemberTransactionActivity.class, shadowOf(qr).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pushesReachEachConsumersHandler() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Delivering a token to the instance-ID service stores it under "fcm_token" in the default
        // preferences.
        fcm(MyFirebaseInstanceIDService.class, "token", "tok-1");
        assertEquals("tok-1", PreferenceManager.getDefaultSharedPreferences(app).getString("fcm_token", ""));
        // Two pushes are queued for different consumers; a message arriving while one consumer is
        // signed in must handle only that consumer's push.
        Store.Push removed = server.store.push(101, "1stepcard:type=rgv;country_index=0;pi=3;serial=V-3001", "Your voucher was used.");
        Store.Push punched = server.store.push(102, "1stepcard:type=punch;country_index=0;pi=2", "Your card was punched.");

        signedInAs(101);
        synced(101, 3);
        QrcodeActivity qr = front();
        // The message text is what the dialog shows; which push is handled is decided from the
        // signed-in consumer's queue on the server.
        fcm(MyFirebaseMessagingService.class, "msg", "Your voucher was used.");
        waitFor(() -> dialogText().equals("Your voucher was used."));
        // A push of type "rgv" that names program 3 removes that program from the local database.
        assertFalse(CommonUtil.Database_CheckProgramExist("3"));
        waitFor(() -> removed.handled);
        assertFalse(punched.handled);
        // This push shows its dialog over the QR screen without closing it, unlike the punch push
        // below.
        assertFalse(qr.isFinishing());

        signedInAs(102);
        QrcodeActivity other = front();
        // The same message is delivered as a legacy receive broadcast addressed to the app's own
        // package, a second way in.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", "Your card was punched."));
        waitFor(() -> dialogText().equals("Your card was punched."));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the punch dialog finishes the QR screen behind it.
        assertTrue(other.isFinishing());
        waitFor(() -> punched.handled);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted for each of the two delivered messages.
        assertEquals(2, shadowOf(notifications).size());
    }

    @Test
    public void transactionShowsPointsAndTakesShareAndFeedback() throws Exception {
        signedInAs(101);
        synced(101, 1);
        // Queues a transaction of 20 points for consumer 101 at outlet 111 on program 1; the sums
        // below read as the wallet's 150, then plus 5 after the share and plus 2 after the
        // feedback.
        Store.Transaction transaction = Push.transaction(server.store, 101, 1, 111, 20, 5.0, 2.0);
        QrcodeActivity qr = front();
        fcm(MyFirebaseMessagingService.class, "msg", "You earned 20 points.");
        MemberTransactionActivity screen = transactionScreen(qr);
        assertEquals("Kopi Club Card", text(screen, R.id.txtActivityTitle));
        assertEquals("20", text(screen, R.id.txtPoints));
        assertEquals(screen.getString(R.string.points_received, "20", "Kopi Corner"), text(screen, R.id.labelDesc));

        // Registering the Facebook app's package makes the share button find it installed.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(screen.getPackageManager()).installPackage(facebook);
        click(screen, R.id.buttonFacebook);
        waitFor(() -> dialogText().startsWith("Thank you for sharing!"));
        assertTrue(transaction.fbClaimed);
        // The share bonus reaches the server wallet before the thank-you dialog is checked.
        assertEquals(150 + 20 + 5, points(101, 1));

        click(screen, R.id.buttonGotIt);
        Intent feedbackIntent = shadowOf(screen).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent).setup().get();
        Spinner outlets = feedback.findViewById(R.id.spinnerOutlet);
        // The outlet list loads asynchronously, so the test waits until the spinner holds all four
        // of its entries.
        waitFor(() -> outlets.getAdapter() != null && outlets.getAdapter().getCount() == 4);
        // Position 1 is expected to map to outlet 111, the outlet id checked below; false selects
        // it without animation.
        outlets.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(feedback, R.id.txt_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based in DatePickerDialog, so 10 is November.
        date.updateDate(2026, 10, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(feedback, R.id.txt_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The visit time is sent without zero padding, so 9 and 5 arrive as "9:5".
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) feedback.findViewById(R.id.txt_description)).setText("Great kopi");
        click(feedback, R.id.buttonSubmit);
        assertEquals("Thank you for your feedback.", dialogText());
        assertEquals("Great kopi", transaction.feedback.get("descriptionMessage"));
        assertEquals("111", transaction.feedback.get("prefered_outlet_id"));
        assertEquals("9:5", transaction.feedback.get("time_visit"));
        // The date is sent in the same text the form shows, whatever its format.
        assertEquals(text(feedback, R.id.txt_date), transaction.feedback.get("date_visit"));
        assertEquals(150 + 20 + 5 + 2, points(101, 1));

        // An outlet list the server answers with an HTTP error leaves the outlets unlisted.
        server.on("ListPreferedOutletsCmd", request -> null);
        FeedbackActivity unlisted = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent).setup().get();
        // The latest dialog at this point is the loading dialog the new feedback screen opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // After the failed load, no adapter is ever set on the spinner.
        assertNull(((Spinner) unlisted.findViewById(R.id.spinnerOutlet)).getAdapter());
    }

    @Test
    public void ratingIsSentOnceAndAPushWithoutItsFieldsStillOpens() throws Exception {
        signedInAs(102);
        Store.Transaction transaction = Push.transaction(server.store, 102, 2, 121, 30, 0, 3.0);
        // The store's queued pushes are cleared, and the rating screen is opened directly from an
        // intent instead.
        server.store.pushes.clear();
        Intent rate = new Intent(RuntimeEnvironment.getApplication(), TransactionFeedbackActivity.class)
                .putExtra("countryIndex", "0").putExtra("programID", "2").putExtra("merchantName", "Mode Fashion")
                .putExtra("memberID", "200002").putExtra("transactionID", String.valueOf(transaction.id))
                .putExtra("feedbackPoints", 3.0).putExtra("outletID", "121");
        TransactionFeedbackActivity rating = Robolectric.buildActivity(TransactionFeedbackActivity.class, rate).setup().get();
        // Submitting before choosing a rating shows a dialog titled with the feedback prompt and
        // sends nothing.
        click(rating, R.id.buttonSubmit);
        assertEquals(rating.getString(R.string.transactionfeedback_title), dialogText());
        click(rating, R.id.buttonGood);
        ((EditText) rating.findViewById(R.id.editTextFeedback)).setText("Friendly staff");
        click(rating, R.id.buttonSubmit);
        assertEquals("Thank you for your feedback.", dialogText());
        // The "good" button is sent as rating "3".
        assertEquals("3", transaction.feedback.get("rating"));
        assertEquals("Friendly staff", transaction.feedback.get("feedback_comment"));
        // 260 is the wallet's starting balance; the transaction adds 30 and the rating its 3.0
        // feedback points.
        assertEquals(260 + 30 + 3, points(102, 2));
        click(rating, R.id.buttonSubmit);
        // A second submit for the same transaction is refused by the server.
        assertEquals("You have already given feedback on this transaction.", dialogText());
        // Started without extras, it opens without the points line.
        TransactionFeedbackActivity plain = Robolectric.buildActivity(TransactionFeedbackActivity.class).setup().get();
        // Without the feedbackPoints extra, the points line is hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.labelGetPoints).getVisibility());

        // A transaction push without its optional fields: no share bonus, no rating step.
        server.store.push(102, "1stepcard:type=mpt;pi=2;ol=121;amount_spend_for_lifetime_rnew=30", "You earned 30 points.");
        QrcodeActivity qr = front();
        fcm(MyFirebaseMessagingService.class, "msg", "You earned 30 points.");
        MemberTransactionActivity screen = transactionScreen(qr);
        assertEquals("30", text(screen, R.id.txtPoints));
        // With no share bonus in the push, the extra-points label is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.labelExtraPoints).getVisibility());
        click(screen, R.id.buttonGotIt);
        assertTrue(screen.isFinishing());
        // Got it closes the screen and starts no rating screen, since the push had no rating step.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
