package com.gg.game.overseas;

/**
 * Answer of one HttpClient request, delivered on the main thread.
 */
public interface ClientLogCallback {
    void onStart();

    void onSuccess(String response, String requestMessage);

    void onFail(int code, String message, String errorMsg);
}
