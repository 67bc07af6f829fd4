package ru.rustore.unitysdk.core

import android.app.Activity
import com.unity3d.player.UnityPlayer

/** Gives the Unity plug-ins the activity the Unity player holds as current. */
object PlayerProvider {
    @JvmStatic
    fun getCurrentActivity(): Activity = UnityPlayer.currentActivity
}
