// Stand-in for the Adbert ad reporter: nothing is reported, the call is logged.
package com.adbert;

import android.app.Activity;
import android.util.Log;

public class AdbertTrace {

	public static void send(Activity activity, String gameId, String applyId) {
		Log.i("AdbertTrace", "send " + gameId + " " + applyId);
	}
}
