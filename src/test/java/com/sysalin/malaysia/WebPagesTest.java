package com.sysalin.malaysia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysalin.malaysia.maintools.BrowserActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPagesTest extends AppTest {

    /** Taps the More tab's button and returns the page's title and the text the web view gets. */
    private String[] open(ConsumerTabActivity tabs, int button) throws Exception {
        tabs.findViewById(button).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String[] {((TextView) page.findViewById(R.id.headerTxt)).getText().toString(),
                    new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    @Test
    public void moreTabPagesOpenInTheAppBrowser() throws Exception {
        signedInAs(101);
        ConsumerTabActivity tabs = Robolectric.buildActivity(ConsumerTabActivity.class).setup().get();
        tabs.findViewById(R.id.layoutTabButtonMore).performClick();

        String[] about = open(tabs, R.id.buttonAboutUs);
        assertEquals(tabs.getString(R.string.more_about_us_title), about[0]);
        assertTrue(about[1], about[1].contains("<h1>About us</h1>"));
        String[] guide = open(tabs, R.id.buttonUserGuide);
        assertEquals(tabs.getString(R.string.more_user_guide_title), guide[0]);
        assertTrue(guide[1], guide[1].contains("<h1>User guide</h1>"));
        String[] terms = open(tabs, R.id.buttonTermsCondition);
        assertTrue(terms[1], terms[1].contains("<h1>Terms and conditions</h1>"));
    }
}
