// Stand-in for Unity's player: the game's scripts are not here, so a message sent to them is logged.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + methodName + " " + message);
	}
}
