/*
 * Routes game events to their trackers once the SDK-wide initialized state is set. Before that,
 * each call only logs a warning and drops the event, and nothing tells the caller. Adjust events
 * go through the AdjustTracker singleton and client events through the report service. Facebook
 * and Firebase events go through their static loggers.
 */
package com.gg.game.overseas.api;

import android.app.Activity;
import android.os.Bundle;

import com.gg.game.overseas.AdjustTracker;
import com.gg.game.overseas.AppContextHolder;
import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.SdkManager;
import com.gg.game.overseas.FacebookEventLogger;
import com.gg.game.overseas.FirebaseEventLogger;
import com.gg.game.overseas.GGDataSupport;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.ServiceManager;

import java.util.Collections;
import java.util.Map;

public class EventTrackerImpl implements EventTracker {

    @Override
    public void addAdjustEvent(String adjustEvent, Map<String, String> callbackParams, Map<String, String> partnerParams) {
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.w("未初始化或初始化失败");
        } else {
            AdjustTracker adjustInstance = AdjustTracker.getInstance();
            // A null AdjustTracker instance drops the event silently; SdkApiImpl.init2 only
            // initializes the tracker when the Adjust library class can be loaded.
            if (adjustInstance != null) {
                adjustInstance.addEvent(adjustEvent, callbackParams, partnerParams);
            }
        }
    }

    @Override
    public void addAdjustPurchaseEvent(String adjustPurchaseEvent, double purchaseAmount, String currency, String transactionId,
                                       Map<String, String> callbackParams, Map<String, String> partnerParams) {
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.w("未初始化或初始化失败");
        }
        else {
            AdjustTracker adjustInstance = AdjustTracker.getInstance();
            // Same null guard as addAdjustEvent: with no tracker, the amount, currency and
            // transaction id are discarded.
            if (adjustInstance != null) {
                adjustInstance.addPurchaseEvent(adjustPurchaseEvent, purchaseAmount, currency, transactionId, callbackParams,partnerParams);
            }
        }
    }

    @Override
    public void addClientEvent(Map<String, String> eventParams) {
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.w("未初始化或初始化失败");
            return;
        }
        // The game id falls back to an empty string if reading it throws, so the log is still sent
        // without it.
        String gameId = "";
        try {
            gameId = GGDataSupport.getGameId(AppContextHolder.get());
        } catch (Exception ignore) {
        }
        // eventParams must not be null, since Collections.unmodifiableMap rejects null; the
        // wrapper is a read-only view, so the report code cannot change the caller's map through
        // it.
        ServiceManager.getInstance().getReportApi().sendClientLog(Collections.unmodifiableMap(eventParams), gameId,
                new ClientLogCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response, String requestMessage) {
                        // Success and failure are only logged; the caller never learns whether the
                        // upload worked.
                        Logger.i("客户端日志上报成功");
                    }

                    @Override
                    public void onFail(int code, String errorMsg, String content) {
                        Logger.i("客户端日志上报失败:errorMsg：" + errorMsg);
                    }
                });
    }

    @Override
    public void addFacebookEvent(Activity activity, String facebookEvent, Bundle facebookEventParams) {
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.w("未初始化或初始化失败");
        }
        else {
            FacebookEventLogger.logEvent(activity, facebookEvent, facebookEventParams);
        }
    }

    @Override
    public void addFirebaseEvent(Activity activity, String firebaseEvent, Bundle firebaseEventParams) {
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.w("未初始化或初始化失败");
        } else {
            FirebaseEventLogger.logEvent(activity, firebaseEvent, firebaseEventParams);
        }
    }
}
