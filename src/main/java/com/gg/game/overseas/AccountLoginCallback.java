/*
 * Answer of an account login: id token, intercept text and bound platforms, or a failure code.
 */
package com.gg.game.overseas;

import java.util.List;

public interface AccountLoginCallback {
    void onSuccess(String idToken, String intercept, List<String> bindList);

    void onFailed(int code, String message);
}
