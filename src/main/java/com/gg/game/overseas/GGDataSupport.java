/*
 * A static collection of device, app and SDK facts. Each getter hands off to a helper
 * (DeviceInfoUtil, Adjust, GGMetaUtil, GooglePlayChecker) or reads Android resources, the
 * configuration or the TelephonyManager. No state is kept apart from constants.
 */
package com.gg.game.overseas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.gg.game.overseas.util.GGMetaUtil;

import java.lang.reflect.Method;

/**
 * 游戏数据提供方法
 */
public final class GGDataSupport {
    /**
     * Resource names, looked up at runtime, for string values that the host app defines.
     */
    private static final String AbroadAppId = "abroad_appid";
    private static final String AbroadGameId = "abroad_gameid";
    /**
     * Holds the build's VERSION_NAME, which getSdkVersion returns.
     */
    private static final String SDK_VERSION = BuildConfig.VERSION_NAME;


    public static String getADID() {
        return Adjust.getAdid();
    }


    /**
     * 获取androidId
     */
    public static String getAndroidId(Context context) {
        return DeviceInfoUtil.getAndroidId(context);
    }


    /**
     * 获取App ID
     */
    public static String getAppId(Context context) {
        // Turns the resource name into an id through ResourceUtil, then reads the string for the
        // current configuration.
        return context.getString(ResourceUtil.getStringId(context, AbroadAppId));
    }

    /**
     * channel 渠道号
     */
    public static String getChannelId() {
        // Read from the app meta-data under the key "PartnerId".
        return GGMetaUtil.getInstance().getMetaData("PartnerId");
    }

    /**
     * 获取手机厂商
     */

    public static String getDeviceBrand() {
        return DeviceInfoUtil.getDeviceBrand();
    }


    /**
     * 获取手机型号
     */

    public static String getDeviceModel() {
        return DeviceInfoUtil.getDeviceModel();
    }


    /**
     * 获取设备类型
     */
    public static String getDeviceType(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;

        // Tablet means a screen size class of LARGE or more, so both LARGE and XLARGE report
        // "tablet" and SMALL or NORMAL report "phone".
        boolean isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        return isTablet ? "tablet" : "phone";
    }

    /**
     * 获取Game ID
     */

    public static String getGameId(Context context) {
        return context.getString(ResourceUtil.getStringId(context, AbroadGameId));
    }


    /**
     * Gets the advertising id once GooglePlayChecker supplies it.
     */
    public interface OnGoogleAdIdCallback {
        /**
         * aid回调
         *
         * @param adid
         */
        void onGoogleAdIdCallback(String adid);

    }

    /**
     * 获取 GooGle AID
     *
     * @param context
     * @param callback
     */
    public static void getGoogleAId(Context context, OnGoogleAdIdCallback callback) {
        GooglePlayChecker.fetchGoogleAdId(context, new GooglePlayChecker.AdIdCallback() {
            @Override
            public void onGoogleAdIdCallback(String adid) {
                // Passes the id straight through. The given callback must not be null, or this
                // throws once the id arrives.
                callback.onGoogleAdIdCallback(adid);
            }
        });
    }

    /**
     * 获取 OAID
     */
    public static String getOaid() {
        return null;
    }


    /**
     * 获取 IMEI
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            // Below Lollipop this reads the one device id. Newer systems call getImei(int) by
            // reflection for slots 0 and 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = tm.getDeviceId(); // 获取IMEI（单卡）
            } else {
                // 获取 IMEI（SIM卡1）
                Method getImeiMethod = tm.getClass().getMethod("getImei", Integer.TYPE);
                String imei1 = (String) getImeiMethod.invoke(tm, 0);
                // 获取 IMEI（SIM卡2）
                String imei2 = (String) getImeiMethod.invoke(tm, 1);

                // If slot 1 is empty, slot 0 is used (even if it is also empty). If both are set,
                // the smaller one as a string wins; for example, "35..." wins over "86...".
                // Otherwise slot 1 is used.
                if (TextUtils.isEmpty(imei2)) {
                    imei = imei1;
                } else if (!TextUtils.isEmpty(imei1)) {
                    // 选择较小的IMEI
                    imei = imei1.compareTo(imei2) <= 0 ? imei1 : imei2;
                } else {
                    imei = imei2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }


    /**
     * 获取 SDK当前系统语言
     */
    public static String getLanguage(Context context) {
        // Gives a two-letter language code, such as "en", from the configuration's locale.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 获取手机系统版本
     */
    public static String getOsVersion() {
        return DeviceInfoUtil.getOsVersion();
    }


    /**
     * 获取 OS 类型
     *
     * @return 例：android
     */
    public static String getOsType() {
        return "android";
    }

    /**
     * SDK 版本
     */
    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getPackageName(Activity activity) {
        return DeviceInfoUtil.getPackageName(activity);
    }
}
