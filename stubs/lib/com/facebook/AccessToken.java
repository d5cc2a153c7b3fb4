// Stand-in for Facebook's AccessToken, which is not used here (Facebook sign-in is a plain
// stand-in): the token of a signed-in account, keeping that account's fields (the names
// LoginManager.EXTRA_ID and the rest) for GraphRequest to answer from.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final JSONObject account;

    public AccessToken(String token, JSONObject account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    JSONObject getAccount() {
        return account;
    }

    /** The token of the signed-in account, or null when signed out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
