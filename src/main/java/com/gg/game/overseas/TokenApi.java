package com.gg.game.overseas;

public interface TokenApi {
    void refreshToken(String accessToken, RequestCallback callback);
}
