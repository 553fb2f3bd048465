/*
 * Posts client log messages to the log service's per-game datalog endpoint through HttpClient. The
 * caller's ClientLogCallback is passed straight through, so every result and failure goes to it
 * unchanged. The three methods differ only in argument order and in the type of the body.
 */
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
    public void sendClientLogForGame(String gameId, String message, ClientLogCallback callback) {
        // All three senders build the same datalog endpoint, e.g. base + "datalog/123".
        String logBaseUrl = ServiceManager.getInstance().getLogUrl();
        String strUrl = logBaseUrl + "datalog/{game_id}".replace("{game_id}", gameId);

        // The callback is handed over as given, and no null check is made here.
        HttpClient.getInstance().request(strUrl, "addClientLog", message, null, callback);
    }

    @Override
    public void sendClientLog(String msg, String gameId, ClientLogCallback callback) {
        String logBaseUrl = ServiceManager.getInstance().getLogUrl();
        String strUrl = logBaseUrl + "datalog/{game_id}".replace("{game_id}", gameId);

        HttpClient.getInstance().request(strUrl, "addClientLog", msg, null, callback);
    }

    @Override
    public void sendClientLog(Map<String,Object> msg,String gameId, ClientLogCallback callback) {
        String logBaseUrl = ServiceManager.getInstance().getLogUrl();
        String strUrl = logBaseUrl + "datalog/{game_id}".replace("{game_id}", gameId);

        // A Map body uses the HttpClient overload that takes an extra int argument, instead of the
        // String-body form used above.
        HttpClient.getInstance().request(strUrl, "addClientLog", msg, null, callback, 1);
    }

}
