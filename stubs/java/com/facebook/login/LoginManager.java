// Stand-in for the Facebook SDK login: signs in the stand-in user named by the system property
// "facebook.user" ("id|name|email|birthday|gender"; unset means the user cancels). The result goes,
// on the main looper, through the CallbackManager last given to registerCallback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;

/**
 * Signs in without any login screen, unlike the SDK, which opens Facebook's login UI: the activity
 * is ignored, read and publish logins act the same, and the result is posted to the main looper
 * for the CallbackManager from the last registerCallback, with a random token string set as the
 * current token on success.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static final String EXTRA_USER = "facebook.login.user";
    private static final String EXTRA_PERMISSIONS = "facebook.login.permissions";

    private volatile CallbackManager callbackManager;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> {
                    finishLogin(resultCode, data, callback);
                    return true;
                });
        this.callbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Collection<String> permissions) {
        final Intent data = new Intent();
        String user = System.getProperty("facebook.user");
        if (user != null) data.putExtra(EXTRA_USER, user);
        data.putExtra(EXTRA_PERMISSIONS, permissions == null ? new String[0] : permissions.toArray(new String[0]));
        final int resultCode = user == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        new Handler(Looper.getMainLooper()).post(() -> {
            CallbackManager manager = callbackManager;
            if (manager == null || !manager.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, resultCode, data)) {
                finishLogin(resultCode, data, null);
            }
        });
    }

    private static void finishLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String user = data == null ? null : data.getStringExtra(EXTRA_USER);
        if (resultCode != Activity.RESULT_OK || user == null) {
            if (callback != null) callback.onCancel();
            return;
        }
        String userId = user.split("\\|", -1)[0];
        if (userId.isEmpty()) {
            if (callback != null) callback.onError(new FacebookException("facebook.user has no user id: " + user));
            return;
        }
        String[] permissions = data.getStringArrayExtra(EXTRA_PERMISSIONS);
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId,
                permissions == null ? new ArrayList<String>() : Arrays.asList(permissions));
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) callback.onSuccess(new LoginResult(token));
    }
}
