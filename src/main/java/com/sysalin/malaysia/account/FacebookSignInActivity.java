/*
 * Signs a consumer in through Facebook and then with the loyalty server. onCreate starts the
 * Facebook login and registers a callback, and the login result comes back through
 * onActivityResult into the CallbackManager, which fires that callback. On success the Facebook
 * profile is fetched and cached in CommonUtil, then a sign-in request goes to the server with the
 * device's FCM token. The server status picks the route: "true" or "1" saves the full profile and
 * opens the tab screen, "2" saves it and opens the profile form, and anything else shows the
 * server message. Cancelling, Facebook errors and a missing profile close the activity.
 */
package com.sysalin.malaysia.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.ConsumerTabActivity;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.account.callback.GetUserCallback;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.object.Consumer;
import com.sysalin.malaysia.utilities.object.Country;
import com.sysalin.malaysia.utilities.task.ServerSendPNSTask;
import com.sysalin.malaysia.utilities.task.SignInAsyncTask;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Facebook Sign In Activity
 */

public class FacebookSignInActivity extends BaseActivity {

    private static final String EMAIL = "email";
    private static final String PUBLIC_PROFILE = "public_profile";
    private static final String FRIENDS = "user_friends";
    private static final String BIRTHDAY = "user_birthday";
    /**
     * Created before login starts; onActivityResult must forward to this same instance for the
     * registered callback to fire.
     */
    private CallbackManager callbackManager;
    /**
     * Taken from the Facebook profile, not from the server reply, and later stored as
     * CONSUMER_Email.
     */
    String consumerEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_facebooksignin);
        callbackManager = CallbackManager.Factory.create();
        // Login is started before the callback is registered; this works because the result
        // arrives only through onActivityResult, after onCreate has returned.
        loginFacebook();
        initFacebook();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding none of onSuccess, onCancel or onError would run, and the
        // activity would stay open.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void loginFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(
                this, Arrays.asList(PUBLIC_PROFILE, FRIENDS, EMAIL, BIRTHDAY));
    }

    private void initFacebook() {
        Timber.d("fb token rr: %s", CommonUtil.currentUserFB_AccessToken);
        Timber.d("fb token rr: %s call", callbackManager);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                CommonUtil.currentUserFB_AccessToken = loginResult.getAccessToken();
                Timber.d("fb token: %s", CommonUtil.currentUserFB_AccessToken);
                // With a null token nothing more happens and the activity stays open.
                if(CommonUtil.currentUserFB_AccessToken != null){
                    new GetUserCallback(CommonUtil.currentUserFB_AccessToken, user -> {
                        // A null profile ends the flow without contacting the server.
                        if(user != null) {
                            consumerEmail = user.getEmail();
                            cacheUser(user);
                            loginToServerViaFB();
                        }
                        else
                            finish();
                    });
                }
            }

            @Override
            public void onCancel() {
                Timber.d("cancelled");
                finish();
            }

            @Override
            public void onError(FacebookException e) {
                Timber.e(e.getMessage());
                finish();
            }
        });
    }

    /**
     * Copies every Facebook profile field into CommonUtil statics for use by other screens.
     */
    private void cacheUser(User user) {
        Timber.d("user id = %s, name = %s, email = %s, dob = %s, gender = %s", user.getId(), user.getName(), user.getEmail(), user.getDob(), user.getGender());
        CommonUtil.currentUserFB_ID = user.getId();
        CommonUtil.currentUserFB_Name = user.getName();
        CommonUtil.currentUserFB_Email = user.getEmail();
        CommonUtil.currentUserFB_DOB = user.getDob();
        CommonUtil.currentUserFB_Gender = user.getGender();
    }

    /**
     * true leads to the tab screen and false to the membership form; the Facebook flag and email
     * are saved first in the same preferences file as the login data.
     */
    private void navigateToConsumerTab(boolean wasFBSyn) {
        CommonUtil.LOGINBYFACEBOOK = true;
        SharedPreferences sharedpreferences = getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("LOGINBYFACEBOOK", CommonUtil.LOGINBYFACEBOOK);
        editor.putString("currentUserFBEmail", CommonUtil.currentUserFB_Email);
        editor.apply();

        if (wasFBSyn)
            gotoSynAfterSignup();
        else
            navigateToMembershipForm();
    }

    private void navigateToMembershipForm() {
        Intent intent = new Intent(FacebookSignInActivity.this, ProfileActivity.class);
        // The "profilecomefrom" extra set to "IncompleteForm" tells ProfileActivity it was opened
        // for an unfinished profile.
        intent.putExtra("profilecomefrom", "IncompleteForm");
        startActivity(intent);
        finish();
    }



    /**
     * When offline, nothing happens and the activity stays open with no message.
     */
    private void loginToServerViaFB() {
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            networkFbSync();
        }
    }

    private void networkFbSync() {
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            // Sends the FCM token that RegistrationIntentService stored in
            // CommonUtil.DEVICE_TOKEN, or whatever that field holds if no token has arrived yet.
            new SignInAsyncTask(2, CommonUtil.DEVICE_TOKEN, new SignInAsyncTask.Callback() {
                @Override
                public void onSuccess(Consumer result) {
                    if (result.getStatus().equalsIgnoreCase("true") || result.getStatus().equalsIgnoreCase("1")) {
                        // The user ID and, at 435, the device token ID must be numeric strings,
                        // since Integer.parseInt throws on anything else.
                        CommonUtil.CONSUMER_ID = Integer.parseInt(result.getUserID());
                        CommonUtil.CONSUMER_Email = consumerEmail;
                        // The password is kept only in memory; it is never written to the
                        // preferences below.
                        CommonUtil.CONSUMER_Password = result.getConsumerPassword();
                        CommonUtil.CONSUMER_Name = result.getFullname();
                        CommonUtil.CONSUMER_Gender = result.getGender();
                        // Spaces become commas so that the split at 440 sees a list; for example,
                        // "60123 60456" becomes "60123,60456", and "60123" is used for the lookup.
                        CommonUtil.CONSUMER_MobileNo = result.getMobileNo().replace(" ", ",");
                        CommonUtil.CONSUMER_MobileVerifiedFlag = result.getVerifiedFlag();
                        CommonUtil.CONSUMER_ProfPicURL = result.getProfileImageURL();
                        CommonUtil.DEVICE_TOKEN_ID = Integer.parseInt(result.getDeviceTokenID());
                        CommonUtil.WALLETPROGRAMAVAILABILITY = result.getWalletProgramAvailability();

                        String mobileNumber = CommonUtil.CONSUMER_MobileNo;

                        String[] commaSeparatedNumbers = mobileNumber.split(",");

                        if (commaSeparatedNumbers.length > 0) {
                            String firstNumber = commaSeparatedNumbers[0];

                            // If no country matches, the COUNTRY_* fields keep their earlier
                            // values, and those values are what get persisted at 467.
                            Country countryObject = CommonUtil.Database_CheckCountry(firstNumber);
                            if (countryObject != null) {
                                CommonUtil.COUNTRY_INDEX = countryObject.getCountryId();
                                CommonUtil.COUNTRY_NAME = countryObject.getCountryName();
                                CommonUtil.COUNTRY_CODE = countryObject.getCountryCode();
                                CommonUtil.COUNTRY_SHORT_CODE = countryObject.getCountryShortCode();
                                CommonUtil.COUNTRY_CURRENCY = countryObject.getCountryCurrencyCode();
                            }
                        }

                        SharedPreferences sharedpreferences = getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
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

                        // Passes the server's push string to ServerSendPNSTask; its outcome is not
                        // observed here.
                        forceLogout(result.getPnsStringForceToLogout());

                        // Runs after the profile is saved, so local data loads for the new
                        // consumer.
                        CommonUtil.getDataFromDB();

                        navigateToConsumerTab(true);

                    } else if (result.getStatus().equalsIgnoreCase("2")) {
                        CommonUtil.CONSUMER_ID = Integer.parseInt(result.getUserID());
                        CommonUtil.CONSUMER_Email = consumerEmail;
                        CommonUtil.CONSUMER_Password = result.getConsumerPassword();
                        CommonUtil.CONSUMER_Name = result.getFullname();
                        CommonUtil.CONSUMER_Gender = result.getGender();
                        CommonUtil.CONSUMER_MobileNo = result.getMobileNo();
                        CommonUtil.CONSUMER_MobileVerifiedFlag = result.getVerifiedFlag();
                        CommonUtil.CONSUMER_ProfPicURL = result.getProfileImageURL();
                        CommonUtil.DEVICE_TOKEN_ID = Integer.parseInt(result.getDeviceTokenID());
                        CommonUtil.WALLETPROGRAMAVAILABILITY = result.getWalletProgramAvailability();

                        SharedPreferences sharedpreferences = getSharedPreferences("PoketSharedPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("LoginStatus", true);
                        editor.putInt("CONSUMER_ID", CommonUtil.CONSUMER_ID);
                        editor.putString("CONSUMER_Email", CommonUtil.CONSUMER_Email);
                        editor.putString("CONSUMER_Name", CommonUtil.CONSUMER_Name);
                        editor.putString("CONSUMER_Gender", CommonUtil.CONSUMER_Gender);
                        editor.putString("CONSUMER_MobileNo", CommonUtil.CONSUMER_MobileNo);
                        editor.putInt("CONSUMER_MobileVerifiedFlag", CommonUtil.CONSUMER_MobileVerifiedFlag);
                        editor.putInt("DEVICE_TOKEN_ID", CommonUtil.DEVICE_TOKEN_ID);
                        editor.putString("CONSUMER_ProfPicURL", CommonUtil.CONSUMER_ProfPicURL);
                        editor.apply();

                        forceLogout(result.getPnsStringForceToLogout());

                        CommonUtil.getDataFromDB();

                        navigateToConsumerTab(false);

                    } else {
                        // For any other status the server's prompt is shown, and the activity
                        // stays open.
                        String message = result.getPromptMessage();
                        CommonUtil.AlertDialogOneButton(FacebookSignInActivity.this, message, getString(R.string.text_ok));
                    }
                }

                @Override
                public void onError(String error) {
                    // Request errors are shown, but the activity is not closed.
                    CommonUtil.AlertDialogOneButton(FacebookSignInActivity.this, error, getString(R.string.text_ok));
                }
            }).
                    execute("https://api.loyalty-server.example/newapi/ConsumerLoginCmd");
        }
    }


    /**
     * The task is started and not waited on; nothing here depends on its result.
     */
    private void forceLogout(String result){
        new ServerSendPNSTask(result).execute("https://api.loyalty-server.example/newapi/serverSendPNSCmd");
    }


    private void gotoSynAfterSignup() {
        // The sync flag is reset to "0" before the tab screen opens.
        CommonUtil.WALLET_SYNC_FLAG = "0";
        Intent i = new Intent(FacebookSignInActivity.this, ConsumerTabActivity.class);
        // Clearing the task makes the tab screen the only activity, so Back cannot return to the
        // sign-in screens.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
