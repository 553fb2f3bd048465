/*
 * Runs in two stages. PlatformLoginManager prepares a handler for the platform, and its login
 * yields the platform token. authenticate sends that token, the platform name and the package name
 * to the login service. On success a new GGUserInfo replaces the stored user before the game hears
 * the id token. The lazy singleton is created without locking, so getInstance is meant for a
 * single thread such as the main one.
 */
package com.gg.game.overseas;

import android.app.Activity;

import com.gg.game.overseas.api.callback.IGGLoginCallback;
import com.gg.game.overseas.bean.GGUserInfo;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.util.UserManager;

import java.util.Collections;
import java.util.List;

/**
 * Quick login: the platform login, then the account login with its token; the account is saved
 * in UserManager and the game gets its id token.
 */
public class LoginManager {
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void login(final Activity activity, final LoginPlatform platform, final IGGLoginCallback callback) {
        // Platform failures reach the game with their code unchanged, such as 2 for a user cancel.
        PlatformLoginManager.getInstance().prepare(activity, platform, new LoginListener() {
            @Override
            public void onLoginSuccess(String token) {
                authenticate(activity, platform, token, callback);
            }

            @Override
            public void onLoginFailed(int code, String message) {
                if (callback != null) {
                    callback.onLoginFailed(code, message);
                }
            }
        }).login();
    }

    private void authenticate(Activity activity, final LoginPlatform platform, String token, final IGGLoginCallback callback) {
        // The true argument is passed as create to AuthApi.authenticate.
        ServiceManager.getInstance().getLoginService().authenticate(platform.getPlatform(), activity.getPackageName(), token, true,
                new AccountLoginCallback() {
                    @Override
                    public void onSuccess(String idToken, String intercept, List<String> bindList) {
                        GGUserInfo info = new GGUserInfo();
                        info.idToken = idToken;
                        info.intercept = intercept;
                        info.bindList = bindList;
                        // loginPlatform is replaced by a one-item list holding this platform, not
                        // appended to.
                        info.loginPlatform = Collections.singletonList(platform.getPlatform());
                        // Stored before the callback, so UserManager already holds the new user
                        // when onLoginSuccess runs.
                        UserManager.getInstance().setUserInfo(info);
                        if (callback != null) {
                            callback.onLoginSuccess(idToken);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (callback != null) {
                            // ERROR_CODE_GENERIC is the code HttpClient gives when the server
                            // cannot be reached, so that becomes NetworkError; any other code
                            // becomes LoginFailed, dropping the server's code but keeping its
                            // message.
                            callback.onLoginFailed(code == Constants.ERROR_CODE_GENERIC ? GGResultCode.NetworkError
                                    : GGResultCode.LoginFailed, message);
                        }
                    }
                });
    }
}
