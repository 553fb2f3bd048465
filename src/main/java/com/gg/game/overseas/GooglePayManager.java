/*
 * Wraps one Play Billing client for in-app purchases; pay, queryProducts and restorePurchases run
 * at once when the client is ready, or else queue a PendingTask and start a connection. A payment
 * goes through four steps: a product lookup on the game server, a SKU details query to Play,
 * server order creation, and then the billing flow tagged with the order number. Every purchase,
 * whether from the purchase listener or from restore, passes through handlePurchase, which
 * verifies purchased items with the server before consuming them. payCallback and pendingOrder
 * hold the single payment in progress and are cleared once its outcome is reported.
 */
package com.gg.game.overseas;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gg.game.overseas.api.callback.IGGPayCallback;
import com.gg.game.overseas.api.callback.IGGQueryProductCallback;
import com.gg.game.overseas.bean.GGPaymentInfo;
import com.gg.game.overseas.bean.GGProduct;
import com.gg.game.overseas.util.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager  {

    /**
     * Channel tag sent with the product lookup and with server verification, and stored as
     * "partner" in the analytics order info.
     */
    public static final String CHANNEL_GOOGLE = "google";

    /**
     * Created lazily by getInstance.
     */
    private static GooglePayManager instance;

    /**
     * Built once by init; pay, queryProducts and restorePurchases throw BillingNotInitException
     * while it is null.
     */
    BillingClient billingClient;

    /**
     * Callback of the current payment; set to null after a terminal report, so later events for
     * the same purchase are not delivered to it.
     */
    IGGPayCallback payCallback;

    /**
     * Order details built after the billing flow is launched; PurchasesUpdatedHandler attaches
     * them to its cancel and checkout analytics events, and they stay null until the first order
     * is created.
     */
    JSONObject orderInfo;

    /**
     * Prevents a second startConnection while an attempt is still outstanding; both listener
     * methods reset it.
     */
    private boolean isConnecting = false;

    /**
     * User id sent with server verification; restorePurchases and launchPurchaseFlow both set it,
     * so the latest caller's value is used.
     */
    private String uid;

    Order pendingOrder;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the singleton; queued
     * tasks are posted through it instead of running inside the billing listener.
     */
    private Handler handler = new Handler();

    /**
     * Work waiting for the current connection attempt; both listener callbacks drain it
     * completely.
     */
    private List<PendingTask> pendingTasks = new ArrayList<>();

    private GooglePayManager() {
    }

    public static GooglePayManager getInstance() {
        if (instance == null) instance = new GooglePayManager();
        return instance;
    }

    /**
     * Restore path. queryPurchases returns the INAPP purchases Play still holds, and each one goes
     * through handlePurchase so that it is verified and then consumed. The client must already be
     * ready.
     */
    final void queryUnconsumedPurchases() {
        Logger.info("开始补单");
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result != null && result.getPurchasesList() != null) {
            List<Purchase> purchaseList = result.getPurchasesList();
            Logger.info("漏单数量:" + purchaseList.size());
            for (Purchase ret : purchaseList) {
                handlePurchase(ret);
            }
        }

    }

    /**
     * Only the first call builds the client, so repeated calls are no-ops. The library rejects
     * build() without enablePendingPurchases, and the listener is given the passed context for
     * analytics.
     */
    public void init(Context context) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .enablePendingPurchases()
                    .setListener(new PurchasesUpdatedHandler(this, context))
                    .build();
            connectBillingClient();
        }
    }

    private void connectBillingClient() {
        if (isConnecting) return;
        isConnecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                isConnecting = false;
                if (pendingTasks.size() > 0) {
                    // Iterates over a copy because tasks are removed from pendingTasks inside the
                    // loop; removing from the list being iterated would throw
                    // ConcurrentModificationException.
                    for (PendingTask task : new ArrayList<>(pendingTasks)) {
                        task.disconnected = false;
                        // Each task reads these fields when it runs, choosing between continuing
                        // its work and reporting a mapped failure.
                        task.setupResult = billingResult;
                        pendingTasks.remove(task);
                        handler.post(task);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isConnecting = false;
                if (pendingTasks.size() > 0) {
                    // setupResult is left unset on disconnect. PayTask and QueryProductsTask check
                    // disconnected first, and RestorePurchasesTask only acts on an OK setupResult.
                    for (PendingTask task : new ArrayList<>(pendingTasks)) {
                        task.disconnected = true;
                        handler.post(task);
                        pendingTasks.remove(task);
                    }
                }
            }
        });
    }

    /**
     * Maps a Play response code from a SKU query to an SDK code; for example, SERVICE_UNAVAILABLE
     * becomes NetworkError, and any unlisted code such as ITEM_UNAVAILABLE becomes
     * QueryProductFailed. The code is logged on every call, including OK.
     */
    int mapQueryErrorCode(int code) {
        Logger.error("支付失败:code=>" + code);
        int errorCode = GGResultCode.QueryProductFailed;
        switch (code) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                errorCode = GGResultCode.GooglePlayBillingUnavailable;
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                errorCode = GGResultCode.NetworkError;
                break;
            case BillingClient.BillingResponseCode.OK:
                errorCode = GGResultCode.OverseasSuccess;
                break;
        }
        return errorCode;
    }

    /**
     * There is no callback, so failures are only logged or dropped. uid is stored first so that
     * verification of restored purchases sends it.
     */
    public void restorePurchases(Activity context, String uid) {
        this.uid = uid;
        if (!GooglePlayChecker.isGoogleServiceAvailable(context)) {
            Logger.error("不支持谷歌服务...");
            return;
        }
        if (billingClient == null) {
            throw new BillingNotInitException("google play billing client not init");
        }
        if (billingClient.isReady()) {
            queryUnconsumedPurchases();
        } else {
            // The queued task restores only if the connection setup returns OK.
            pendingTasks.add(new RestorePurchasesTask(this));
            connectBillingClient();
        }
    }

    /**
     * For a non-PURCHASED state such as PENDING, a payment whose pending order has the same SKU
     * fails with 3000, and consumption is then attempted. PURCHASED items go to server
     * verification, which consumes them only on success.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            if (pendingOrder != null && pendingOrder.originalProductId.equals(purchase.getSku())) {
                notifyPayFailed(3000, ResourceUtil.getString(AppContextHolder.getContext(), "sdk_overseas_purchase_failed_unknown_state"));
            }
            consumePurchase(purchase);
        } else {
            verifyPurchase(purchase);
        }
    }

    /**
     * Without Play services the method reports through the callback and returns. Storing
     * payCallback here replaces the callback of any earlier payment still in progress.
     */
    public void pay(Activity context, GGPaymentInfo paymentInfo, IGGPayCallback payCallback) {

        if (!GooglePlayChecker.isGoogleServiceAvailable(context)) {
            Logger.error("不支持谷歌服务...");
            if (payCallback != null) {
                payCallback.onPayFailed(GGResultCode.ConnectPlayServiceFailed, ResourceUtil.getString(context, "sdk_overseas_not_support_google_service"));
            }
            return;
        }
        if (billingClient == null) {
            throw new BillingNotInitException("google play billing client not init");
        }
        this.payCallback = payCallback;
        if (billingClient.isReady()) {
            querySkuForPayment(context, paymentInfo);
        } else {
            pendingTasks.add(new PayTask(this, context, paymentInfo));
            connectBillingClient();
        }
    }

    /**
     * Requires a logged-in user with a non-empty idToken and otherwise fails with 3. The order
     * request carries the Play SKU, the original price in micros as a string, and the currency
     * code.
     */
    void launchPurchaseFlow(Activity context, GGPaymentInfo paymentInfo, SkuDetails skuDetails) {
        if (UserManager.getInstance().getUserInfo() != null &&
                !StringUtil.isEmpty(UserManager.getInstance().getUserInfo().idToken)) {

            String token = UserManager.getInstance().getUserInfo().idToken;
            uid = paymentInfo.getUid();
            PaymentOrder orderRequest = new PaymentOrder(paymentInfo.getUid(),
                    "", UserManager.getInstance().getAppId(), paymentInfo.getRegionKey(),
                    paymentInfo.getProductId(), "google", paymentInfo.getProductCount(),
                    skuDetails.getSku(), String.valueOf(skuDetails.getOriginalPriceAmountMicros()),
                    skuDetails.getPriceCurrencyCode(), paymentInfo.getClientBindMsg());

            CreateOrderCallback createOrderCallback = new CreateOrderCallback() {
                @Override
                public void onSuccess(Order order, String signal) {
                    // Stored before the flow starts so that PurchasesUpdatedHandler and
                    // verifyPurchase can match the purchase that comes back.
                    pendingOrder = order;
                    if (payCallback != null) payCallback.onOrderCreate(order.orderNo);

                    BillingFlowParams flowParams = null;
                    try {
                        flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(order.orderNo).build();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    billingClient.launchBillingFlow(context, flowParams);
                    orderInfo = new JSONObject();
                    try {
                        orderInfo.put("order_no", order.orderNo);
                        orderInfo.put("product_id", order.productId);
                        orderInfo.put("original_product_id", order.originalProductId);
                        orderInfo.put("product_name", order.productName);
                        orderInfo.put("original_product_name", skuDetails.getTitle());
                        orderInfo.put("product_count", String.valueOf(order.productCount));
                        orderInfo.put("amount", order.amount);
                        orderInfo.put("original_amount", order.originalAmount);
                        orderInfo.put("currency", order.currency);
                        orderInfo.put("original_currency", order.originalCurrency);
                        orderInfo.put("status", String.valueOf(order.status));
                        orderInfo.put("partner", GooglePayManager.CHANNEL_GOOGLE);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code, String errMsg) {
                    // Maps server failures: ERROR_CODE_GENERIC (-1000) becomes 1, 23501 becomes
                    // 3012, and every other code becomes 3003.
                    if (code == Constants.ERROR_CODE_GENERIC) {
                        notifyPayFailed(1, errMsg);
                    } else if (code == 23501) {
                        notifyPayFailed(3012, errMsg);
                    } else {
                        notifyPayFailed(3003, errMsg);
                    }
                }
            };
            ServiceManager.getInstance().getOrderService().createOrder(orderRequest, token, createOrderCallback);
        } else {
            notifyPayFailed(3, ResourceUtil.getString(context, "sdk_overseas_login_invalid_plz_login_again"));
        }
    }

    private void verifyPurchase(Purchase purchase) {
        JSONObject verifyInfo = new JSONObject();
        try {
            verifyInfo.put("orderId", purchase.getAccountIdentifiers().getObfuscatedAccountId());
            verifyInfo.put("jsonData", purchase.getOriginalJson());
            verifyInfo.put("signature", purchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceManager.getInstance().getOrderQueryApi().queryOrder(UserManager.getInstance().getAppId(),
                CHANNEL_GOOGLE, uid, "",
                verifyInfo.toString(), new RequestCallback() {
                    @Override
                    public void onSuccess(String successMsg) {
                        if (orderInfo == null) orderInfo = new JSONObject();
                        // Only a purchase whose SKU matches the pending order reports to the
                        // callback. The same product bought under a different order number fails
                        // with 3006, with that order id as the message.
                        if (payCallback != null && pendingOrder != null && pendingOrder.originalProductId.equals(purchase.getSku())) {
                            if (pendingOrder.orderNo.equals(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                                payCallback.onPaySuccess(purchase.getAccountIdentifiers().getObfuscatedAccountId());
                            } else {
                                payCallback.onPayFailed(3006, purchase.getAccountIdentifiers().getObfuscatedAccountId());
                            }
                            payCallback = null;
                            pendingOrder = null;
                        }
                        // Runs for every verified purchase, matched or not. On server failure the
                        // purchase stays unconsumed, so a later queryUnconsumedPurchases lists it
                        // again.
                        consumePurchase(purchase);
                    }

                    @Override
                    public void onFailed(int code, String errMsg) {
                        // Reported only for the pending product: -1000 becomes 1, and any other
                        // code becomes 3004 with the order id as the message.
                        if (pendingOrder != null && pendingOrder.originalProductId.equals(purchase.getSku())) {
                            if (code == Constants.ERROR_CODE_GENERIC) {
                                notifyPayFailed(1, errMsg);
                            } else {
                                notifyPayFailed(3004, purchase.getAccountIdentifiers().getObfuscatedAccountId());
                            }
                        }
                    }
                });

    }

    /**
     * Acknowledged purchases are skipped. Otherwise the purchase is consumed asynchronously, which
     * allows the same INAPP product to be bought again; the result is only logged.
     */
    private void consumePurchase(Purchase purchase) {
        if (purchase.isAcknowledged()) return;
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        billingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Logger.info("消耗完成");
                } else {
                    Logger.error("消耗失败:" + "code=>" + billingResult.getResponseCode() + ",msg=>" + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * First payment step: asks the game server for the product matching productId on the google
     * channel, and SkuQueryCallback continues from there.
     */
    void querySkuForPayment(Activity context, GGPaymentInfo paymentInfo) {
        ServiceManager.getInstance().getProductService().getProduct(
                paymentInfo.getUid(), "", UserManager.getInstance().getAppId(),
                CHANNEL_GOOGLE, paymentInfo.getProductId(),
                new SkuQueryCallback(this, context, paymentInfo));
    }

    /**
     * Queries Play directly for the given SKUs without a server lookup. A null or empty details
     * list is reported as a failure through mapQueryErrorCode.
     */
    public void queryProducts(Activity context, List<String> skuList,
                              final IGGQueryProductCallback productCallback) {
        if (!GooglePlayChecker.isGoogleServiceAvailable(context)) {
            Logger.error("不支持谷歌服务...");
            if (productCallback != null) {
                productCallback.onQueryProductFailure(GGResultCode.ConnectPlayServiceFailed, ResourceUtil.getString(context, "sdk_overseas_not_support_google_service"));
            }
            return;
        }
        if (billingClient == null) {
            throw new BillingNotInitException("google play billing client not init");
        }
        if (billingClient.isReady()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        if (productCallback != null) {
                            productCallback.onQueryProductCallback(GGProduct.google2GG(skuDetailsList));
                        }
                    } else {
                        if (productCallback != null) {
                            productCallback.onQueryProductFailure(
                                    mapQueryErrorCode(billingResult.getResponseCode()),
                                    billingResult.getDebugMessage());
                        }
                    }
                }
            });
        } else {
            // QueryProductsTask repeats this same query once setup succeeds.
            pendingTasks.add(new QueryProductsTask(this, productCallback, context, skuList));
            connectBillingClient();
        }

    }

    /**
     * Maps a Play response code from a payment to an SDK code; for example, ITEM_ALREADY_OWNED
     * becomes RepeatPay, and any unlisted code becomes PayFailed.
     */
    int mapPayErrorCode(int code) {
        Logger.error("支付失败:code=>" + code);
        int errorCode = GGResultCode.PayFailed;
        switch (code) {
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                errorCode = GGResultCode.NetworkError;
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                errorCode = GGResultCode.GooglePlayBillingUnavailable;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                errorCode = GGResultCode.RepeatPay;
                break;
            case BillingClient.BillingResponseCode.OK:
                errorCode = GGResultCode.OverseasSuccess;
                break;
        }
        return errorCode;
    }


    /**
     * Delivers at most one failure per payment: clearing payCallback and pendingOrder makes later
     * calls no-ops until pay sets a new callback.
     */
    void notifyPayFailed(int code, String errMsg) {
        if (payCallback != null) {
            payCallback.onPayFailed(code, errMsg);
            payCallback = null;
            pendingOrder = null;
        }
    }

    // Queued work that runs once a billing connection attempt has finished or dropped.
    abstract class PendingTask implements Runnable {

        /**
         * Set when the service disconnects before setup finishes.
         */
        boolean disconnected;

        /**
         * Set only when setup finishes; it stays null after a disconnect.
         */
        BillingResult setupResult;
    }

}
