/*
 * Receives every result GGUnityClient reports to Unity, delivered on the Handler created by init.
 * Platform type arguments use the codes 1, 2 and 4, or 0 for anything else.
 */
package com.synelia.overseas.unity;

public interface IGGUnityCallback {
    void onInitSuccess();

    void onInitFailed(int code, String msg);

    void onLoginSuccess(String igg_id);

    void onLoginFailed(int code, String msg);

    void onLoginWithUISuccess(int loginPlatformType, String igg_id);

    void onLoginWithUIFailed(int code, String msg);

    void onAccountSettingResult(int code, int loginPlatformType, String msg);

    void onLogoutSuccess();

    void onLogoutFailed(int code, String msg);

    void onPaySuccess(String registerInfo);

    void onPayCancel();

    void onPayFailed(int code, String msg);

    void onOrderCreate(String order);

    void onQueryProductCallback(GoogleProducts products);

    void onQueryProductFailure(int code, String error);

}
