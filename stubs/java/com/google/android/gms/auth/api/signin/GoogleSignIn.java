/* Stand-in for Google Sign-In's GoogleSignIn (Google Sign-In not served): reads the answer of the
   sign-in screen.

   Protocol of the sign-in screen (a test or example plays the screen by answering the intent of
   GoogleSignInClient.getSignInIntent(), action "com.google.android.gms.auth.GOOGLE_SIGN_IN", extra
   "server_client_id"); the caller passes the answer's data to getSignedInAccountFromIntent without
   the result code, as the real API does:
   - data with int extra "status_code" -> failed Task with ApiException(that code);
   - data with String extra "id_token" -> successful Task with the account;
   - no data, or data without "id_token" -> failed Task with
     ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String EXTRA_STATUS_CODE = "status_code";
    static final String EXTRA_ID_TOKEN = "id_token";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED,
                    "Sign-in cancelled: no answer"));
        }
        if (data.hasExtra(EXTRA_STATUS_CODE)) {
            int statusCode = data.getIntExtra(EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_FAILED);
            return Tasks.forException(new ApiException(statusCode, "Sign-in failed"));
        }
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null || idToken.isEmpty()) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED,
                    "Sign-in cancelled: no ID token"));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
