package com.gg.game.overseas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.abroad.standin.BackendServer;
import com.gg.game.overseas.api.callback.IGGInitCallback;
import com.gg.game.overseas.api.callback.IGGLoginCallback;
import com.gg.game.overseas.bean.LoginPlatform;
import com.synelia.overseas.unity.GGUnityActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Base of the SDK tests: a device with Google Play services, the backend stand-in on its port, the
 * SDK's singletons fresh for each test, and the Unity host activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    public static final int BACKEND_PORT = 18650;
    static final String GMS = "com.google.android.gms";

    private static final String[] SINGLETONS = {
            "com.gg.game.overseas.GGGameClient", "com.gg.game.overseas.SdkManager",
            "com.gg.game.overseas.GooglePayManager", "com.gg.game.overseas.util.UserManager",
            "com.gg.game.overseas.ServiceManager", "com.gg.game.overseas.PlatformLoginManager",
            "com.gg.game.overseas.LoginManager", "com.gg.game.overseas.AdjustTracker",
            "com.gg.game.overseas.util.ActivityLifeDispatcher", "com.gg.game.overseas.util.TaskQueue",
            "com.gg.game.overseas.util.AnalyticsReporter", "com.gg.game.overseas.util.LanguageManager",
            "com.gg.game.overseas.util.CrashHandler", "com.gg.game.overseas.util.GGMetaUtil",
            "com.gg.base.DotLogManager", "com.synelia.ggsdk.share.FacebookShare",
            "com.gg.game.overseas.server.GetInfoReceiver",
            "com.gg.game.overseas.GGDeviceUtil"};

    protected BackendServer backend;
    protected Activity activity;

    @Before
    public void setUpDevice() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The screens keep their callback, launch time (500 ms debounce) and busy flag in static
        // fields, which outlive a test; each test starts them over.
        for (String screen : new String[]{"LoginAccountActivity", "BondAccountActivity", "SwitchAccountActivity"}) {
            for (Field field : Class.forName("com.gg.game.overseas.ui." + screen).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == long.class ? (Object) 0L
                            : field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        Class.forName("com.android.billingclient.api.BillingTestAccess").getMethod("reset").invoke(null);
        // A device always has a default handler; CrashHandler hands crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> throwable.printStackTrace());
        setPlayServices(true);
        backend = BackendServer.start(BACKEND_PORT);
        activity = Robolectric.buildActivity(GGUnityActivity.class).setup().get();
    }

    /** Installs or removes Google Play services on the device. */
    protected void setPlayServices(boolean installed) {
        if (installed) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = GMS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        } else {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(GMS);
        }
    }

    /** Answers the Google or Facebook sign-in screen the activity started: signed in with this token. */
    public static void signIn(Activity from, String token) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        String extra = "com.facebook.LOGIN".equals(started.getAction()) ? "access_token" : "id_token";
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(extra, token));
    }

    /** Logs in through GGGameClient.login; token answers the platform's sign-in screen (none for GUEST). */
    protected void login(LoginPlatform platform, String token) {
        final boolean[] done = new boolean[1];
        GGGameClient.getInstance().login(activity, platform, new IGGLoginCallback() {
            @Override
            public void onLoginSuccess(String result) {
                done[0] = true;
            }

            @Override
            public void onLoginFailed(int code, String message) {
                throw new AssertionError("login failed " + code + " " + message);
            }
        });
        if (token != null) signIn(activity, token);
        await(() -> done[0]);
    }

    /** Inits the SDK through GGGameClient and waits for its answer. */
    protected void initSdk() {
        final boolean[] done = new boolean[1];
        GGGameClient.getInstance().init(activity, new IGGInitCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError("init failed " + code + " " + msg);
            }
        });
        await(() -> done[0]);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("timed out", false);
    }

    /** Lets queued main-thread and network work finish. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
