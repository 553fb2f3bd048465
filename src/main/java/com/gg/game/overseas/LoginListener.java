package com.gg.game.overseas;

/**
 * Answer of a platform login: the platform's token, or a code (2 when the user cancelled).
 */
public interface LoginListener {
    void onLoginSuccess(String token);

    void onLoginFailed(int code, String message);
}
