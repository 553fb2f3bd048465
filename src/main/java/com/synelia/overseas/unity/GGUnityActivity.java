/*
 * Unity player activity that forwards each lifecycle callback, activity result and new intent to
 * the GGGameClient singleton. Every override calls the superclass method first and then the
 * client. Each passes this activity, except onNewIntent, which hands over only the intent.
 */
package com.synelia.overseas.unity;

import android.content.Intent;
import android.os.Bundle;

import com.gg.game.overseas.GGGameClient;
import com.unity3d.player.UnityPlayerActivity;

public class GGUnityActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client receives its onCreate only after super.onCreate has returned.
        GGGameClient.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GGGameClient.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GGGameClient.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GGGameClient.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GGGameClient.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GGGameClient.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GGGameClient.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes and the data intent are passed unchanged, so the client
        // sees the same values the framework delivered.
        GGGameClient.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GGGameClient.getInstance().onNewIntent(intent);
    }
}
