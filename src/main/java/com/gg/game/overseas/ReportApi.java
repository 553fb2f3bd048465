package com.gg.game.overseas;

import java.util.Map;

public interface ReportApi {
    void sendClientLogForGame(String orderId, String message, ClientLogCallback callback);

    void sendClientLog(String msg, String dataLogUrl, ClientLogCallback callback);

    void sendClientLog(Map<String, Object> msg, String dataLogUrl, ClientLogCallback callback);
}
