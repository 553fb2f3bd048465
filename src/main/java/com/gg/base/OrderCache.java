/*
 * Keeps a local record of payment orders so that unfinished purchases can be rechecked with the
 * server later. Each order is stored twice under the same hashed key: once in SpStorage and once
 * in a file under external storage. Both copies hold Base64 of a JSON map from orderId to save
 * time. saveOrder adds to both copies and removeOrder deletes from both. verifyLocalOrders merges
 * the two copies, drops expired entries and queries each remaining order through ServiceManager's
 * OrderQueryApi. It removes an order when the query succeeds or fails with code 23500.
 */
package com.gg.base;

import android.os.Environment;
import android.util.Base64;

import com.gg.game.overseas.AppContextHolder;
import com.gg.game.overseas.FileUtil;
import com.gg.game.overseas.HashUtil;
import com.gg.game.overseas.JsonUtil;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.OrderCacheApi;
import com.gg.game.overseas.RequestCallback;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.SpStorage;
import com.gg.game.overseas.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理本地缓存订单 {@link OrderCache}
 *
 */
public class OrderCache implements OrderCacheApi {

    /**
     * 订单过期时间，正常版本 10天
     * 测试版本 10分钟
     */
    private final long expireMillis = Logger.isDebug() ? 1000 * 60 * 10 : 1000 * 60 * 60 * 24 * 10;
    /**
     * Key-value store holding the first copy of each order map; it is built from
     * AppContextHolder.context, which must be set before an OrderCache is constructed.
     */
    SpStorage cache;

    public OrderCache() {
        cache = new SpStorage(AppContextHolder.context);
    }

    /**
     * 构建订单的存取key
     */
    private String buildOrderKey(String appId, String partnerId, String userId) {
        // The same three ids plus the package name give the same key every time, so the SpStorage
        // entry and the file name line up across save, remove and verify.
        return HashUtil.hash(appId + partnerId + userId + AppContextHolder.context.getPackageName());
    }

    private Map<String, Long> loadLocalOrders(String filePath) {
        return decodeOrders(FileUtil.readFile(filePath));
    }

    private Map<String, Long> loadCachedOrders(String key) {
        return decodeOrders(cache.getString(key, null));
    }

