// Stand-in for the Facebook SDK: a Graph request answered locally. GET me returns the signed-in
// stand-in user (system property "facebook.user", "id|name|email|birthday|gender"); POST me/feed
// needs the publish_actions permission and answers with a new post id.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers Graph requests locally with no network, unlike the SDK, which sends them to Facebook's
 * servers: only GET me and POST me/feed are handled, and any failure yields a response with a null
 * body and no error object, whereas the SDK reports the reason through the response's getError.
 * The me answer comes from the system property, split on '|' and matched to the token's user id.
 */
public class GraphRequest {
    private static final String[] USER_FIELDS = {"id", "name", "email", "birthday", "gender"};
    private static final AtomicInteger postCount = new AtomicInteger();

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    /** GET me; a "fields" parameter (comma separated) limits the answer to those fields. */
    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                callback == null ? null : response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
    }

    /** Answers on the main looper. */
    public GraphRequestAsyncTask executeAsync() {
        return new GraphRequestAsyncTask(this).execute();
    }

    void complete() {
        GraphResponse response = answer();
        if (callback != null) callback.onCompleted(response);
    }

    private GraphResponse answer() {
        String path = graphPath == null ? "" : graphPath.replaceFirst("^/+", "");
        if (accessToken == null) return failure("An active access token must be used");
        if (httpMethod == HttpMethod.GET && path.equals("me")) return me();
        if (httpMethod == HttpMethod.POST && path.equals("me/feed")) {
            if (!accessToken.getPermissions().contains("publish_actions")) {
                return failure("Requires publish_actions permission");
            }
            JSONObject post = new JSONObject();
            String error = put(post, "id", accessToken.getUserId() + "_" + postCount.incrementAndGet());
            return error == null ? new GraphResponse(post) : failure(error);
        }
        return failure("Unsupported " + httpMethod + " " + graphPath);
    }

    private GraphResponse me() {
        String line = System.getProperty("facebook.user");
        String[] user = line == null ? new String[0] : line.split("\\|", -1);
        if (user.length == 0 || !user[0].equals(accessToken.getUserId())) {
            return failure("Error validating access token: the user is not signed in");
        }
        String fieldList = parameters.getString("fields");
        Set<String> wanted = fieldList == null ? null : new HashSet<>(Arrays.asList(fieldList.split("\\s*,\\s*")));
        JSONObject object = new JSONObject();
        for (int i = 0; i < USER_FIELDS.length && i < user.length; i++) {
            if (wanted == null || wanted.contains(USER_FIELDS[i])) {
                String error = put(object, USER_FIELDS[i], user[i]);
                if (error != null) return failure(error);
            }
        }
        return new GraphResponse(object);
    }

    /** Returns null on success, else the error message. */
    private static String put(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
            return null;
        } catch (JSONException e) {
            return e.getMessage();
        }
    }

    /** A failure has no body; the app reads nothing else, so the reason is not kept. */
    private static GraphResponse failure(String error) {
        return new GraphResponse(null);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
