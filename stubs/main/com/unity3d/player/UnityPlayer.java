/*
 * Stand-in for Unity's player class (the engine, a host program no registry serves): the engine sets
 * currentActivity to the activity it runs in; here the host (an example or a test) sets it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
