/*
 * The single entry point a game calls into the SDK. Login-UI, account-settings and language calls
 * go to the AccountApi that ApiHolder gives once at construction. Login, payment, queries,
 * listeners and config go to the SdkManager singleton. The Activity lifecycle callbacks are
 * forwarded the same way, and pause and resume also notify AdjustTracker when it exists. init must
 * run first, since it stores the context and starts SdkManager.
 */
package com.gg.game.overseas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gg.game.overseas.api.AccountApi;
import com.gg.game.overseas.api.ActivityLifeListener;
import com.gg.game.overseas.api.Executable;
import com.gg.game.overseas.api.callback.IFBSupportCallback;
import com.gg.game.overseas.api.callback.IGGAccountSettingCallback;
import com.gg.game.overseas.api.callback.IGGInitCallback;
import com.gg.game.overseas.api.callback.IGGLoginCallback;
import com.gg.game.overseas.api.callback.IGGLoginUICallback;
import com.gg.game.overseas.api.callback.IGGLogoutCallback;
import com.gg.game.overseas.api.callback.IGGPayCallback;
import com.gg.game.overseas.api.callback.IGGQueryProductCallback;
import com.gg.game.overseas.bean.GGPaymentInfo;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.util.ApiHolder;
import com.gg.game.overseas.util.LanguageManager;

import java.util.List;

public class GGGameClient implements ActivityLifeListener {
    /**
     * Taken once when the singleton is built, so ApiHolder must be able to supply it before the
     * first getInstance.
     */
    private AccountApi accountManager;
    private boolean debug = false;
    private Context context;

    private GGGameClient() {
        accountManager = ApiHolder.getApi();
    }

    private static GGGameClient instance;

    public static GGGameClient getInstance() {
        if (instance == null) {
            instance = new GGGameClient();
        }
        return instance;
    }


    /**
     * 账号设置
     */
    public void accountSetting(Activity activity, List<LoginPlatform> bindPlatform, IGGAccountSettingCallback callback) {
        accountManager.openAccountSettings(activity, bindPlatform, callback);
    }


    /**
     * 添加生命周期监听
     */
    public void addActivityLifeListener(ActivityLifeListener listener) {
        // Listeners are stored by SdkManager, not by this class.
        SdkManager.getInstance().addActivityLifeListener(listener);
    }

    /**
     * 当前用户
     */

    public String currentUser() {
        return SdkManager.getInstance().currentUser();
    }

    /**
     * Stays null until init is called.
     */
    public Context getContext() {
        return context;
    }

    public Executable getFBSupportAPI(IFBSupportCallback callback) {
        return SdkManager.getInstance().getFBSupportAPI(callback);
    }

    /**
     * 初始化
     */
    public void init(Context context, IGGInitCallback callback) {
        // Keeps the application context, not the caller's Activity, so the singleton doesn't hold
        // an Activity that has been closed.
        this.context = context.getApplicationContext();
        LanguageManager.getInstance().init(context.getApplicationContext());
        SdkManager.getInstance().init(context, callback);
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * 快速登录
     */

    public void login(Activity activity, LoginPlatform platform, IGGLoginCallback callback) {
        SdkManager.getInstance().login(activity, platform, callback);
    }

    public void loginWithUI(Activity activity, List<LoginPlatform> platforms, IGGLoginUICallback callback) {
        accountManager.showLoginUi(activity, platforms, callback);
    }

    public void logout(Activity activity, IGGLogoutCallback callback) {
        SdkManager.getInstance().logout(activity, true, callback);
    }


    /**
     * 授权等操作的回调
     */

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        SdkManager.getInstance().onCreate(activity);
    }


    @Override
    public void onDestroy(Activity activity) {
        SdkManager.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        // AdjustTracker.getInstance can give null, so the tracker is only told about pause when it
        // exists.
        AdjustTracker tracker = AdjustTracker.getInstance();
        if (tracker != null) {
            tracker.onPause();
        }
        SdkManager.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        SdkManager.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // The same null check as onPause, here for resume.
        AdjustTracker tracker = AdjustTracker.getInstance();
        if (tracker != null) {
            tracker.onResume();
        }
        SdkManager.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        SdkManager.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        SdkManager.getInstance().onStop(activity);
    }

    /**
     * 查询用户已经拥有的购买
     *
     * @param activity
     */

    public void ownedPurchases(Activity activity, String productType) {
        SdkManager.getInstance().ownedPurchases(activity, productType);
    }

    public void pay(Activity activity, GGPaymentInfo payInfo, IGGPayCallback callback) {
        SdkManager.getInstance().pay(activity, payInfo, callback);
    }

    /**
     * 查询商品
     *
     * @param activity
     * @param productIds
     * @param callback
     */

    public void queryProducts(Activity activity, List<String> productIds, IGGQueryProductCallback callback) {
        SdkManager.getInstance().queryProducts(activity, productIds, callback);
    }


    /**
     * 移除生命周期监听
     */
    public void removeActivityListener(ActivityLifeListener listener) {
        SdkManager.getInstance().removeActivityListener(listener);
    }

    public void setConfig(GGGameConfig config) {
        SdkManager.getInstance().setConfig(config);
    }

    /**
     * 设置调试模式
     */

    public void setDebug(boolean debug) {
        // Kept here for isDebug and also passed to SdkManager, so both sides agree.
        this.debug = debug;
        SdkManager.getInstance().setDebug(debug);
    }

    public void setLanguage(String language) {
        accountManager.setLanguage(language);
    }


}
