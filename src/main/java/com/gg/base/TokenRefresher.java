/*
 * Sends an idToken to the login service's refresh endpoint and passes the raw reply string to the
 * caller unparsed, leaving the caller to extract the new token. Failures pass on HttpClient's code
 * and message, and errorMsg is dropped.
 */
package com.gg.base;

import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.HttpClient;
import com.gg.game.overseas.RequestCallback;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.TokenApi;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新token {@link TokenApi}
 *
 */
public class TokenRefresher implements TokenApi {
    @Override
    public void refreshToken(String idToken,final RequestCallback callback) {
        String strUrl = ServiceManager.getInstance().getLoginUrl() + "login/account/refresh/v1";
        JSONObject jsonObject = new JSONObject();
        try {
            // If building the body fails, the request still goes out with an empty JSON object.
            jsonObject.put("idToken",idToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> header = new HashMap<String, Object>();
        header.put("dotLogUdid", ServiceManager.getInstance().getDotLogApi().getUdid());

        HttpClient.getInstance().request(strUrl, "ReFreshIdTokenImp", jsonObject.toString(),header,new ClientLogCallback() {
            @Override
            public void onSuccess(String response, String requestMessage) {
                // No parsing happens here, so a reply that is not JSON still counts as success.
                callback.onSuccess(response);
            }

            @Override
            public void onFail(int code, String message, String errorMsg) {
                callback.onFailed(code,message);
            }

            @Override
            public void onStart() {
            }
        });
    }
}
