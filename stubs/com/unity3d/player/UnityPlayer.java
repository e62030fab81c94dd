/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: holds the current activity and
 * logs each message the Java side sends to a Unity GameObject (tag "Unity"), so a run shows what
 * Unity got.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	/** Set by UnityPlayerActivity when it is created. */
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
