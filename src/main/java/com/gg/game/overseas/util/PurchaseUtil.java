/*
 * Wraps order creation, recovery of unprocessed orders, status queries and an H5 order request
 * around ServiceManager services. It turns service errors into GGResultCode values or fixed
 * numeric codes for the caller's callbacks. createOrder saves a new order number through the
 * pending-order API, and queryOrder removes it after a successful query. dealOrder asks that same
 * API to verify orders held locally. dealOrder and a successful queryOrder both report a
 * user_pay_checkout event, built from the returned order, through AnalyticsReporter.
 */
package com.gg.game.overseas.util;

import android.app.Activity;

import com.gg.game.overseas.AppContextHolder;
import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.Constants;
import com.gg.game.overseas.CreateOrderCallback;
import com.gg.game.overseas.GGDataSupport;
import com.gg.game.overseas.GGResultCode;
import com.gg.game.overseas.HttpClient;
import com.gg.game.overseas.JsonUtil;
import com.gg.game.overseas.Order;
import com.gg.game.overseas.PaymentOrder;
import com.gg.game.overseas.RequestCallback;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.bean.GGPaymentInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseUtil {

    public void createOrder(final Activity activity,
                            GGPaymentInfo paymentInfo,
                            String payMethod,
                            final String channel,
                            final OnCreateOrderCallback onCreateOrderCallback){

        // The token stays empty when no user info is stored; otherwise it is the stored idToken.
        String token = "";
        if (UserManager.getInstance().getUserInfo() != null) {
            token = UserManager.getInstance().getUserInfo().idToken;
        }
        // The arguments passed as "" are left empty by this method; payMethod is set on the object
        // afterwards.
        PaymentOrder paymentOrder = new PaymentOrder(paymentInfo.getUid(),
                "",
                UserManager.getInstance().getAppId(),
                paymentInfo.getRegionKey(),
                paymentInfo.getProductId(),
                channel,
                paymentInfo.getProductCount(),
                "",
                "",
                "",
                paymentInfo.getClientBindMsg());

        paymentOrder.payMethod = payMethod;
        ServiceManager.getInstance().getOrderService().createOrder(paymentOrder, token, new CreateOrderCallback() {
            @Override
            public void onSuccess(Order order, String result) {
                // The order number is saved as pending before the caller hears of success, so the
                // pending-order API holds it before any queryOrder call can remove it.
                ServiceManager.getInstance().getPendingOrderApi().saveOrder(GGDataSupport.getAppId(activity), channel,"","", order.orderNo);
                onCreateOrderCallback.onSuccess(order.orderNo, result);
            }

            @Override
            public void onFailed(int error, String msg) {
                // Only the generic error code maps to NetworkError; every other code becomes
                // CreateOrderFailed, and msg is passed through unchanged.
                if(error == Constants.ERROR_CODE_GENERIC){
                    onCreateOrderCallback.onFailed(GGResultCode.NetworkError,msg);
                }else{
                    onCreateOrderCallback.onFailed(GGResultCode.CreateOrderFailed,msg);
                }
            }
        });
    }

    /**
     * 对未处理订单进行补单
     * @param channel  渠道名称
     * @param noDealOrder  未处理的订单信息
     */
    public void dealOrder(final Activity activity,
                          final String channel,
                          final String noDealOrder){
        // There is no caller callback: a successful result only triggers the checkout event, and
        // onFailed does nothing.
        ServiceManager.getInstance().getPendingOrderApi().verifyLocalOrders(GGDataSupport.getAppId(activity),
                channel,
                noDealOrder,
                "",
                new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The result is parsed as JSON whose "order" field holds the order; a
                    // JSONException skips the event.
                    JSONObject jsonObj = new JSONObject(result);
                    Order order = JsonUtil.fromJson(jsonObj.optString("order"), Order.class);

                    JSONObject payload = new JSONObject();
                    payload.put("order_no", order.orderNo);
                    payload.put("product_id", order.productId);
                    payload.put("original_product_id", order.originalProductId);
                    payload.put("product_name", order.productName);
                    // product_count and status are sent as strings, so a count of 3 becomes "3";
                    // amount and currency are put as they are.
                    payload.put("product_count", String.valueOf(order.productCount));
                    payload.put("amount", order.amount);
                    payload.put("currency", order.currency);
                    payload.put("status", String.valueOf(order.status));
                    payload.put("partner",channel);
                    AnalyticsReporter.getInstance().trackEventWithParams("user_pay_checkout",
                            GGDataSupport.getGameId(AppContextHolder.getContext()),
                            payload);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int error, String msg) {

            }
        });

    }

    /**
     * Returns the pay URL from ServiceManager unchanged.
     */
    public String getPurchaseUrl(){
        return ServiceManager.getInstance().getPayUrl();
    }

    public void queryOrder(final String orderId, final String channel, final OnOrderQueryCallback callback){
        JSONObject jsonObject = new JSONObject();
        try {
            // The query body holds only the order id, for example {"orderId":"A1"}.
            jsonObject.put("orderId", orderId);
            ServiceManager.getInstance().getOrderQueryApi().queryOrder(GGDataSupport.getAppId(AppContextHolder.getContext()),
                    channel,
                    "",
                    "",
                    jsonObject.toString(),
                    new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    // On success the order is removed from pending storage first, then the caller
                    // is told, then the event is built; a parse error below affects only the
                    // event.
                    ServiceManager.getInstance().getPendingOrderApi().removeOrder(GGDataSupport.getAppId(AppContextHolder.getContext()), channel,"","", orderId);
                    if (callback != null) {
                        callback.onSuccess(orderId);
                    }


                    try {

                        JSONObject jsonObj = new JSONObject(result);
                        Order order = JsonUtil.fromJson(jsonObj.optString("order"), Order.class);

                        JSONObject payload = new JSONObject();
                        payload.put("order_no",order.orderNo);
                        payload.put("product_id",order.productId);
                        payload.put("original_product_id",order.originalProductId);
                        payload.put("product_name",order.productName);
                        payload.put("product_count",String.valueOf(order.productCount));
                        payload.put("amount", order.amount);
                        payload.put("currency",order.currency);
                        payload.put("status",String.valueOf(order.status));
                        payload.put("partner",channel);
                        AnalyticsReporter.getInstance().trackEventWithParams("user_pay_checkout",GGDataSupport.getGameId(AppContextHolder.getContext()), payload);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailed(int error, String msg) {
                    if (callback != null) {

                        // Service errors map to fixed codes: -1000 gives 1, -2 gives 3011, and any
                        // other value gives 3004. The queried order id goes in the second
                        // argument.
                        if (error == -1000) {
                            callback.onFailed(1,orderId);
                        } else if (error == -2) {
                            callback.onFailed(3011,orderId);
                        } else {
                            callback.onFailed(3004,orderId);
                        }

                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the given URL and reports the outcome only from onFail. Code 200 passes the body to
     * onSuccess, the generic error code gives NetworkError, and any other code gives
     * CreateOrderFailed; the HTTP onSuccess does nothing.
     */
    public void requestH5Url(String h5CreateOrderUrl, final OnRequestH5Callback callBack) {

        HttpClient.getInstance().request(h5CreateOrderUrl, "requestH5Url", (Map<String, String>) null, null, new ClientLogCallback() {
            @Override
            public void onSuccess(String response, String requestMessage) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFail(int errorCode, String message, String body) {
                // A 200 code that arrives in onFail is treated as success, and the response body
                // is handed over as the url.
                if(errorCode == 200){
                    callBack.onSuccess(body);

                }else if(errorCode == Constants.ERROR_CODE_GENERIC){
                    callBack.onFailed(GGResultCode.NetworkError,message);
                }else{
                    if (callBack != null) {
                        callBack.onFailed(GGResultCode.CreateOrderFailed,message);
                    }
                }
            }
        });

    }


    /**
     * Result of createOrder: the order number and raw result on success, or a GGResultCode value
     * and message on failure.
     */
    public interface OnCreateOrderCallback {
        void onSuccess(String orderNo, String result);

        void onFailed(int error,String msg);
    }

    /**
     * onFailed receives 1, 3011 or 3004, together with the queried order id.
     */
    public interface OnOrderQueryCallback {
        void onSuccess(String orderNo);

        void onFailed(int error,String orderNo);
    }

    /**
     * onSuccess receives the response body from requestH5Url.
     */
    public interface OnRequestH5Callback {
        void onSuccess(String url);

        void onFailed(int error,String msg);
    }
}
