/*
 * Signals initialization success, or failure with an error code and message.
 */
package com.gg.game.overseas.api.callback;

public interface IGGInitCallback {
    void onSuccess();
    void onFailed(int code,String msg);
}
