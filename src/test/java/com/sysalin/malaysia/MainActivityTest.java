/*
 * Tests the sign-in screen of MainActivity: signIn fills the user and password fields and taps
 * sign in, dialogMessage reads the latest dialog's text, and session reads the
 * "PoketSharedPreferences" store. The tests cover blank fields, a password the server rejects,
 * sign-in by e-mail and by mobile, and a saved session that skips the form.
 */
package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    private MainActivity signIn(boolean byMobile, String user, String password) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The mobile choice only clicks radioMobile; the number still goes into editTextEmail.
        if (byMobile) {
            activity.findViewById(R.id.radioMobile).performClick();
        }
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText(user);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.buttonSignIn).performClick();
        return activity;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog shown this gives the empty string, so waitFor can poll it before any
        // dialog appears.
        return dialog == null ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void emptyFieldsAreRefused() {
        signIn(false, "", "secret101");
        // The message is compared with the string resources, so a wording change in them does not
        // break the test.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_enter_email), dialogMessage());
        signIn(false, "aisyah@mail.example", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_enter_password), dialogMessage());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        MainActivity activity = signIn(false, "aisyah@mail.example", "wrong");
        waitFor(() -> dialogMessage().equals("Invalid e-mail or password."));
        // A failed sign-in starts no activity and leaves LoginStatus false.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(!session().getBoolean("LoginStatus", false));
    }

    @Test
    public void signInByEmailAndByMobileStoresEachSession() throws Exception {
        MainActivity activity = signIn(false, "aisyah@mail.example", "secret101");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AutoSyncActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The session keeps the consumer id, and the mobile number as "60,123456789", but no
        // password key.
        assertEquals(101, session().getInt("CONSUMER_ID", 0));
        assertEquals("60,123456789", session().getString("CONSUMER_MobileNo", ""));
        assertFalse(session().contains("CONSUMER_Password"));

        // Clearing with commit writes at once, so the second sign-in's values cannot be left over
        // from the first.
        session().edit().clear().commit();
        MainActivity second = signIn(true, "91234567", "secret102");
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(102, session().getInt("CONSUMER_ID", 0));
        // The name is read from the static CommonUtil.CONSUMER_Name as well as from the store.
        assertEquals("Tan Wei Ming", CommonUtil.CONSUMER_Name);
    }

    @Test
    public void savedSessionSkipsSignIn() {
        // LoginStatus alone is set, and that is enough for the activity to forward to
        // AutoSyncActivity and finish without the form.
        session().edit().putBoolean("LoginStatus", true).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AutoSyncActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
