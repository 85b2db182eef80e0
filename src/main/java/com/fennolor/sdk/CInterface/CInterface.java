/*
 * A static bridge from the game's activity to the SDK. The constructor stores the activity in a
 * static field that init, onResume and onActivityResult then pass to SDKBase.getInstance, so it
 * must run before them. The other lifecycle calls only write a debug line, which LogUtil drops
 * unless SetDebug(true) was called.
 */
package com.fennolor.sdk.CInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.util.LogUtil;

/**
 * The game activity's entry to the SDK: it starts SDKBase's init and hands on the activity's
 * lifecycle.
 */
public class CInterface {

	private static final String TAG = "CInterface";
	private static Activity activity;

	public CInterface(Activity activity) {
		CInterface.activity = activity;
	}

	public static void SetDebug(boolean debug) {
		LogUtil.setDebug(debug);
	}

	public static void init(int type, String info) {
		LogUtil.i(TAG, "init " + type + " " + info);
		// On the first call getInstance builds the channel class; if unisdk.ini names none, it
		// throws IllegalStateException here.
		SDKBase.getInstance(activity).init();
	}

	public static void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreate");
	}

	public static void onStart() {
		LogUtil.d(TAG, "onStart");
	}

	public static void onRestart() {
		LogUtil.d(TAG, "onRestart");
	}

	public static void onResume() {
		// The null callback is passed on, and SDKBase skips it.
		SDKBase.getInstance(activity).onResume(null);
	}

	public static void onPause() {
		LogUtil.d(TAG, "onPause");
	}

	public static void onStop() {
		LogUtil.d(TAG, "onStop");
	}

	public static void onDestroy() {
		LogUtil.d(TAG, "onDestroy");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		SDKBase.getInstance(activity).onActivityResult(requestCode, resultCode, data, null);
	}

	public static void onNewIntent(Intent intent) {
		LogUtil.d(TAG, "onNewIntent");
	}
}
