/*
 * Implements the core SDK. init2 sets up crash handling, service URLs from string resources, user
 * storage, billing and optional Adjust tracking, and tries to refresh a stored login token. It
 * then sets its own initialized flag and reports success. The other operations return nothing
 * useful while the flag is false: getIdToken returns null, and the rest log a warning and report
 * UnInitialization through the callback when one is given.
 */
package com.gg.game.overseas.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.gg.game.overseas.AdjustTracker;
import com.gg.game.overseas.AppContextHolder;
import com.gg.game.overseas.Constants;
import com.gg.game.overseas.GGDataSupport;
import com.gg.game.overseas.GGGameConfig;
import com.gg.game.overseas.GGResultCode;
import com.gg.game.overseas.GooglePayManager;
import com.gg.game.overseas.GuestLoginHandler;
import com.gg.game.overseas.LoginManager;
import com.gg.game.overseas.LogoutManager;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.ProductInfo;
import com.gg.game.overseas.ProductQueryCallback;
import com.gg.game.overseas.RequestCallback;
import com.gg.game.overseas.ResourceUtil;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.api.callback.IGGInitCallback;
import com.gg.game.overseas.api.callback.IGGLoginCallback;
import com.gg.game.overseas.api.callback.IGGLogoutCallback;
import com.gg.game.overseas.api.callback.IGGPayCallback;
import com.gg.game.overseas.api.callback.IGGQueryProductCallback;
import com.gg.game.overseas.bean.GGPaymentInfo;
import com.gg.game.overseas.bean.GGUserInfo;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.util.AnalyticsReporter;
import com.gg.game.overseas.util.CrashHandler;
import com.gg.game.overseas.util.GGMetaUtil;
import com.gg.game.overseas.util.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiImpl implements SdkApi {

    /**
     * Names of string resources whose values init2 reads as the auth, purchase and log service
     * URLs.
     */
    public static final String AUTH_URL_KEY = "abroad_auth_url";
    public static final String PURCHASE_URL_KEY = "abroad_purchase_url";
    public static final String LOG_URL_KEY = "abroad_log_url";

    /**
     * Set only at the end of init2, after every setup step has returned; an exception in any
     * earlier step leaves it false and the init callback uncalled. No method in this class resets
     * it.
     */
    private boolean initialized = false;
    private GGGameConfig gameConfig;
    @Override
    public void setGameConfig(GGGameConfig ggGameConfig) {
        this.gameConfig = ggGameConfig;
    }

    @Override
    public void init2(final Context context, IGGInitCallback callback) {
        CrashHandler.getInstance().setGameId(GGDataSupport.getGameId(context));
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

        GGMetaUtil.getInstance().init(context);
        String appId = GGDataSupport.getAppId(context);

        // The three URLs reach ServiceManager here, so the auth URL is already set when the token
        // refresh below calls the auth service.
        String abroadAuthUrl = context.getString(ResourceUtil.getResourceId(context, AUTH_URL_KEY));
        String abroadPurchaseUrl = context.getString(ResourceUtil.getResourceId(context, PURCHASE_URL_KEY));
        String logUrl = context.getString(ResourceUtil.getResourceId(context, LOG_URL_KEY));

        ServiceManager.getInstance().setAuthUrl(abroadAuthUrl);
        ServiceManager.getInstance().setPurchaseUrl(abroadPurchaseUrl);
        ServiceManager.getInstance().setLogUrl(logUrl);

        AppContextHolder.init(context.getApplicationContext());

        UserManager.getInstance().init(context, appId);
        GooglePayManager.getInstance().init(context);
        // Without a config set beforehand, useExternalStorage keeps its current value.
        if (gameConfig != null){
            GuestLoginHandler.useExternalStorage = gameConfig.isKeepGuest();
        }

        try {
            // Class.forName either returns the class or throws, so AdjustTracker.init runs exactly
            // when the Adjust library is present; otherwise the exception is printed and init
            // continues without Adjust.
            if (Class.forName("com.adjust.sdk.Adjust") != null) {
                AdjustTracker.init(context);
            }
        }catch (ClassNotFoundException e){
            e.printStackTrace();
        }

        // initialized is still false here, so the stored user's token is read directly.
        GGUserInfo storedUser = UserManager.getInstance().getUserInfo();
        String token = storedUser == null ? null : storedUser.idToken;
        // The refresh is skipped for a missing token, an empty one, or the literal "null" compared
        // case-insensitively, so a stored "NULL" is skipped too.
        if (!TextUtils.isEmpty(token) && !"null".equalsIgnoreCase(token)){
            ServiceManager.getInstance().getAuthService().refreshToken(token, new RequestCallback() {
                @Override
                public void onFailed(int code, String errorMsg) {
                    Logger.i("刷新token失败:" + errorMsg);
                }

                @Override
                public void onSuccess(String result) {
                    // The user is read again here rather than captured earlier, so the new token
                    // goes into whichever user is stored when the response arrives.
                    GGUserInfo userInfo = UserManager.getInstance().getUserInfo();
                    if (userInfo != null) {
                        try {
                            // optString returns an empty string when the response has no idToken
                            // field, so such a response stores an empty token. A body that is not
                            // JSON only prints the exception and keeps the old token.
                            userInfo.idToken = new JSONObject(result).optString("idToken");
                            UserManager.getInstance().setUserInfo(userInfo);
                            Logger.i("刷新token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        AnalyticsReporter.getInstance().reportAppInfo(context);

        initialized = true;

        if (callback != null) {
            // No path in init2 reports failure, so the caller hears back only when every step
            // above returned normally.
            callback.onSuccess();
        }
    }

    @Override
    public void login(Activity activity, LoginPlatform platform, IGGLoginCallback ggLoginCallback) {
        if (initialized) {
            LoginManager.getInstance().login(activity, platform, ggLoginCallback);
        } else {
            Logger.w("未初始化或初始化失败");
            if (ggLoginCallback != null) {
                ggLoginCallback.onLoginFailed(GGResultCode.UnInitialization, ResourceUtil.getStringResource(activity, "sdk_abroad_not_init"));
            }
        }
    }

    @Override
    public String getIdToken() {
        if (initialized) {
            // Null is returned both before init2 and when no user is stored, so null alone does
            // not say which case applies.
            GGUserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return null;
            } else {
                return userInfo.idToken;
            }
        } else {
            return null;
        }
    }

    @Override
    public void pay(Activity activity, GGPaymentInfo ggPaymentInfo, IGGPayCallback ggPayCallback) {
        if (initialized) {
            GooglePayManager.getInstance().pay(activity, ggPaymentInfo, ggPayCallback);
        } else {
            Logger.w("未初始化或初始化失败");
            if (ggPayCallback != null) {
                ggPayCallback.onPayFailed(GGResultCode.UnInitialization, ResourceUtil.getStringResource(activity, "sdk_abroad_not_init"));
            }
        }
    }

    @Override
    public void logout(Activity activity, boolean logoutGuest, IGGLogoutCallback ggLogoutCallback) {
        if (initialized) {
            LogoutManager.getInstance().logout(activity, logoutGuest, ggLogoutCallback);
        } else {
            Logger.w("未初始化或初始化失败");
            if (ggLogoutCallback != null) {
                ggLogoutCallback.onLogoutFailed(GGResultCode.UnInitialization, ResourceUtil.getStringResource(activity, "sdk_abroad_not_init"));
            }
        }
    }

    @Override
    public void openSdkPage(Activity activity, String url) {
        if (initialized) {
            // Before init2 this only logs, since the method has no callback to notify.
            GooglePayManager.getInstance().restorePurchases(activity, url);
        } else {
            Logger.w("未初始化或初始化失败");
        }
    }

    @Override
    public void queryProducts(final Activity activity, final List<String> productIds, final IGGQueryProductCallback callback) {
        if (!initialized) {
            Logger.w("未初始化或初始化失败");
            if (callback != null) {
                callback.onQueryProductFailure(GGResultCode.UnInitialization, ResourceUtil.getStringResource(activity, "sdk_abroad_not_init"));
            }
            return;
        }

        // Fetches the server's product list for the stored app id on the "google" channel before
        // asking billing for store details.
        ServiceManager.getInstance().getProductService().getProductList(UserManager.getInstance().getAppId(), "google",
                new ProductQueryCallback() {
                    @Override
                    public void onFailed(int code, String message) {
                        // Constants.ERROR_CODE_GENERIC is reported as NetworkError; every other
                        // failure code becomes ProductServerError.
                        if (code == Constants.ERROR_CODE_GENERIC) {
                            if (callback != null) {
                                callback.onQueryProductFailure(GGResultCode.NetworkError, message);
                            }
                        } else {
                            if (callback != null) {
                                callback.onQueryProductFailure(GGResultCode.ProductServerError, message);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(List<ProductInfo> products) {
                        // A null or empty server list fails with ProductServerError and billing is
                        // never queried.
                        if (products == null || products.size() == 0) {
                            if (callback != null) {
                                callback.onQueryProductFailure(GGResultCode.ProductServerError, "product list is empty");
                            }
                            return;
                        }
                        //筛选出服务器和调用方传递的商品
                        List<String> realProductIds = new ArrayList<>();
                        // The copy lets each match be removed without changing the caller's list;
                        // productIds must not be null, as the ArrayList copy constructor rejects
                        // null.
                        List<String> tempProductIds = new ArrayList<>(productIds);
                        // Maps caller ids to store ids in server order. Example: caller ids [a, b,
                        // a, x] with server products a->sa and b->sb give [sa, sb]. The first a is
                        // used up by its match, while the second a and x stay unmatched and are
                        // dropped.
                        for (ProductInfo productInfo : products) {
                            for (String id : tempProductIds) {
                                if (id != null && id.equals(productInfo.productId)) {
                                    realProductIds.add(productInfo.storeProductId);
                                    // The removal comes right before the break, so the iterator is
                                    // never advanced after the list changes.
                                    tempProductIds.remove(id);
                                    break;
                                }
                            }
                        }
                        // Billing is queried even when no id matched, and then realProductIds is
                        // empty.
                        GooglePayManager.getInstance().queryProducts(activity, realProductIds, callback);
                    }
                });
    }

    @Override
    public void setDebugMode(boolean debug) {
        // The notice is logged only when enabling, and after Logger.setEnabled, so it follows the
        // new setting.
        Logger.setEnabled(debug);
        if (debug)
        Logger.i("debug 模式已开启，发布时请关闭");
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
