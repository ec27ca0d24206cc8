package com.sysalin.malaysia.account.callback;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.sysalin.malaysia.account.User;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Asks Facebook's Graph API for the signed-in user ("me") as soon as it is built, and hands the
 * receiver a User, or null when the request fails or the answer lacks the id or name. The answer
 * arrives on the main thread.
 */
public class GetUserCallback {

    private static final String FIELDS = "id,name,email,birthday,gender";

    private final IGetUserResponse receiver;

    public GetUserCallback(AccessToken accessToken, IGetUserResponse receiver) {
        this.receiver = receiver;
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            Timber.d("fb me response: %s", response);
            this.receiver.onCompleted(jsonToUser(object));
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", FIELDS);
        request.setParameters(parameters);
        request.executeAsync();
    }

    private static User jsonToUser(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            return new User(object.getString("id"),
                    object.getString("name"),
                    object.optString("email"),
                    object.optString("birthday"),
                    object.optString("gender"));
        } catch (JSONException e) {
            Timber.e(e.getMessage());
            return null;
        }
    }

    /**
     * Receives the user read from Facebook, or null on error.
     */
    public interface IGetUserResponse {
        void onCompleted(User user);
    }
}
