/* Stand-in for Google Sign-In's GoogleSignInClient (Google Sign-In not served): builds the intent
   of the sign-in screen and signs out. See GoogleSignIn for how the screen answers. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";

    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.options = options == null ? GoogleSignInOptions.DEFAULT_SIGN_IN : options;
    }

    /**
     * @return the intent to start for a result: action "com.google.android.gms.auth.GOOGLE_SIGN_IN",
     *     extra "server_client_id" (String, may be null)
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        return intent;
    }

    /**
     * Signs out: the stand-in keeps no account, so there is nothing to forget.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
