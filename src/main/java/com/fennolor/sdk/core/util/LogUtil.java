package com.fennolor.sdk.core.util;

import android.util.Log;

/**
 * The SDK's log. Info lines are always written; debug lines only while the debug switch is on.
 */
public class LogUtil {

	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
}
