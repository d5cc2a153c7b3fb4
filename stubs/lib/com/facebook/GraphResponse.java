// Stand-in for Facebook's GraphResponse, which is not used here (Facebook sign-in is a plain
// stand-in): the answer of a GraphRequest, null JSON when the request could not be answered.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
