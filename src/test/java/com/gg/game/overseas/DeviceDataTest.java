/*
 * Checks, on a Robolectric device, that the device queries read the Android id, screen class,
 * locale and IMEI from the emulated system. It also checks that the vibrator helper drives the
 * system vibrator service, for one vibration and for a pattern, and obeys its on/off switch. The
 * vibrator tests read their results back from the shadow of the same system service the helper
 * uses.
 */
package com.gg.game.overseas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.synelia.overseas.unity.GGDeviceUnityUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

public class DeviceDataTest extends SdkTestCase {

    @Test
    @Config(qualifiers = "fr-xlarge")
    public void dataSupportReadsTheDevice() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", GGDataSupport.getAndroidId(activity));
        assertEquals("tablet", GGDataSupport.getDeviceType(activity));
        assertEquals("fr", GGDataSupport.getLanguage(activity));
        assertNull("no IMEI without the permission", GGDataSupport.getImei(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        // The IMEI only appears once READ_PHONE_STATE is granted and the telephony shadow has one
        // for slot 0.
        shadowOf(phone).setImei(0, "869000000000002");
        assertEquals("869000000000002", GGDataSupport.getImei(activity));
        // With both slots set, the value of slot 1 is returned rather than the one from slot 0.
        shadowOf(phone).setImei(1, "353000000000001");
        assertEquals("353000000000001", GGDataSupport.getImei(activity));
    }

    /**
     * The shadow is looked up again on each call, so every assertion sees the state left by the
     * helper call just before it.
     */
    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void vibratesOnceAndStops() {
        GGDeviceUtil.getInstance().vibrator(activity, 400);
        assertTrue(vibrator().isVibrating());
        assertEquals(400, vibrator().getMilliseconds());
        GGDeviceUtil.getInstance().stopVibrator(activity);
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void vibratesByPatternOnlyWhileSwitchedOn() {
        // The repeat index 2 used below points into this array, so the repeat starts again from
        // the 50 ms entry.
        long[] pattern = {0, 100, 50, 200};
        GGDeviceUtil.getInstance().vibrator(activity, pattern, 2);
        assertArrayEquals(pattern, vibrator().getPattern());
        assertEquals(2, vibrator().getRepeat());
        // The vibrator is stopped first, so that the final assertion can only pass if the two
        // calls made while switched off started nothing.
        GGDeviceUtil.getInstance().stopVibrator(activity);
        GGDeviceUtil.getInstance().setVibratorOpen(false);
        assertFalse(GGDeviceUnityUtil.isVibratorOpen());
        GGDeviceUtil.getInstance().vibrator(activity, 300);
        GGDeviceUtil.getInstance().vibrator(activity, pattern, -1);
        assertFalse(vibrator().isVibrating());
    }
}
