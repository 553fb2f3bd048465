package com.gg.game.overseas.api.callback;

public interface IGGLoginCallback {
    void onLoginSuccess(String result);

    /**
     *
     * @param code    错误码
     * @param message 具体信息
     */
    void onLoginFailed(int code,String message);
}
