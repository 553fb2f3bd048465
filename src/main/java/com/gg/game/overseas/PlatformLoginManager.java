/*
 * Runs one Google or Facebook sign-in at a time, or hands guest login to GuestLoginHandler.
 * prepare wraps the platform in a handler whose login() calls signIn, which records that handler
 * as pending, registers for activity results and opens the platform's screen. Answers come back to
 * the singleton, Facebook's through the callback registered once in the constructor and Google's
 * through onActivityResult with GOOGLE_SIGN_IN_REQUEST. succeed and fail report to the pending
 * handler's LoginListener, and finish then ends and clears it. Nothing arrives unless the host
 * forwards activity results through ActivityLifeDispatcher.
 */
package com.gg.game.overseas;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.gg.game.overseas.api.ActivityLifeListener;
import com.gg.game.overseas.api.EventTracker;
import com.gg.game.overseas.api.EventTrackerImpl;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.util.ActivityLifeDispatcher;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;

import java.util.Arrays;

/**
 * Platform logins that hand a token to a LoginListener: GUEST by GuestLoginHandler, GOOGLE and
 * FACEBOOK by their sign-in screens, whose answers come back through ActivityLifeDispatcher.
 * A cancelled sign-in answers code 2, a failed one 1001.
 */
public class PlatformLoginManager implements ActivityLifeListener {
    /**
     * The request code Google's sign-in screen is started with; onActivityResult tells Google's
     * answer from the others by it.
     */
    static final int GOOGLE_SIGN_IN_REQUEST = 9001;

    /**
     * Created on the first getInstance call; every sign-in shares it, and so shares the one
     * pending field.
     */
    private static PlatformLoginManager instance;
    /**
     * Feeds Facebook the activity results that are not Google's, which in turn fires the callback
     * registered below.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private EventTracker eventTracker;
    /**
     * The handler whose sign-in screen is open.
     */
    private BaseLoginHandler pending;

    private PlatformLoginManager() {
        // Registered once for the singleton, so every Facebook answer goes to whichever handler is
        // pending at that moment.
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Passes on the access token string of the Facebook login.
                succeed(result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                fail(GGResultCode.Cancel, "facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                fail(GGResultCode.PlatformAuthFailed, error.getMessage());
            }
        });
    }

    public static PlatformLoginManager getInstance() {
        if (instance == null) {
            instance = new PlatformLoginManager();
        }
        return instance;
    }

    public EventTracker getEventTracker() {
        if (eventTracker == null) {
            eventTracker = new EventTrackerImpl();
        }
        return eventTracker;
    }

    /**
     * A handler whose login() runs the platform's login.
     */
    public BaseLoginHandler prepare(Activity activity, final LoginPlatform platform, LoginListener listener) {
        // Guest login never touches pending or the dispatcher.
        if (platform == LoginPlatform.GUEST) {
            return new GuestLoginHandler(activity, listener);
        }
        // The anonymous handler captures the platform, so its login() always signs in to the
        // platform chosen here.
        return new BaseLoginHandler(activity, listener) {
            @Override
            public void login() {
                signIn(this, platform);
            }
        };
    }

    private void signIn(BaseLoginHandler handler, LoginPlatform platform) {
        Activity activity = handler.context;
        // Any platform other than Google or Facebook fails at once and is finished without opening
        // a screen or becoming pending.
        if (platform != LoginPlatform.GOOGLE && platform != LoginPlatform.FACEBOOK) {
            handler.loginCallback.onLoginFailed(GGResultCode.PlatformAuthFailed, "unsupported platform: " + platform);
            handler.notifyLoginFinished();
            return;
        }
        // A sign-in started while another is open ends the older handler without giving it a
        // success or failure.
        if (pending != null) {
            pending.notifyLoginFinished();
        }
        pending = handler;
        // Registers before the screen opens, so the screen's result reaches onActivityResult.
        ActivityLifeDispatcher.getInstance().addListener(this);
        if (platform == LoginPlatform.GOOGLE) {
            // requestIdToken makes the returned account carry an ID token for the client id in the
            // server_client_id string resource; that token is what succeed passes on.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(ResourceUtil.getString(activity, "server_client_id"))
                    .build();
            activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), GOOGLE_SIGN_IN_REQUEST);
        } else {
            com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
        }
    }

    private void succeed(String token) {
        // Does nothing when no sign-in is pending, for example for an answer that arrives after
        // finish.
        if (pending != null && pending.loginCallback != null) {
            pending.loginCallback.onLoginSuccess(token);
        }
        finish();
    }

    private void fail(int code, String message) {
        if (pending != null && pending.loginCallback != null) {
            pending.loginCallback.onLoginFailed(code, message);
        }
        finish();
    }

    /**
     * Clearing pending makes any later answer for the same sign-in reach no one.
     */
    private void finish() {
        if (pending != null) {
            pending.notifyLoginFinished();
            pending = null;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with any other request code go to Facebook's callback manager.
        if (requestCode != GOOGLE_SIGN_IN_REQUEST) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            return;
        }
        try {
            // getResult throws ApiException when sign-in did not succeed, so only a signed-in
            // account reaches succeed.
            succeed(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class).getIdToken());
        } catch (ApiException e) {
            // A cancelled screen is reported as Cancel; any other status becomes
            // PlatformAuthFailed with the status code in the message.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                fail(GGResultCode.Cancel, "google sign-in cancelled");
            } else {
                fail(GGResultCode.PlatformAuthFailed, "google sign-in failed: " + e.getStatusCode());
            }
        }
    }

    /**
     * The remaining lifecycle callbacks are required by ActivityLifeListener and do nothing here.
     */
    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onCreate(Activity activity) {
    }
}
