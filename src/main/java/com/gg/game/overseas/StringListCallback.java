/*
 * Gets either a list of strings through onSuccess or an error code and message through onFailed.
 */
package com.gg.game.overseas;

import java.util.List;

public interface StringListCallback {


    void onSuccess(List<String> values);

    void onFailed(int code, String msg);
}
