/*
 * Asks the pay service for the status of one order and reports the result through RequestCallback.
 * extraMsg is sent unchanged as the request body; OrderCache passes a JSON object holding the
 * orderId. A reply whose order has a status under 20, no receipt and is not finished is reported
 * as failure -2, with the orderId as the message. Any other parsed reply sends the whole reply
 * JSON to onSuccess.
 */
package com.gg.base;

import com.gg.game.overseas.AppContextHolder;
import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.HttpClient;
import com.gg.game.overseas.JsonUtil;
import com.gg.game.overseas.Order;
import com.gg.game.overseas.OrderQueryApi;
import com.gg.game.overseas.RequestCallback;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查询订单 {@link OrderQuerier}
 *
 */
public class OrderQuerier implements OrderQueryApi {

    @Override
    public void queryOrder(String appId, final String partnerId, String userId, String gameId,
                           String extraMsg, final RequestCallback callback) {
        String orderBaseUrl = ServiceManager.getInstance().getPayUrl();
        // Both placeholders are replaced in the suffix, so appId "a1" and partnerId "p2" give
        // <payUrl>pay/a1/dispose/p2/orderQuery/v1.
        String strUrl = orderBaseUrl + "pay" + "/{appid}/dispose/{partnerId}/orderQuery/v1".replace(
                "{appid}",
                appId)
                .replace(
                        "{partnerId}",
                        partnerId);

        HashMap<String, Object> header = new HashMap<>();
        // The userId and gameId arguments fill the uid and accessToken headers respectively.
        header.put("uid", userId);
        header.put("accessToken", gameId);
        //游戏的包名
        header.put("packName", AppContextHolder.getContext().getPackageName());

        header.put("dotLogUdid", ServiceManager.getInstance().getDotLogApi().getUdid());

        HttpClient.getInstance().request(strUrl, "queryOrder", extraMsg, header,
                                         new ClientLogCallback() {
            @Override
            public void onSuccess(String json, String requestMessage) {
                try {

                    JSONObject jsonObject = new JSONObject(json);
                    String orderStr = jsonObject.optString("order");
                    Order order = JsonUtil.fromJson(orderStr, Order.class);

                    if (null != callback) {
                        // Example: status 10 with an empty receipt and finished false gives -2,
                        // while the same order with a receipt, or with finished true, counts as
                        // success.
                        if (order.status < 20 && StringUtil.isEmpty(order.receipt) && !order.finished) {
                            //未完成，要特殊处理
                            callback.onFailed(-2, order.orderId);
                            return;
                        }
                        callback.onSuccess(json);
                    }
                } catch (Exception e) {
                    // Catching Exception rather than JSONException means that a null Order from
                    // JsonUtil, which would throw on order.status, is also reported as -1.
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onFailed(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int code, String message, String errorMsg) {
                // Every path in this class allows a null callback, which OrderCache relies on when
                // it passes its own callback through.
                if (null != callback) {
                    callback.onFailed(code, message);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

}
