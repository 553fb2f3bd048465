/*
 * Authenticates a third-party sign-in with the login service and returns the resulting idToken, an
 * intercept value and the list of bound account types through AccountLoginCallback. The body
 * carries the sdk type, package name, third-party idToken and a create flag. The dotLogUdid header
 * comes from ServiceManager's DotLogApi.
 */
package com.gg.base;

import com.gg.game.overseas.AccountLoginCallback;
import com.gg.game.overseas.AuthApi;
import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.HttpClient;
import com.gg.game.overseas.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录 {@link AuthLogin} 和游戏服务器交互，完成第三方登陆
 * 组织回调，把结果返回给游戏方。
 *
 */
public class AuthLogin implements AuthApi {

    @Override
    public void authenticate(String sdkType, String packName, String idToken, boolean create,
        final AccountLoginCallback callback) {
        String strUrl = ServiceManager.getInstance().getLoginUrl() + "login/account/auth/v1";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkType", sdkType);
            jsonObject.put("packName", packName);
            jsonObject.put("idToken", idToken);
            // The create flag goes out in the same body as the token and package name, so one call
            // covers both cases the flag selects.
            jsonObject.put("create", create);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> header = new HashMap<String, Object>();
        header.put("dotLogUdid", ServiceManager.getInstance().getDotLogApi().getUdid());
        HttpClient.getInstance().request(strUrl, "AuthApiImp", jsonObject.toString(), header, new ClientLogCallback() {
            @Override
            public void onSuccess(String response, String requestMessage) {
                try {
                    JSONObject object = new JSONObject(response);
                    String idToken = object.optString("idToken");
                    String intercept = object.optString("intercept");
                    // A missing or non-array bindList leaves the list empty rather than failing,
                    // so onSuccess always receives a non-null list.
                    JSONArray jsonArray = object.optJSONArray("bindList");
                    ArrayList<String> bindList = new ArrayList<>();
                    if (null != jsonArray) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            bindList.add(jsonArray.getString(i));
                        }
                    }
                    callback.onSuccess(idToken, intercept, bindList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code -1 marks a reply that could not be parsed, as opposed to the codes
                    // HttpClient passes through in onFail.
                    callback.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message, String errorMsg) {
                // errorMsg is not passed on; the caller sees only the code and message.
                callback.onFailed(code, message);
            }

            @Override
            public void onStart() {
            }
        });
    }
}