    /**
     * Stored data is Base64 of a JSON map from orderId to save time in milliseconds; an empty or
     * corrupted copy counts as empty.
     */
    private static Map<String, Long> decodeOrders(String json) {
        if (StringUtil.isEmpty(json)) {
            return new HashMap<>();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();
        try {
            return gson.fromJson(new String(Base64.decode(json, Base64.DEFAULT)), type);
        } catch (IllegalArgumentException | JsonParseException e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    @Override
    public void verifyLocalOrders(final String appId, final String partnerId, final String userId,
                                  final String gameId, final RequestCallback callback) {
        String key = buildOrderKey(appId, partnerId, userId);
        // The file copy lives at <external storage>/<package name>/<key>, and saveOrder and
        // removeOrder build the same path.
        String path = Environment.getExternalStorageDirectory().getPath() +
                File.separator +
                AppContextHolder.getContext().getPackageName() +
                File.separator + key;
        Map<String, Long> orderMap = loadCachedOrders(key);
        Map<String, Long> filesMap = loadLocalOrders(path);
        // Starts from the file copy and adds only the orders that the SpStorage copy has and the
        // file lacks, so for an order present in both, the file's save time wins.
        Map<String, Long> orders = new HashMap<>(filesMap);
        for (String orderId : orderMap.keySet()) {
            boolean ne = true;
            for (String localOrder : filesMap.keySet()) {
                if (localOrder.equals(orderId)) {
                    ne = false;
                }
            }
            if (ne) {
                orders.put(orderId, orderMap.get(orderId));
            }
        }

        if (orders.size() <= 0) {//无订单缓存不处理
            return;
        }


        for (String orderId : orders.keySet()) {

            Long time = orders.get(orderId);
            // Example: with the 10-day limit of 864,000,000 ms, an order saved 11 days ago is
            // removed and skipped. A null time is never treated as expired, so that order is
            // queried.
            if (null != time && System.currentTimeMillis() - time > expireMillis) {
                //超过时间的订单忽略，验证的与回调都不在做
                removeOrder(appId, partnerId, userId, gameId, orderId);
                Logger.log("过期订单:" + orderId);
                continue;
            }

            JSONObject object = new JSONObject();
            try {
                object.put("orderId", orderId);
                // One query is started for each surviving order, so the caller's callback can be
                // called once per order.
                ServiceManager.getInstance().getOrderQueryApi().queryOrder(appId, partnerId, userId,
                                                                           gameId, object.toString(), new RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (null != callback) {
                            callback.onSuccess(data);
                        }
                        // An answered order is removed from both copies so it is not reported
                        // again on the next verify.
                        removeOrder(appId, partnerId, userId, gameId, orderId);
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        if (null != callback) {
                            callback.onFailed(code, errorMsg);
                        }
                        //查询该订单有错误，根据返回状态决定是删除本地存取的订单
                        if (code == 23500) {
                            // Other codes, such as the -2 that OrderQuerier reports for an
                            // unfinished order, keep the order so a later verify retries it.
                            removeOrder(appId, partnerId, userId, gameId, orderId);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveOrder(String appId, String partnerId, String userId, String gameId, String orderId) {

        String key = buildOrderKey(appId, partnerId, userId);

        Map<String, Long> orderMap = loadCachedOrders(key);

        // Guards against decodeOrders yielding null; a missing entry already decodes to an empty
        // map.
        if (null == orderMap) {
            orderMap = new HashMap<>();
        }
        //首先，保存进缓存
        orderMap.put(orderId, System.currentTimeMillis());
        // Base64 of the JSON form, which matches what decodeOrders expects when it reads the entry
        // back.
        String target = Base64.encodeToString(JsonUtil.toJson(orderMap).getBytes(), Base64.DEFAULT);
        cache.put(key, target);

        //保存进本地文件夹
        String path = Environment.getExternalStorageDirectory().getPath() +
                File.separator +
                AppContextHolder.getContext().getPackageName() +
                File.separator + key;

        Map<String, Long> filesMap = loadLocalOrders(path);

        if (null == filesMap) {
            filesMap = new HashMap<>();
        }
        // The file copy gets its own timestamp, read separately from the one written to SpStorage.
        filesMap.put(orderId, System.currentTimeMillis());
        String fileContent = Base64.encodeToString(JsonUtil.toJson(filesMap).getBytes(), Base64.DEFAULT);
        FileUtil.writeFile(path, fileContent);

    }

    @Override
    public void removeOrder(String appId, String partnerId, String userId, String gameId,
                            String orderId) {
        String key = buildOrderKey(appId, partnerId, userId);

        Map<String, Long> orderMap = loadCachedOrders(key);
        if (null != orderMap) {
            orderMap.remove(orderId);
        }

        if (null == orderMap || orderMap.size() == 0) {
            // An empty string decodes back to an empty map, so clearing the entry this way reads
            // the same as having no orders.
            cache.put(key, "");
        } else {
            String target = Base64.encodeToString(JsonUtil.toJson(orderMap).getBytes(), Base64.DEFAULT);
            cache.put(key, target);
        }

        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + AppContextHolder
                .getContext()
                .getPackageName()
                + File.separator + key;

        Map<String, Long> filesMap = loadLocalOrders(path);
        if (null != filesMap) {
            filesMap.remove(orderId);
        }
        if (null == filesMap || filesMap.size() == 0) {
            // Emptying the file rather than deleting it leaves a file that verifyLocalOrders reads
            // as holding no orders.
            FileUtil.writeFile(path, "");
        } else {
            String target = Base64.encodeToString(JsonUtil.toJson(filesMap).getBytes(), Base64.DEFAULT);
            FileUtil.writeFile(path, target);
        }
    }

}
