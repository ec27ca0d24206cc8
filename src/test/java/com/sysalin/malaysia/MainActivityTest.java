package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsSignInScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Sign in", ((TextView) activity.findViewById(R.id.headerTxt)).getText().toString());
        assertNotNull((EditText) activity.findViewById(R.id.editTextPassword));
    }
}
