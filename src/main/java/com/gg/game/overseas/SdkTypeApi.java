/*
 * Asks for the list of SDK platform types and answers it as strings through a StringListCallback.
 */
package com.gg.game.overseas;

public interface SdkTypeApi {
    void listSdkTypes(StringListCallback callback);
}
