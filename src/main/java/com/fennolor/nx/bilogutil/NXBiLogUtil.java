package com.fennolor.nx.bilogutil;

import android.content.Context;
import android.util.Log;

/**
 * Keeps where the BI log goes: its main and backup URL and the app id. Nothing here sends a log.
 */
public class NXBiLogUtil {

	private static Context context;
	private static String mainUrl;
	private static String backupUrl;
	private static String appId;

	public static void bilogInit(Context appContext, String url1, String url2, String nAppID) {
		context = appContext;
		mainUrl = url1;
		backupUrl = url2;
		appId = nAppID;
		Log.i("NXBiLogUtil", "bilogInit app " + appId + " " + mainUrl + " backup " + backupUrl);
	}
}
