/*
 * Creates a payment order on the pay service for a PaymentOrder and returns the server's order and
 * its payment parameters through CreateOrderCallback. The body carries product, partner and amount
 * fields, and adds partnerUid, idToken and ext only when they are non-empty. The headers carry the
 * user's uid and access token, the package name and the dotLogUdid. The reply's order field is
 * parsed into an Order, and its payParam string is passed on unchanged.
 */
package com.gg.base;

import com.gg.game.overseas.AppContextHolder;
import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.CreateOrderCallback;
import com.gg.game.overseas.HttpClient;
import com.gg.game.overseas.JsonUtil;
import com.gg.game.overseas.Order;
import com.gg.game.overseas.OrderApi;
import com.gg.game.overseas.PaymentOrder;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单 {@link OrderCreator}
 *
 */
public class OrderCreator implements OrderApi {

    @Override
    public void createOrder(PaymentOrder paymentOrder,
                            String idToken,
                            final CreateOrderCallback callback) {
        String orderBaseUrl = ServiceManager.getInstance().getPayUrl();
        // The placeholder is replaced in the suffix before concatenation, so appId "a1" gives
        // <payUrl>pay/a1/order/create/v1.
        String strUrl = orderBaseUrl + "pay" + "/{appid}/order/create/v1".replace("{appid}", paymentOrder.appId);

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("regionKey", paymentOrder.regionKey);
            jsonObject.put("productId", paymentOrder.productId);
            jsonObject.put("partnerId", paymentOrder.partnerId);
            jsonObject.put("productCount", paymentOrder.productCount);
            jsonObject.put("originalProducrId", paymentOrder.originalProductId);
            jsonObject.put("originalAmount", paymentOrder.originalAmount);
            jsonObject.put("originalCurrency", paymentOrder.originalCurrency);
            jsonObject.put("clientBindMsg", paymentOrder.clientBindMsg);

            // Empty optional fields are left out of the body entirely rather than being sent as
            // empty strings.
            if (!StringUtil.isEmpty(paymentOrder.partnerUid)) {
                jsonObject.put("partnerUid", paymentOrder.partnerUid);
            }
            if (!StringUtil.isEmpty(idToken)) {
                jsonObject.put("idToken", idToken);
            }
            if (!StringUtil.isEmpty(paymentOrder.ext)) {
                jsonObject.put("ext", paymentOrder.ext);
            }

        } catch (JSONException e) {
            // If a put fails, the request still goes out carrying the fields added before the
            // failure.
            e.printStackTrace();
        }

        HashMap<String, Object> header = new HashMap<>();
        header.put("uid", paymentOrder.uid);
        header.put("accessToken",paymentOrder.accessToken);
        //游戏的包名
        header.put("packName",AppContextHolder.getContext().getPackageName());
        header.put("dotLogUdid",ServiceManager.getInstance().getDotLogApi().getUdid());

        HttpClient.getInstance().request(strUrl, "createOrder", jsonObject.toString(), header,
                                         new ClientLogCallback() {
            @Override
            public void onSuccess(String json, String requestMessage) {
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    String orderStr = jsonObject.optString("order");
                    // payParam is not parsed here and reaches the caller as the raw string, or ""
                    // when the field is absent.
                    String payParam = jsonObject.optString("payParam");

                    Order order = JsonUtil.fromJson(orderStr, Order.class);

                    callback.onSuccess(order, payParam);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code -1 reports a reply that could not be parsed as JSON, kept apart from
                    // the server and transport codes that onFail forwards.
                    callback.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message, String errorMsg) {
                // Only the code and message reach the caller; errorMsg is dropped.
                callback.onFailed(code, message);
            }

            @Override
            public void onStart() {
            }
        });
    }

}
