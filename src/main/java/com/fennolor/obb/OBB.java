/*
 * Builds the path the main expansion file should have from the installed version code and package
 * name, and only logs whether it exists. Nothing is returned or kept, and missing package info is
 * logged rather than thrown.
 */
package com.fennolor.obb;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

/**
 * Finds the app's main expansion file, main.<versionCode>.<package>.obb in its OBB folder.
 */
public class OBB {

	private static final String TAG = "OBB";

	public OBB(Activity activity) {
		try {
			int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			// For example, version code 12 and package a.b give main.12.a.b.obb.
			File file = new File(activity.getObbDir(), "main." + versionCode + "." + activity.getPackageName() + ".obb");
			Log.i(TAG, file + (file.exists() ? " is there" : " is not there"));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no package info: " + e.getMessage());
		}
	}
}
