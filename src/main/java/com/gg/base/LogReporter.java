package com.gg.base;

import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.HttpClient;
import com.gg.game.overseas.ReportApi;
import com.gg.game.overseas.ServiceManager;

import java.util.Map;

/**
 * 上报日志到服务器
 */
public class LogReporter implements ReportApi {

    @Override
    public void sendClientLogForGame(String orderId, String message, ClientLogCallback callback) {
        // All three senders build the same datalog endpoint; here the order id fills the {game_id}
        // slot, e.g. base + "datalog/123".
        String payBaseUrl = ServiceManager.getInstance().getLogUrl();
        String strUrl = payBaseUrl + "datalog/{game_id}".replace("{game_id}", orderId);

        HttpClient.getInstance().request(strUrl, "addClientLog", message, null, callback);
    }

    @Override
    public void sendClientLog(String msg, String dataLogUrl, ClientLogCallback callback) {
        // The dataLogUrl argument is substituted as the {game_id} path segment, not used as a full
        // URL.
        String payBaseUrl = ServiceManager.getInstance().getLogUrl();
        String strUrl = payBaseUrl + "datalog/{game_id}".replace("{game_id}", dataLogUrl);

        HttpClient.getInstance().request(strUrl, "addClientLog", msg, null, callback);
    }

    @Override
    public void sendClientLog(Map<String,Object> msg,String dataLogUrl, ClientLogCallback callback) {
        String payBaseUrl = ServiceManager.getInstance().getLogUrl();
        String strUrl = payBaseUrl + "datalog/{game_id}".replace("{game_id}", dataLogUrl);

        // This overload sends a map body; the trailing 1 selects a different request mode in
        // HttpClient than the string overloads.
        HttpClient.getInstance().request(strUrl, "addClientLog", msg, null, callback, 1);
    }

}
