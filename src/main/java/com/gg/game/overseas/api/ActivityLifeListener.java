/*
 * Declares callbacks for each host activity lifecycle stage plus new intents and activity results;
 * onNewIntent alone receives no Activity.
 */
package com.gg.game.overseas.api;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifeListener {
    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);
    void onNewIntent(Intent intent);
    void onCreate(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
