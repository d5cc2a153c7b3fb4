// Stand-in for Facebook's GraphRequest, which is not used here (Facebook sign-in is a plain
// stand-in): answers from the account its AccessToken keeps. "/me" gives the fields that the
// "fields" parameter names (by default id and name; "name" is first and last name), and
// "/{id}/picture" (id of the account, or "me") gives {"data":{"url": picture}}; anything else,
// or no token, gives a response with null JSON. The callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the real class, no request goes over the network.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    /**
     * httpMethod is ignored in this stub; the real request sends it with the call.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken,
                                            final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> {
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /**
     * Returns nothing here, where the real method returns a GraphRequestAsyncTask. The answer is
     * worked out at once, and only the callback is posted.
     */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null || accessToken.getAccount() == null) {
            return null;
        }
        JSONObject account = accessToken.getAccount();
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        String[] parts = path.split("/");
        try {
            if (parts.length == 1 && parts[0].equals("me")) {
                return me(account);
            }
            if (parts.length == 2 && parts[1].equals("picture") && (parts[0].equals("me")
                    || parts[0].equals(account.optString(LoginManager.EXTRA_ID)))) {
                return picture(account);
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    private JSONObject me(JSONObject account) throws JSONException {
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.trim();
            if (name.equals("name")) {
                String full = (account.optString(LoginManager.EXTRA_FIRST_NAME) + " "
                        + account.optString(LoginManager.EXTRA_LAST_NAME)).trim();
                if (!full.isEmpty()) {
                    me.put("name", full);
                }
            } else if (name.equals(LoginManager.EXTRA_PICTURE)) {
                if (account.has(name)) {
                    me.put(name, picture(account));
                }
            } else if (account.has(name)) {
                me.put(name, account.get(name));
            }
        }
        return me;
    }

    private JSONObject picture(JSONObject account) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("url", account.optString(LoginManager.EXTRA_PICTURE));
        return new JSONObject().put("data", data);
    }
}
