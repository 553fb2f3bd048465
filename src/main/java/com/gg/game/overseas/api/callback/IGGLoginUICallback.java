/*
 * Success gives the login platform and result string; failure gives a code and message.
 */
package com.gg.game.overseas.api.callback;

import com.gg.game.overseas.bean.LoginPlatform;

public interface IGGLoginUICallback {
    // 登录成功
    void onLoginSuccess(LoginPlatform type, String loginResult);
    // 登录失败
    void onLoginFailed(int code,String message);
}
