/*
 * A lazily created singleton that vibrates the device. It caches the Vibrator service from the
 * first context it gets. vibratorOpen, true by default, gates both vibrate methods, but not
 * stopVibrator, so a running vibration can still be cancelled after vibration is turned off.
 */
package com.gg.game.overseas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动类
 *
 */

@SuppressLint("MissingPermission")
public class GGDeviceUtil {

    private Vibrator vibratorService;

    private boolean vibratorOpen = true;


    private GGDeviceUtil() {
    }

    private static GGDeviceUtil instance;


    public static GGDeviceUtil getInstance() {
        if (instance == null) {
            instance = new GGDeviceUtil();
        }
        return instance;
    }


    public boolean isVibratorOpen() {
        return vibratorOpen;
    }

    public void setVibratorOpen(boolean vibratorOpen) {
        this.vibratorOpen = vibratorOpen;
    }

    /**
     * 停止震动
     */
    public void stopVibrator(Context context) {
        // Gets the service here too, so stopping works even if nothing has vibrated yet.
        if (vibratorService == null)
            vibratorService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        vibratorService.cancel();
    }

    /**
     * 震动一次
     *
     * @milliseconds 震动的时长，单位是毫秒
     */
    public void vibrator(Context context, long milliseconds) {
        // While off, vibrate calls are ignored with no error.
        if (vibratorOpen) {
            if (vibratorService == null)
                vibratorService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibratorService.vibrate(milliseconds);
        }
    }

    /**
     * @pattern 震动的模式，[0]为等待时长，[1]为震动时长，[2]为等待时长...
     * @repeat 重复的索引，例如：如果传2的话，第一次，将会从pattern中索引为2
     * 的等待，索引为3的震动等一起循环下去，如果传-1，则不重复，只震动一次。
     */
    public void vibrator(Context context, long[] pattern, int repeat) {
        if (vibratorOpen) {
            if (vibratorService == null)
                vibratorService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat of -1 plays the pattern once. Any other index loops from that position
            // until stopVibrator is called.
            vibratorService.vibrate(pattern, repeat);
        }
    }

}
