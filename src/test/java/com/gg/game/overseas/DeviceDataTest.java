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

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVibrator;

import java.util.UUID;

public class DeviceDataTest extends SdkTestCase {

    @Test
    public void dataSupportDescribesTheAppAndDevice() {
        assertNull(GGDataSupport.getChannelId());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShadowBuild.setBrand("Zeta");
        ShadowBuild.setModel("Z-10");
        initSdk();
        assertEquals("10001", GGDataSupport.getAppId(activity));
        assertEquals("2001", GGDataSupport.getGameId(activity));
        assertEquals("google", GGDataSupport.getChannelId());
        assertEquals("a1b2c3d4e5f60718", GGDataSupport.getAndroidId(activity));
        assertEquals("phone", GGDataSupport.getDeviceType(activity));
        assertEquals("Zeta Z-10", GGDataSupport.getDeviceBrand() + " " + GGDataSupport.getDeviceModel());
        assertEquals("android 15", GGDataSupport.getOsType() + " " + GGDataSupport.getOsVersion());
        assertEquals("en", GGDataSupport.getLanguage(activity));
        assertEquals("1.2.1", GGDataSupport.getSdkVersion());
        assertEquals("com.abroad.core", GGDataSupport.getPackageName(activity));
        assertTrue(GGDataSupport.getADID().matches("[0-9a-f]{32}"));
        String[] adId = new String[2];
        GGDataSupport.getGoogleAId(activity, id -> adId[0] = id);
        await(() -> adId[0] != null);
        GGDataSupport.getGoogleAId(activity, id -> adId[1] = id);
        await(() -> adId[1] != null);
        assertEquals(adId[0], UUID.fromString(adId[1]).toString());
        assertNull(GGDataSupport.getImei(activity));
    }

    @Test
    @Config(qualifiers = "fr-xlarge")
    public void tabletLanguageAndTheSmallerImei() {
        assertEquals("tablet", GGDataSupport.getDeviceType(activity));
        assertEquals("fr", GGDataSupport.getLanguage(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        shadowOf(phone).setImei(0, "869000000000002");
        assertEquals("869000000000002", GGDataSupport.getImei(activity));
        shadowOf(phone).setImei(1, "353000000000001");
        assertEquals("353000000000001", GGDataSupport.getImei(activity));
    }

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
        long[] pattern = {0, 100, 50, 200};
        GGDeviceUtil.getInstance().vibrator(activity, pattern, 2);
        assertArrayEquals(pattern, vibrator().getPattern());
        assertEquals(2, vibrator().getRepeat());
        GGDeviceUtil.getInstance().stopVibrator(activity);
        GGDeviceUtil.getInstance().setVibratorOpen(false);
        GGDeviceUtil.getInstance().vibrator(activity, 300);
        GGDeviceUtil.getInstance().vibrator(activity, pattern, -1);
        assertFalse(vibrator().isVibrating());
    }
}
