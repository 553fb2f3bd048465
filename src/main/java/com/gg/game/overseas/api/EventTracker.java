/*
 * Declares the event-reporting entry points: Adjust events and purchases with callback and partner
 * parameter maps, free-form client events sent to the report service, and Facebook and Firebase
 * events carrying a Bundle.
 */
package com.gg.game.overseas.api;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public interface EventTracker {

    //由客户端使用广告Sdk 如Adjust 传递事件参数
    void addAdjustEvent(String adjustEvent, Map<String,String> callbackParams, Map<String,String> partnerParams);

    //由客户端使用广告Sdk 如Adjust 传递购买事件参数
    void addAdjustPurchaseEvent(String adjustPurchaseEvent,double purchaseAmount, String currency, String transactionId,Map<String,String> callbackParams, Map<String,String> partnerParams);

    //由客户端发送的自定义事件参数
    void addClientEvent(Map<String,String> eventParams);

    //Facebook event
    void addFacebookEvent(Activity activity,String facebookEvent, Bundle facebookEventParams);

    //Firebase event
    void addFirebaseEvent(Activity activity,String firebaseEvent, Bundle firebaseEventParams);
}
