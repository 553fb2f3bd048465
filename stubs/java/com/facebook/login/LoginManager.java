/* Stand-in for the Facebook SDK's LoginManager (Facebook login not served): starts the Facebook
   login screen for a result and turns that screen's answer into a FacebookCallback call.

   Protocol of the login screen (a test or example plays the screen by answering the started intent):
   - started with activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE = 64206),
     extra "permissions" (String[]) = the requested read permissions;
   - answer with a String extra "error" (any result code) -> onError(new FacebookException(error));
   - RESULT_OK with String extra "access_token" (optional "user_id") -> the token becomes the current
     access token, then onSuccess(new LoginResult(token));
   - RESULT_OK with data but no "access_token" -> onError (the answer carries no token);
   - RESULT_CANCELED, any other result code, or no data -> onCancel().
   The answer reaches the callback when the caller passes onActivityResult to the CallbackManager
   given to registerCallback. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;

    static final String ACTION_LOGIN = "com.facebook.LOGIN";
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_ACCESS_TOKEN = "access_token";
    static final String EXTRA_USER_ID = "user_id";

    private static volatile LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the callback manager deliver login answers (request code REQUEST_CODE) to callback.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return onLoginResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (activity == null) {
            throw new FacebookException("Cannot log in without an activity");
        }
        String[] permissionArray = permissions == null
                ? new String[0] : permissions.toArray(new String[0]);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_PERMISSIONS, permissionArray);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            if (callback != null) {
                callback.onError(new FacebookException(error));
            }
            return true;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (token == null || token.isEmpty()) {
                if (callback != null) {
                    callback.onError(new FacebookException("Login answer has no access token"));
                }
                return true;
            }
            AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID));
            AccessToken.setCurrentAccessToken(accessToken);
            if (callback != null) {
                callback.onSuccess(new LoginResult(accessToken));
            }
            return true;
        }
        if (callback != null) {
            callback.onCancel();
        }
        return true;
    }
}
