/* Stand-in for Unity's UnityPlayer (an engine, not rebuilt): only the activity that currently hosts the player. */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;
}
