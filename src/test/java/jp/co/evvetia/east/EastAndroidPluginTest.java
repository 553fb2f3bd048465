package jp.co.evvetia.east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.view.Display;

import com.gg.game.overseas.SdkTestCase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

public class EastAndroidPluginTest extends SdkTestCase {

    @Test
    public void reportsNotificationsDisplayAndInsets() {
        assertTrue(EastAndroidPlugin.getAreNotificationsEnabled());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setFlags(Display.FLAG_SECURE | Display.FLAG_PRIVATE);
        assertEquals(Display.FLAG_SECURE | Display.FLAG_PRIVATE, EastAndroidPlugin.getDisplayFlags());
        // The full-screen host shows no system bars.
        assertFalse(EastAndroidPlugin.isRound());
        assertEquals("0 0 0 0", EastAndroidPlugin.getStableInsetTop() + " " + EastAndroidPlugin.getStableInsetLeft()
                + " " + EastAndroidPlugin.getSystemWindowInsetTop() + " " + EastAndroidPlugin.getSystemWindowInsetLeft());
    }

    @Test
    public void blockedChannelOrAppTurnsNotificationsOff() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("other", "Other", NotificationManager.IMPORTANCE_NONE));
        assertTrue(EastAndroidPlugin.getAreNotificationsEnabled());
        manager.createNotificationChannel(new NotificationChannel("east_channel", "East", NotificationManager.IMPORTANCE_NONE));
        assertFalse(EastAndroidPlugin.getAreNotificationsEnabled());
        manager.deleteNotificationChannel("east_channel");
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(EastAndroidPlugin.getAreNotificationsEnabled());
    }

    @Test
    @Config(qualifiers = "round")
    public void roundScreen() {
        assertTrue(EastAndroidPlugin.isRound());
    }
}
