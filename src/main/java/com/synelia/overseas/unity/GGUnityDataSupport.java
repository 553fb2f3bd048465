/*
 * Static getters that let Unity read identifiers and environment values from GGDataSupport. Each
 * getter runs synchronously on the caller's thread. Some pass UnityPlayer.currentActivity as
 * context and others take no arguments. Only the Google advertising id is delivered through a
 * callback instead of a return value.
 */
package com.synelia.overseas.unity;

import com.gg.game.overseas.GGDataSupport;
import com.unity3d.player.UnityPlayer;

public class GGUnityDataSupport {

    /**
     * SDK初始化配置文件中的游戏id
     */
    public static String getGameId(){
        // Depends on UnityPlayer.currentActivity being set, since it is passed as the context.
        return GGDataSupport.getGameId(UnityPlayer.currentActivity);
    }

    /**
     * SDK初始化配置文件中的应用id
     */
    public static String getAppId(){
        return GGDataSupport.getAppId(UnityPlayer.currentActivity);
    }

    public static String getPackageName(){
        return GGDataSupport.getPackageName(UnityPlayer.currentActivity);
    }

    /**
     * 渠道id
     */
    public static String getChannelId() {
        return GGDataSupport.getChannelId();
    }

    /**
     * 当前游戏语言名称
     */
    public static String getLanguage(){
        return GGDataSupport.getLanguage(UnityPlayer.currentActivity);
    }

    /**
     * 当前系统类型
     */
    public static String getOsType(){
        return GGDataSupport.getOsType();
    }

    /**
     * 当前系统版本
     */
    public static String getOsVersion(){
        return GGDataSupport.getOsVersion();
    }

    /**
     * SDK版本
     */
    public static String getSdkVersion(){
        return GGDataSupport.getSdkVersion();
    }

    /**
     * 当前设备类型
     */
    public static String getDeviceType(){
        return GGDataSupport.getDeviceType(UnityPlayer.currentActivity);
    }

    public static String getDeviceBrand(){
        return GGDataSupport.getDeviceBrand();
    }

    public static String getDeviceModel(){
        return GGDataSupport.getDeviceModel();
    }

    public static String getAndroidId(){
        return GGDataSupport.getAndroidId(UnityPlayer.currentActivity);
    }

    /**
     * @param onGoogleAdIdCallback 接收Google广告ID的回调（为空时返回空字符串）
     */
    public static void getGoogleAId(final GGDataSupport.OnGoogleAdIdCallback onGoogleAdIdCallback) {
        // The SDK's callback is wrapped rather than passed through. The wrapper calls the caller's
        // callback directly with no Handler, so it runs on whatever thread the SDK reports on.
        GGDataSupport.getGoogleAId(UnityPlayer.currentActivity, new GGDataSupport.OnGoogleAdIdCallback() {
            @Override
            public void onGoogleAdIdCallback(String googleAdid) {
                // The caller's callback must not be null; it is invoked unconditionally.
                onGoogleAdIdCallback.onGoogleAdIdCallback(null == googleAdid ? "" : googleAdid);
            }
        });
    }

    public static String getOaid(){
        return GGDataSupport.getOaid();
    }

    /**
     * 设备唯一标识（IMEI）
     */
    public static String getImei(){
        return GGDataSupport.getImei(UnityPlayer.currentActivity);
    }

    public static String getAdid(){
        // Calls getADID, a different GGDataSupport method from the getAndroidId used above.
        return GGDataSupport.getADID();
    }

}
