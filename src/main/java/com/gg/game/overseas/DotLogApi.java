/*
 * Gives the udid, and starts the dot log from JSON settings, answering via ClientLogCallback.
 */
package com.gg.game.overseas;

public interface DotLogApi {
    String getUdid();

    void init(String json, ClientLogCallback callback);
}
