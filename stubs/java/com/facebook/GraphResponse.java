// Stand-in for the Facebook SDK: the answer to a stand-in Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final GraphRequest request;
    private final JSONObject object;
    private final String error;

    GraphResponse(GraphRequest request, JSONObject object, String error) {
        this.request = request;
        this.object = object;
        this.error = error;
    }

    /** The answer's body, or null when the request failed. */
    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        return "{Response: request: " + request + ", graphObject: " + object + ", error: " + error + "}";
    }
}
