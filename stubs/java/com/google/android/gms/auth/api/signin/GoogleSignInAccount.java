/* Stand-in for Google Sign-In's GoogleSignInAccount (Google Sign-In not served): the account the
   sign-in screen answered with. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String id;
    private final String email;

    GoogleSignInAccount(String idToken, String id, String email) {
        this.idToken = idToken;
        this.id = id;
        this.email = email;
    }

    public String getIdToken() {
        return idToken;
    }

    /**
     * @return the account id, or null if the screen gave none
     */
    public String getId() {
        return id;
    }

    /**
     * @return the email, or null if the screen gave none
     */
    public String getEmail() {
        return email;
    }
}
