/*
 * Asks the server to refresh the session for an ID token, with the answer coming through a
 * RequestCallback.
 */
package com.gg.game.overseas;

public interface TokenApi {
    void refreshToken(String idToken, RequestCallback callback);
}
