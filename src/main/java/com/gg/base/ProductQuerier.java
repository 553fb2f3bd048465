/*
 * Fetches purchasable products from the pay service, either the full list for an app or a single
 * product, and returns them as ProductInfo lists through ProductQueryCallback. Each product entry
 * in a reply carries a partnerProducts field, which holds a JSON array as a string that Gson turns
 * into ProductInfo objects. getProductList sends the package name and dotLogUdid headers, while
 * getProduct sends the user's uid and access token instead of the udid.
 */
package com.gg.base;

import com.gg.game.overseas.AppContextHolder;
import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.HttpClient;
import com.gg.game.overseas.ProductApi;
import com.gg.game.overseas.ProductInfo;
import com.gg.game.overseas.ProductQueryCallback;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取产品列表 {@link ProductQuerier}
 *
 */
public class ProductQuerier implements ProductApi {

    /**
     * 获取所有产品列表，进行展示
     */
    @Override
    public void getProductList(final String appId, String partnerId, final ProductQueryCallback callback) {
        String payBaseUrl = ServiceManager.getInstance().getPayUrl();
        // The placeholder is replaced in the suffix, so appId "a1" gives
        // <payUrl>pay/a1/product/list/v1.
        String strUrl = payBaseUrl + "pay" + "/{appid}/product/list/v1".replace("{appid}", appId);

        JSONObject jsonObject = new JSONObject();
        try {
            // Only partnerId goes in the body, because the appId travels in the URL.
            jsonObject.put("partnerId", partnerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //游戏包名
        HashMap<String, Object> header = new HashMap<String, Object>();
        header.put("packName", AppContextHolder.getContext().getPackageName());

        header.put("dotLogUdid", ServiceManager.getInstance().getDotLogApi().getUdid());

        HttpClient.getInstance().request(strUrl, "getProductList", jsonObject.toString(), header,
                                         new ClientLogCallback() {
            @Override
            public void onSuccess(String json, String requestMessage) {
                try {

                    JSONObject responseObject = new JSONObject(json);

                    // A response without "products" throws JSONException and fails below.
                    JSONArray jsonArray = responseObject.getJSONArray("products");
                    List<ProductInfo> list = new ArrayList<>();
                    // Flattens every entry's partner products into one list. Entries whose
                    // partnerProducts is absent or empty are skipped, so an empty products array
                    // yields an empty list rather than a failure.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String partnerProducts = object.optString("partnerProducts");

                        if (StringUtil.isEmpty(partnerProducts)) {
                            continue;
                        }

                        // partnerProducts is a string that holds a JSON array, so it is parsed a
                        // second time with Gson instead of being read through org.json.
                        list.addAll(
                                new Gson().fromJson(partnerProducts, new TypeToken<List<ProductInfo>>() {
                                }.getType()));
                    }
                    callback.onSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code -1 signals a reply that was not JSON or that lacked the products array
                    // or an object inside it.
                    callback.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message, String errorMsg) {
                // errorMsg from HttpClient is not passed on.
                callback.onFailed(code, message);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 获取某个产品列表，进行展示
     */
    @Override
    public void getProduct(String userId, String accessToken, final String appId, String partnerId,
                           String productId, final ProductQueryCallback callback) {
        String payBaseUrl = ServiceManager.getInstance().getPayUrl();
        // Same placeholder replacement as the list call, ending in /product/get/v1.
        String strUrl = payBaseUrl + "pay" + "/{appid}/product/get/v1".replace("{appid}", appId);

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("productId", productId);
            jsonObject.put("partnerId", partnerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> header = new HashMap<String, Object>();
        header.put("uid", userId);
        // No dotLogUdid header is sent for this call.
        header.put("accessToken", accessToken);
        //游戏包名
        header.put("packName", AppContextHolder.getContext().getPackageName());
        HttpClient.getInstance().request(strUrl, "getProduct", jsonObject.toString(), header,
                                         new ClientLogCallback() {
            @Override
            public void onSuccess(String json, String requestMessage) {
                try {
                    JSONObject responseObject = new JSONObject(json);

                    // A missing "product" object throws JSONException and fails below.
                    JSONObject object = responseObject.getJSONObject("product");

                    String partnerProducts = object.optString("partnerProducts");

                    // An empty partnerProducts is reported as success with a null list, whereas
                    // getProductList would give an empty list, so callers must handle null here.
                    if (StringUtil.isEmpty(partnerProducts)) {
                        callback.onSuccess(null);
                    } else {
                        List<ProductInfo> list = new Gson()
                                .fromJson(partnerProducts,
                                          new TypeToken<List<ProductInfo>>() {
                                          }.getType());
                        callback.onSuccess(list);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message, String errorMsg) {
                // As in the list call, only the code and message reach the caller.
                callback.onFailed(code, message);
            }

            @Override
            public void onStart() {
            }
        });
    }
}
