/*
 * Exposes vibration control as static methods for Unity scripts. The three calls that start or
 * stop vibration are posted to the main-thread Handler from GGUnityClient and run later against
 * UnityPlayer.currentActivity, so they return before the device reacts. The switch getter and
 * setter instead call GGDeviceUtil directly on the caller's thread.
 */
package com.synelia.overseas.unity;

import com.gg.game.overseas.GGDeviceUtil;
import com.unity3d.player.UnityPlayer;

public final class GGDeviceUnityUtil {

    /**
     * 设备震动
     *
     * @param milliseconds(毫秒)
     */
    public static void vibrator(long milliseconds) {
        // Posting to the main Handler lets this be called from the Unity thread; milliseconds is
        // captured as an effectively final value.
        GGUnityClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                GGDeviceUtil.getInstance().vibrator(UnityPlayer.currentActivity, milliseconds);
            }
        });
    }

    /**
     * 设备震动
     *
     * @param pattern(毫秒)
     * @param repeat 重复
     */
    public static void vibrator(final long[] pattern, final int repeat) {
        GGUnityClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // pattern and repeat are passed through unchanged; what repeat means is up to
                // GGDeviceUtil.
                GGDeviceUtil.getInstance().vibrator(UnityPlayer.currentActivity, pattern, repeat);
            }
        });
    }



    /**
     * 停止设备震动
     */
    public static void stopVibrator() {
        GGUnityClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                GGDeviceUtil.getInstance().stopVibrator(UnityPlayer.currentActivity);
            }
        });
    }


    /**
     * 判断震动开关是否打开
     *
     * @return ture:打开
     */
    public static boolean isVibratorOpen() {
        // Not posted, so the value is returned synchronously on the caller's thread.
        return GGDeviceUtil.getInstance().isVibratorOpen();
    }

    /**
     * 设置震动是否打开
     */
    public static void setVibratorOpen(boolean isOpen) {
        GGDeviceUtil.getInstance().setVibratorOpen(isOpen);
    }
}
