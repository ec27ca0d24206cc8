package com.sysalin.malaysia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Context;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysalin.malaysia.maintools.CountryActivity;
import com.sysalin.malaysia.utilities.object.Country;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import stubserver.Store;
import stubserver.StubServer;

/** The tests' base: the stand-in server, fresh for each test, and a wait for the app's replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        server.reset();
        // A new app each test: the screens of earlier tests must not get this test's local broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /**
     * Signs the seeded consumer in as the launcher would have (a server session, the saved session
     * and CommonUtil), then starts the launcher once so that it fills the device part of CommonUtil.
     */
    protected void signedInAs(int consumerId) {
        Store.Account account = server.store.account(consumerId);
        int deviceTokenId = server.store.nextDeviceTokenId++;
        server.store.sessions.put(deviceTokenId, consumerId);
        // The country of the consumer's number, as MainActivity.saveSession keeps it.
        CountryActivity.loadCountries(RuntimeEnvironment.getApplication());
        Country country = CommonUtil.Database_CheckCountry(account.mobile.split(" ")[0]);
        if (country != null) {
            CommonUtil.COUNTRY_INDEX = country.getCountryId();
            CommonUtil.COUNTRY_NAME = country.getCountryName();
            CommonUtil.COUNTRY_CODE = country.getCountryCode();
            CommonUtil.COUNTRY_SHORT_CODE = country.getCountryShortCode();
            CommonUtil.COUNTRY_CURRENCY = country.getCountryCurrencyCode();
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("LoginStatus", true)
                .putInt("CONSUMER_ID", consumerId)
                .putString("CONSUMER_Email", account.email)
                .putString("CONSUMER_Name", account.name)
                .putString("CONSUMER_Gender", account.gender)
                .putString("CONSUMER_MobileNo", account.mobile.replace(" ", ","))
                .putInt("CONSUMER_MobileVerifiedFlag", account.verified)
                .putInt("DEVICE_TOKEN_ID", deviceTokenId)
                .putString("CONSUMER_ProfPicURL", account.image)
                .putInt("COUNTRY_INDEX", CommonUtil.COUNTRY_INDEX)
                .putString("COUNTRY_NAME", CommonUtil.COUNTRY_NAME)
                .putInt("COUNTRY_CODE", CommonUtil.COUNTRY_CODE)
                .putString("COUNTRY_SHORT_CODE", CommonUtil.COUNTRY_SHORT_CODE)
                .putString("COUNTRY_CURRENCY", CommonUtil.COUNTRY_CURRENCY)
                .commit();
        CommonUtil.CONSUMER_ID = consumerId;
        CommonUtil.CONSUMER_Email = account.email;
        CommonUtil.CONSUMER_Password = account.password;
        CommonUtil.CONSUMER_Name = account.name;
        CommonUtil.CONSUMER_Gender = account.gender;
        CommonUtil.CONSUMER_MobileNo = account.mobile.replace(" ", ",");
        CommonUtil.CONSUMER_MobileVerifiedFlag = account.verified;
        CommonUtil.DEVICE_TOKEN_ID = deviceTokenId;
        CommonUtil.CONSUMER_ProfPicURL = account.image;
        Robolectric.setupActivity(MainActivity.class);
    }

    /** Runs the main looper until the condition holds (the app's tasks answer on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The stand-in's own answers to the command, each counted down on the latch when given. */
    protected CountDownLatch answers(String command, int count) {
        return answers(command, count, server.handler(command));
    }

    /** These answers to the command (null: an HTTP error), each counted down on the latch when given. */
    protected CountDownLatch answers(String command, int count, Function<StubServer.Request, StubServer.Reply> answer) {
        CountDownLatch given = new CountDownLatch(count);
        server.on(command, request -> {
            try {
                return answer.apply(request);
            } finally {
                given.countDown();
            }
        });
        return given;
    }

    /** Shows the fragment in a plain host and takes it away again at once; returns the host. */
    protected static FragmentActivity shownAndGone(Fragment fragment) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        return host;
    }

    /** Waits for the answers, then runs what they bring to the main looper. */
    protected static void delivered(CountDownLatch answers) throws InterruptedException {
        assertTrue("no answer", answers.await(10, TimeUnit.SECONDS));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
