// Stand-in for the Facebook SDK: the answer to a stand-in Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    /** The answer's body, or null when the request failed. */
    public JSONObject getJSONObject() {
        return object;
    }
}
