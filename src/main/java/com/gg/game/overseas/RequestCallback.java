/*
 * Answer of one server request: the response text, or a code with an error message.
 */
package com.gg.game.overseas;

public interface RequestCallback {
    void onSuccess(String result);

    void onFailed(int code, String errorMsg);
}
