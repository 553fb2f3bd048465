/*
 * Holds one SdkApi and passes each game call to it. init first registers, once per SdkManager, a
 * broadcast receiver for the two server actions on the application context, then calls
 * sdkApi.init2 every time it is called. Lifecycle calls and listener registration go straight to
 * the ActivityLifeDispatcher singleton, which is how listeners such as PlatformLoginManager see
 * activity results. getFBSupportAPI builds an Executable whose work, including the initialization
 * check, happens only when execute() is called.
 */
package com.gg.game.overseas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.gg.game.overseas.api.ActivityLifeListener;
import com.gg.game.overseas.api.Executable;
import com.gg.game.overseas.api.SdkApi;
import com.gg.game.overseas.api.SdkApiImpl;
import com.gg.game.overseas.api.callback.IFBSupportCallback;
import com.gg.game.overseas.api.callback.IGGInitCallback;
import com.gg.game.overseas.api.callback.IGGLoginCallback;
import com.gg.game.overseas.api.callback.IGGLogoutCallback;
import com.gg.game.overseas.api.callback.IGGPayCallback;
import com.gg.game.overseas.api.callback.IGGQueryProductCallback;
import com.gg.game.overseas.bean.GGPaymentInfo;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.server.GetInfoReceiver;
import com.gg.game.overseas.util.ActivityLifeDispatcher;

import org.json.JSONArray;

import java.util.List;

/**
 * The SDK facade behind GGGameClient: drives one SdkApiImpl and hands every lifecycle call to
 * ActivityLifeDispatcher.
 */
public class SdkManager {
    /**
     * These action strings must match the ones broadcast to the app exactly, or the receiver never
     * fires.
     */
    public static final String ACTION_START_SERVER = "com.abroad.sdk.START_SERVER";
    public static final String ACTION_STOP_SERVER = "com.abroad.sdk.STOP_SERVER";

    private static SdkManager instance;
    private final SdkApi sdkApi = new SdkApiImpl();
    /**
     * Set after the first registration so that a repeated init does not register the same receiver
     * again.
     */
    private boolean receiverRegistered;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void init(Context context, IGGInitCallback callback) {
        if (!receiverRegistered) {
            // Broadcasts from outside the app start and stop the debug info server.
            IntentFilter filter = new IntentFilter(ACTION_START_SERVER);
            filter.addAction(ACTION_STOP_SERVER);
            // Registering on the application context keeps the receiver independent of the
            // activity that called init.
            Context appContext = context.getApplicationContext();
            // The flag form of registerReceiver exists from API 33; older releases take only the
            // filter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(GetInfoReceiver.getInstance(), filter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(GetInfoReceiver.getInstance(), filter);
            }
            receiverRegistered = true;
        }
        // Runs on every init call, even when the receiver was registered by an earlier one.
        sdkApi.init2(context, callback);
    }

    public boolean isInitialized() {
        return sdkApi.isInitialized();
    }

    public void setDebug(boolean debug) {
        sdkApi.setDebugMode(debug);
    }

    public void setConfig(GGGameConfig config) {
        sdkApi.setGameConfig(config);
    }

    public void login(Activity activity, LoginPlatform platform, IGGLoginCallback callback) {
        sdkApi.login(activity, platform, callback);
    }

    public void logout(Activity activity, boolean logoutGuest, IGGLogoutCallback callback) {
        sdkApi.logout(activity, logoutGuest, callback);
    }

    public void pay(Activity activity, GGPaymentInfo payInfo, IGGPayCallback callback) {
        sdkApi.pay(activity, payInfo, callback);
    }

    public void queryProducts(Activity activity, List<String> productIds, IGGQueryProductCallback callback) {
        sdkApi.queryProducts(activity, productIds, callback);
    }

    /**
     * Restores the unconsumed purchases of the user with this uid.
     */
    public void ownedPurchases(Activity activity, String uid) {
        sdkApi.openSdkPage(activity, uid);
    }

    /**
     * The id token of the logged-in user, or null.
     */
    public String currentUser() {
        return sdkApi.getIdToken();
    }

    /**
     * Loads the signed-in Facebook user's friends and reports 0 when they loaded, 3 without a
     * Facebook login, 4 before init and 1 when the request failed.
     */
    public Executable getFBSupportAPI(final IFBSupportCallback callback) {
        return new Executable() {
            @Override
            public void execute() {
                // Checked when execute() runs, not when the Executable is built, so one built
                // before init works if it runs after init.
                if (!isInitialized()) {
                    callback.onLoadFriendsCallback(GGResultCode.UnInitialization);
                    return;
                }
                // May be null when no one is signed in to Facebook; the request is still made with
                // it.
                final AccessToken token = AccessToken.getCurrentAccessToken();
                GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray friends, GraphResponse response) {
                        // Only a response without an error counts as success; the friends array
                        // itself is only logged, and the callback gets just the code.
                        if (response.getError() == null) {
                            Logger.i("facebook friends: " + friends);
                            callback.onLoadFriendsCallback(GGResultCode.OverseasSuccess);
                        } else {
                            // The error code depends on the token read before the request: with no
                            // token the answer is AuthInvalid, with a token it is NetworkError.
                            callback.onLoadFriendsCallback(token == null ? GGResultCode.AuthInvalid : GGResultCode.NetworkError);
                        }
                    }
                }).executeAsync();
            }
        };
    }

    public void addActivityLifeListener(ActivityLifeListener listener) {
        ActivityLifeDispatcher.getInstance().addListener(listener);
    }

    public void removeActivityListener(ActivityLifeListener listener) {
        ActivityLifeDispatcher.getInstance().removeListener(listener);
    }

    /**
     * The host activity must forward its onActivityResult here, or Google and Facebook sign-ins
     * never receive their answers.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityLifeDispatcher.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onCreate(Activity activity) {
        ActivityLifeDispatcher.getInstance().onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        ActivityLifeDispatcher.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        ActivityLifeDispatcher.getInstance().onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        ActivityLifeDispatcher.getInstance().onPause(activity);
    }

    public void onRestart(Activity activity) {
        ActivityLifeDispatcher.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        ActivityLifeDispatcher.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        ActivityLifeDispatcher.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        ActivityLifeDispatcher.getInstance().onStop(activity);
    }
}
