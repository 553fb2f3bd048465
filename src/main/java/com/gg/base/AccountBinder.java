/*
 * Asks the login service to bind a second sign-in account to the account that an idToken
 * identifies, then reports the server's answer through BindCallback. The request body is JSON. The
 * dotLogUdid header carries the udid from the DotLogApi that ServiceManager holds. HttpClient
 * delivers the reply to an anonymous ClientLogCallback, which parses it and forwards its fields to
 * the caller.
 */
package com.gg.base;

import com.gg.game.overseas.BindApi;
import com.gg.game.overseas.BindCallback;
import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.HttpClient;
import com.gg.game.overseas.ServiceManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号接口
 *
 */
public class AccountBinder implements BindApi {

    @Override
    public void bind(String idToken, String sdkType, String bindIdToken,
        boolean resetBind, final BindCallback callback) {
        String strUrl = ServiceManager.getInstance().getLoginUrl() + "login/account/bind/v1";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bindSdkType", sdkType);
            jsonObject.put("bindIdtoken", bindIdToken);
            jsonObject.put("idToken", idToken);

            // resetBind is sent under the key "replace", and the reply is read back for a replace
            // flag of the same name.
            jsonObject.put("replace", resetBind);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Requests made before DotLogManager.init has stored a udid carry a null header value
        // here.
        HashMap<String, Object> header = new HashMap<String, Object>();
        header.put("dotLogUdid",ServiceManager.getInstance().getDotLogApi().getUdid());
        HttpClient.getInstance().request(strUrl, "BindApiImp", jsonObject.toString(),header,new ClientLogCallback() {
            @Override
            public void onSuccess(String response, String requestMessage) {

                try {
                    // Missing fields come back as "" or false through optString and optBoolean, so
                    // only a reply that is not a JSON object reaches the catch and reports code
                    // -1.
                    JSONObject object = new JSONObject(response);
                    String currSdkType = object.optString("currSdkType");
                    String bindSdkType = object.optString("bindSdkType");
                    boolean exist = object.optBoolean("exist");
                    boolean replace = object.optBoolean("replace");
                    String idToken = object.optString("idToken");

                    callback.onSuccess(currSdkType, bindSdkType,replace,exist,idToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message, String errorMsg) {
                // errorMsg from HttpClient is dropped, so only the code and message reach the
                // caller.
                callback.onFailed(code, message);
            }

            @Override
            public void onStart() {
            }
        });
    }
}
