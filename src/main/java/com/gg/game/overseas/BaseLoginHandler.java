package com.gg.game.overseas;

import android.app.Activity;

/**
 * One platform login for one listener. The listener hears at most one answer: notifyLoginFinished
 * lets it go, and may be called more than once.
 */
public class BaseLoginHandler {
    protected Activity context;
    protected LoginListener loginCallback;

    public BaseLoginHandler(Activity context, LoginListener loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
    }

    /**
     * Starts the login; the base handler logs in as a guest.
     */
    public void login() {
        guestLogin();
    }

    /**
     * Guest login is only offered by GuestLoginHandler.
     */
    public void guestLogin() {
        if (loginCallback != null) {
            loginCallback.onLoginFailed(GGResultCode.PlatformAuthFailed, "guest login is not supported");
        }
        notifyLoginFinished();
    }

    protected void notifyLoginFinished() {
        loginCallback = null;
    }
}
