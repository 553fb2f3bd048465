/*
 * Answer of a bind: platform types, replace and exist flags and id token, or failure code.
 */
package com.gg.game.overseas;

public interface BindCallback {
    void onSuccess(String currSdkType, String bindSdkType, boolean replace, boolean exist, String idToken);

    void onFailed(int code, String message);
}
