/* Stand-in for Google Sign-In's GoogleSignInAccount (Google Sign-In not served): the account the
   sign-in screen answered with. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
