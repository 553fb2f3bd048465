/*
 * Notifies logout success, or failure with an integer code and message.
 */
package com.gg.game.overseas.api.callback;

public interface IGGLogoutCallback {
    /**
     * 退出登录成功
     */
    void onLogoutSuccess();

    /**
     * 退出登录失败
     */
    void onLogoutFailed(int code,String msg);
}
