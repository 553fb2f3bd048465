/*
 * Asks the login service which third-party sign-in types are available for Android and returns
 * their names through StringListCallback. The body flags request the Android list only, and only
 * the android array of the reply is read.
 */
package com.gg.base;

import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.HttpClient;
import com.gg.game.overseas.SdkTypeApi;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.StringListCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支持第三方登录列表
 *
 */
public class SdkTypeLister implements SdkTypeApi {

    @Override
    public void listSdkTypes(final StringListCallback callback) {
        String strUrl = ServiceManager.getInstance().getLoginUrl() + "login/sdktype/list/v1";
        JSONObject jsonObject = new JSONObject();
        try {
            // With all and ios set to false and android set to true, the android array read below
            // is the one the reply is asked to fill.
            jsonObject.put("all",false);
            jsonObject.put("ios",false);
            jsonObject.put("android",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> header = new HashMap<String, Object>();
        header.put("dotLogUdid",ServiceManager.getInstance().getDotLogApi().getUdid());

        HttpClient.getInstance().request(strUrl, "getSdkList", jsonObject.toString(),header, new ClientLogCallback() {
            @Override
            public void onSuccess(String response, String requestMessage) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // A missing android array gives an empty list, so success never passes null to
                    // the caller.
                    JSONArray jsonArray = responseObject.optJSONArray("android");
                    ArrayList<String> sdkTypes = new ArrayList<>();
                    if (null != jsonArray) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            sdkTypes.add(jsonArray.getString(i));
                        }
                    }
                    callback.onSuccess(sdkTypes);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code -1 marks a reply that could not be parsed, as distinct from the codes
                    // onFail forwards.
                    callback.onFailed(-1,e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message, String errorMsg) {
                // errorMsg is dropped; the caller sees only the code and message.
                callback.onFailed(code, message);
            }

            @Override
            public void onStart() {

            }
        });
    }
}
