package com.gg.game.overseas;

/**
 * Binds another platform's token to the account of the given id token, answering via BindCallback.
 */
public interface BindApi {
    void bind(String idToken, String sdkType, String bindIdToken, boolean resetBind, BindCallback callback);
}
