/*
 * Static queries that read notification and window state from the Unity player's current activity.
 * Each value is looked up afresh on every call, so the methods work only while that activity
 * exists and, for the inset methods, while its decor view is attached to a window.
 */
package jp.co.evvetia.east;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

public class EastAndroidPlugin {

    /**
     * Channel whose importance the notification check inspects; lookup is by this exact id.
     */
    private static final String CHANNEL_ID = "east_channel";

    /**
     * Below Android O there are no channels, so the app-level switch decides. From O on, a channel
     * that has not been created yet also falls back to that switch, while an existing channel must
     * in addition not be set to IMPORTANCE_NONE.
     */
    public static boolean getAreNotificationsEnabled() {
        Context context = UnityPlayer.currentActivity;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return notificationManager.areNotificationsEnabled();
        }
        NotificationManager nativeNotificationManager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = nativeNotificationManager.getNotificationChannel(CHANNEL_ID);
        if (channel == null) {
            return notificationManager.areNotificationsEnabled();
        }
        return notificationManager.areNotificationsEnabled()
                && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static int getDisplayFlags() {
        WindowManager windowManager = UnityPlayer.currentActivity.getSystemService(WindowManager.class);
        return windowManager.getDefaultDisplay().getFlags();
    }

    public static boolean isRound() {
        // getRootWindowInsets returns null before the view is attached, and then this method and
        // the inset getters below throw NullPointerException. The inset values are in pixels.
        WindowInsets windowInsets = UnityPlayer.currentActivity.getWindow().getDecorView().getRootWindowInsets();
        return windowInsets.isRound();
    }

    public static int getStableInsetTop() {
        WindowInsets windowInsets = UnityPlayer.currentActivity.getWindow().getDecorView().getRootWindowInsets();
        return windowInsets.getStableInsetTop();
    }

    public static int getStableInsetLeft() {
        WindowInsets windowInsets = UnityPlayer.currentActivity.getWindow().getDecorView().getRootWindowInsets();
        return windowInsets.getStableInsetLeft();
    }

    public static int getSystemWindowInsetTop() {
        WindowInsets windowInsets = UnityPlayer.currentActivity.getWindow().getDecorView().getRootWindowInsets();
        return windowInsets.getSystemWindowInsetTop();
    }

    public static int getSystemWindowInsetLeft() {
        WindowInsets windowInsets = UnityPlayer.currentActivity.getWindow().getDecorView().getRootWindowInsets();
        return windowInsets.getSystemWindowInsetLeft();
    }
}
