/*
 * Fans out activity lifecycle callbacks from one lazily created instance to every registered
 * ActivityLifeListener, in registration order and with the same arguments. Callers register with
 * addListener and unregister with removeListener, and each lifecycle method then loops over the
 * shared list. Only onActivityResult loops over a snapshot; the other callbacks walk the live list
 * itself.
 */
package com.gg.game.overseas.util;

import android.app.Activity;
import android.content.Intent;

import com.gg.game.overseas.api.ActivityLifeListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifeDispatcher implements ActivityLifeListener {

    /**
     * Insertion-ordered and free of duplicates, because addListener skips any listener that
     * indexOf already finds by equals.
     */
    private List<ActivityLifeListener> listeners = new ArrayList<>();
    private static ActivityLifeDispatcher instance;

    /**
     * Created on the first call, so every caller shares this one instance and its single listener
     * list.
     */
    public static ActivityLifeDispatcher getInstance() {
        if(instance == null) {
            instance = new ActivityLifeDispatcher();
        }
        return instance;
    }

    /**
     * Null and already-registered listeners are ignored, so adding the same listener twice still
     * yields one callback per event.
     */
    public void addListener(ActivityLifeListener listener){
        if(listener != null){
            int index = listeners.indexOf(listener);
            if(index == -1){
                listeners.add(listener);
            }
        }
    }

    /**
     * Null or unregistered listeners are ignored; removal matches by equals, just as the indexOf
     * check does.
     */
    public void removeListener(ActivityLifeListener listener){
        if(listener != null){
            int index = listeners.indexOf(listener);
            if(index != -1){
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Loops over a copy: a listener may remove itself when its result arrives.
        for (ActivityLifeListener listener:
             new ArrayList<>(listeners)) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Unlike onActivityResult, this and the remaining callbacks iterate the stored list
        // directly rather than a copy.
        for (ActivityLifeListener listener:
                listeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (ActivityLifeListener listener:
                listeners) {
            listener.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (ActivityLifeListener listener:
                listeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (ActivityLifeListener listener:
                listeners) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (ActivityLifeListener listener:
                listeners) {
            listener.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (ActivityLifeListener listener:
                listeners) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (ActivityLifeListener listener:
                listeners) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (ActivityLifeListener listener:
                listeners) {
            listener.onStop(activity);
        }
    }
}
