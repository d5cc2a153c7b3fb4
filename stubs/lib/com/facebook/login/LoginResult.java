// Stand-in for Facebook's LoginResult, which is not used here (Facebook sign-in is a plain
// stand-in): what a successful sign-in gives.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
