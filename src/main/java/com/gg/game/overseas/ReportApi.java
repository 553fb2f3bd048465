/*
 * Sends a client log to the server for a game, as text or as a key-value map, and reports the
 * outcome to a ClientLogCallback; the game id comes first in one method and last in the other two.
 */
package com.gg.game.overseas;

import java.util.Map;

public interface ReportApi {
    void sendClientLogForGame(String gameId, String message, ClientLogCallback callback);

    void sendClientLog(String msg, String gameId, ClientLogCallback callback);

    void sendClientLog(Map<String, Object> msg, String gameId, ClientLogCallback callback);
}
