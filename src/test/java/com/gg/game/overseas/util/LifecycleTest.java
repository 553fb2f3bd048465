/*
 * Checks that GGGameClient passes each lifecycle call of a host activity to a registered listener
 * once, however often it was added, and to no listener after it is removed. A dynamic proxy serves
 * as the listener and records, in order, each method name it receives. The tests compare that list
 * with the expected call sequence.
 */
package com.gg.game.overseas.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gg.game.overseas.GGGameClient;
import com.gg.game.overseas.SdkTestCase;
import com.gg.game.overseas.api.ActivityLifeListener;
import com.synelia.overseas.unity.GGUnityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class LifecycleTest extends SdkTestCase {

    private final List<String> calls = new ArrayList<>();
    private final ActivityLifeListener listener = (ActivityLifeListener) Proxy.newProxyInstance(
            ActivityLifeListener.class.getClassLoader(), new Class<?>[]{ActivityLifeListener.class}, (proxy, method, args) -> {
                // Object methods are answered without recording, and equals compares identity so
                // only this same proxy matches.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? (Object) (proxy == args[0]) : (Object) 0;
                }
                calls.add(method.getName());
                return null;
            });

    /** A whole life of a second host activity, with a new intent and a screen's result. */
    private static void liveOnce() {
        ActivityController<GGUnityActivity> host = Robolectric.buildActivity(GGUnityActivity.class).setup();
        host.newIntent(new Intent("open"));
        Intent screen = new Intent("screen");
        host.get().startActivityForResult(screen, 7);
        shadowOf(host.get()).receiveResult(screen, Activity.RESULT_OK, null);
        // Pausing through to destroy after a restart gives the second onStart, onResume, onPause
        // and onStop in the expected list.
        host.pause().stop().restart().resume().pause().stop().destroy();
    }

    @Test
    public void aListenerAddedTwiceHearsEachCallOnce() {
        GGGameClient.getInstance().addActivityLifeListener(listener);
        GGGameClient.getInstance().addActivityLifeListener(listener);
        liveOnce();
        // Every name appears in the order the host went through it, with no repeats, so a second
        // registration would have doubled each entry.
        assertEquals(List.of("onCreate", "onStart", "onResume", "onNewIntent", "onActivityResult", "onPause", "onStop",
                "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void aRemovedListenerHearsNothing() {
        GGGameClient.getInstance().addActivityLifeListener(listener);
        GGGameClient.getInstance().removeActivityListener(listener);
        liveOnce();
        assertEquals(List.of(), calls);
    }
}
