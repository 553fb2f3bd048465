/*
 * Stand-in for Google Play Billing's BillingClient (not served): a plain local store. The
 * catalogue comes from the class-path resource /store_catalogue.json (partner "google"), owned
 * purchases live in one process-wide store (the device's Play account), and the purchase screen
 * answers "cancelled" unless a test in this package sets the hook {@code paid}.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final String TAG = "BillingClient";
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String CATALOGUE = "/store_catalogue.json";

    /** Test hook: the next connections are dropped instead of set up. */
    static boolean dropConnection;

    /** Test hook: the purchase screen is paid instead of cancelled. */
    static boolean paid;

    /** Purchases owned and not consumed, by purchase token, shared by all clients. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Clears the owned store and both test hooks. */
    static void reset() {
        synchronized (OWNED) {
            OWNED.clear();
        }
        dropConnection = false;
        paid = false;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dropConnection) {
                    ready = false;
                    stateListener.onBillingServiceDisconnected();
                    return;
                }
                // Readiness here rests only on whether the Google Play services package is
                // installed, whereas Play's client binds to the Play Store app's billing service
                // and reports BILLING_UNAVAILABLE when that service can't be used.
                if (!isPlayServicesInstalled()) {
                    ready = false;
                    stateListener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE,
                            "Google Play services missing"));
                    return;
                }
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            // Play's PurchasesResult also carries a response code, SERVICE_DISCONNECTED in this
            // case, but this stub's result holds only the list, so a caller sees just a null list.
            return new Purchase.PurchasesResult(null);
        }
        List<Purchase> list = new ArrayList<>();
        // The store only sells one-time products, so subscriptions are never owned.
        if (!SkuType.SUBS.equals(skuType)) {
            synchronized (OWNED) {
                list.addAll(OWNED.values());
            }
        }
        return new Purchase.PurchasesResult(list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final BillingResult answer;
        final List<SkuDetails> found;
        if (!ready) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service disconnected");
            found = null;
        } else if (params == null || params.getSkusList() == null) {
            answer = result(BillingResponseCode.DEVELOPER_ERROR, "SKU list must be set");
            found = null;
        } else {
            List<SkuDetails> details = null;
            BillingResult lookup;
            try {
                details = lookUp(params.getSkusList(), params.getSkuType());
                // Play's client answers OK with an empty list when none of the SKUs are known,
                // whereas this stub answers ITEM_UNAVAILABLE and still passes the empty list.
                if (details.isEmpty()) {
                    lookup = result(BillingResponseCode.ITEM_UNAVAILABLE,
                            "No SKU details found for " + params.getSkusList());
                } else {
                    lookup = result(BillingResponseCode.OK, "");
                }
            } catch (IOException | JSONException e) {
                Log.e(TAG, "store catalogue unreadable", e);
                details = null;
                lookup = result(BillingResponseCode.ERROR, "Store catalogue unreadable: " + e.getMessage());
            }
            answer = lookup;
            found = details;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(answer, found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service disconnected");
        }
        if (params == null || params.getSkuDetails() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set");
        }
        String sku = params.getSkuDetails().getSku();
        if (ownsSku(sku)) {
            BillingResult owned = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned: " + sku);
            deliver(owned, null);
            return owned;
        }
        if (!paid) {
            deliver(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        } else {
            Purchase purchase;
            try {
                purchase = newPurchase(sku, params.getObfuscatedAccountId());
            } catch (JSONException e) {
                Log.e(TAG, "purchase not recorded", e);
                deliver(result(BillingResponseCode.ERROR, "Purchase not recorded: " + e.getMessage()), null);
                return result(BillingResponseCode.OK, "");
            }
            synchronized (OWNED) {
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            deliver(result(BillingResponseCode.OK, ""), bought);
        }
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params == null ? null : params.getPurchaseToken();
        final BillingResult answer;
        if (!ready) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service disconnected");
        } else if (token == null || token.isEmpty()) {
            answer = result(BillingResponseCode.DEVELOPER_ERROR, "Purchase token must be set");
        } else {
            Purchase removed;
            synchronized (OWNED) {
                removed = OWNED.remove(token);
            }
            if (removed != null) {
                answer = result(BillingResponseCode.OK, "");
            } else {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned for token " + token);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(answer, token);
            }
        });
    }

    private void deliver(final BillingResult billingResult, final List<Purchase> purchases) {
        if (listener == null) {
            Log.w(TAG, "no PurchasesUpdatedListener set, dropping " + billingResult);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(billingResult, purchases);
            }
        });
    }

    private boolean ownsSku(String sku) {
        synchronized (OWNED) {
            for (Purchase purchase : OWNED.values()) {
                if (purchase.getSku().equals(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Purchase newPurchase(String sku, String obfuscatedAccountId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orderId", "GPA." + digits(4) + "-" + digits(4) + "-" + digits(4) + "-" + digits(5));
        json.put("packageName", context.getPackageName());
        json.put("productId", sku);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("purchaseToken", token());
        if (obfuscatedAccountId != null) {
            json.put("obfuscatedAccountId", obfuscatedAccountId);
        }
        json.put("acknowledged", false);
        String originalJson = json.toString();
        return new Purchase(originalJson, Purchase.sign(originalJson));
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String token() {
        String alphabet = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder(48);
        for (int i = 0; i < 48; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private List<SkuDetails> lookUp(List<String> skus, String skuType) throws IOException, JSONException {
        JSONObject catalogue = new JSONObject(readCatalogue());
        JSONObject partners = catalogue.optJSONObject("partners");
        JSONArray entries = partners == null ? null : partners.optJSONArray("google");
        List<SkuDetails> found = new ArrayList<>();
        if (entries == null) {
            return found;
        }
        for (String sku : skus) {
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (sku != null && sku.equals(entry.optString("storeProductId"))) {
                    JSONObject details = new JSONObject();
                    details.put("productId", sku);
                    details.put("type", skuType == null ? SkuType.INAPP : skuType);
                    details.put("price", entry.optString("price"));
                    details.put("price_amount_micros", entry.optLong("priceAmountMicros"));
                    details.put("price_currency_code", entry.optString("currency"));
                    details.put("original_price_micros", entry.optLong("priceAmountMicros"));
                    details.put("title", entry.optString("title"));
                    details.put("description", entry.optString("description"));
                    found.add(new SkuDetails(details.toString()));
                    break;
                }
            }
        }
        return found;
    }

    private static String readCatalogue() throws IOException {
        InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE);
        if (in == null) {
            throw new IOException("class-path resource " + CATALOGUE + " not found");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private boolean isPlayServicesInstalled() {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            // Play's builder throws IllegalArgumentException here when enablePendingPurchases()
            // was not called, whereas this stub only logs a warning and builds the client anyway.
            if (!pendingPurchases) {
                Log.w(TAG, "pending purchases not enabled");
            }
            // Play's builder also throws when no PurchasesUpdatedListener is set, whereas this
            // stub accepts a null listener, and deliver() then drops each purchase result with a
            // warning.
            return new BillingClient(context, listener);
        }
    }
}
