/*
 * Holds the device udid that the request classes send as their dotLogUdid header, fetched from the
 * dotlog/init endpoint. getUdid returns null until an init reply has been parsed. init posts the
 * given JSON unchanged, stores the udid from the reply, and then relays each event to the caller's
 * callback, which may be null.
 */
package com.gg.base;

import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.DotLogApi;
import com.gg.game.overseas.HttpClient;
import com.gg.game.overseas.ServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * udid处理
 */
public class DotLogManager implements DotLogApi {
    private static DotLogManager instance;
    private String udid;

    private DotLogManager() {
    }

    /**
     * Creates the single instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static DotLogManager getInstance() {
        if (null == instance) {
            instance = new DotLogManager();
        }
        return instance;
    }

    @Override
    public String getUdid() {
        return udid;
    }

    @Override
    public void init(String json, final ClientLogCallback callback) {


        String strUrl = ServiceManager.getInstance().getLoginUrl() + "dotlog/init";
        // No headers are sent on this call, because this call is what produces the udid the other
        // requests put in their headers.
        HttpClient.getInstance().request(strUrl, "init", json, null, new ClientLogCallback() {
            @Override
            public void onFail(int code, String message, String errorMsg) {
                if (null == callback) {
                    return;
                }
                callback.onFail(code, message, errorMsg);
            }

            @Override
            public void onStart() {
                if (null == callback) {
                    return;
                }
                callback.onStart();
            }

            @Override
            public void onSuccess(String response, String requestMessage) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing field sets udid to ""; a reply that is not JSON fails.
                    udid = jsonObject.optString("dotLogUdid");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onFail(-1, e.getMessage(), response);
                    }
                    // Returning here keeps a reply that is not JSON from also reaching onSuccess.
                    return;
                }
                if (null == callback) {
                    return;
                }
                // The caller gets the raw reply only after udid has been updated, so getUdid
                // already returns the new value inside its onSuccess.
                callback.onSuccess(response, requestMessage);
            }
        });
    }

}
