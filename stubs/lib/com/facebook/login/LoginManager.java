// Stand-in for Facebook's LoginManager, which is not used here (Facebook sign-in is a plain
// stand-in). logInWithReadPermissions starts an ACTION_LOGIN intent for REQUEST_CODE; whoever
// plays Facebook answers it with an Intent whose extras hold the account (the EXTRA_ names
// below). The activity passes that result to CallbackManager.onActivityResult: RESULT_OK with a
// token sets the current AccessToken and calls onSuccess, RESULT_CANCELED calls onCancel, and
// anything else calls onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    /** Action of the intent that asks for a sign-in. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Request code of that intent. */
    public static final int REQUEST_CODE = 0xFB;
    /** Extra of that intent: the permissions asked for (a string ArrayList). */
    public static final String EXTRA_PERMISSIONS = "permissions";

    // Extras of the answer: the account. The id must be a number, as Facebook's are.
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";
    public static final String EXTRA_EMAIL = "email";
    /** URL of the account's picture. */
    public static final String EXTRA_PICTURE = "picture";

    private static final String[] ACCOUNT_EXTRAS =
            {EXTRA_ID, EXTRA_FIRST_NAME, EXTRA_LAST_NAME, EXTRA_EMAIL, EXTRA_PICTURE};

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void onLoginResult(int resultCode, Intent data,
                               FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new FacebookException("Facebook sign-in failed"));
            return;
        }
        JSONObject account = new JSONObject();
        try {
            for (String name : ACCOUNT_EXTRAS) {
                String value = data.getStringExtra(name);
                if (value != null) {
                    account.put(name, value);
                }
            }
        } catch (JSONException e) {
            callback.onError(new FacebookException(e.getMessage()));
            return;
        }
        AccessToken accessToken = new AccessToken(token, account);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
