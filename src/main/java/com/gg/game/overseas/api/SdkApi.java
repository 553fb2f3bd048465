/*
 * Declares the core SDK entry points: configuration, initialization, login, token access, payment,
 * logout, page opening and product queries, with most results delivered through callbacks.
 */
package com.gg.game.overseas.api;

import android.app.Activity;
import android.content.Context;

import com.gg.game.overseas.GGGameConfig;
import com.gg.game.overseas.api.callback.IGGInitCallback;
import com.gg.game.overseas.api.callback.IGGLoginCallback;
import com.gg.game.overseas.api.callback.IGGLogoutCallback;
import com.gg.game.overseas.api.callback.IGGPayCallback;
import com.gg.game.overseas.api.callback.IGGQueryProductCallback;
import com.gg.game.overseas.bean.GGPaymentInfo;
import com.gg.game.overseas.bean.LoginPlatform;

import java.util.List;

public interface SdkApi {
    //设置是否为调试模式
    void setDebugMode(boolean debug);
    /**
     * 判断是否初始化
     */
    boolean isInitialized();

    /**
     * SdkApiImpl reads the config only during init2, so it must be set before init2 to take
     * effect.
     */
    void setGameConfig(GGGameConfig ggGameConfig);
    /**
     * 初始化方法
     */
    void init2(Context context,IGGInitCallback ggInitCallback);

    /**
     * 登录方法
     */
    void login(Activity activity, LoginPlatform platform, IGGLoginCallback ggLoginCallback);

    /**
     * 获取token
     */
    String getIdToken();

    /**
     * 支付方法
     */
    void pay(Activity activity,GGPaymentInfo ggPaymentInfo, IGGPayCallback ggPayCallback);

    /**
     * 退出登录
     */
    void logout(Activity activity,boolean logoutGuest,IGGLogoutCallback ggLogoutCallback);

    /**
     * In SdkApiImpl this passes the url to GooglePayManager.restorePurchases.
     */
    void openSdkPage(Activity activity,String url);

    /**
     * 查询商品信息
     */
    void queryProducts(Activity activity, List<String> productIds, IGGQueryProductCallback callback);
}
