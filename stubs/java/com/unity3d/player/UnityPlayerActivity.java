/* Stand-in for Unity's UnityPlayerActivity (an engine, not rebuilt): a plain activity that registers itself as UnityPlayer.currentActivity. */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (UnityPlayer.currentActivity == this) {
            UnityPlayer.currentActivity = null;
        }
    }
}
