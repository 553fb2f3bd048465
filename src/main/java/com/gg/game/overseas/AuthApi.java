/*
 * Sends a platform token to the account server; the answer comes through AccountLoginCallback.
 */
package com.gg.game.overseas;

public interface AuthApi {
    void authenticate(String sdkType, String packName, String idToken, boolean create, AccountLoginCallback callback);
}
