/*
 * Signs out of Google and Facebook, optionally clears the stored user, then reports success at
 * once. The lazy singleton is created without locking.
 */
package com.gg.game.overseas;

import android.app.Activity;

import com.gg.game.overseas.api.callback.IGGLogoutCallback;
import com.gg.game.overseas.util.UserManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Signs out of Google and Facebook; only logoutGuest also forgets the stored user.
 */
public class LogoutManager {
    private static LogoutManager instance;

    public static LogoutManager getInstance() {
        if (instance == null) {
            instance = new LogoutManager();
        }
        return instance;
    }

    public void logout(Activity activity, boolean logoutGuest, IGGLogoutCallback callback) {
        // The sign-out result is not awaited, so success is reported whether or not it completes.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        com.facebook.login.LoginManager.getInstance().logOut();
        if (logoutGuest) {
            // Clearing the stored user happens only when logoutGuest is true.
            UserManager.getInstance().setUserInfo(null);
        }
        if (callback != null) {
            callback.onLogoutSuccess();
        }
    }
}
