// Stand-in for the overseas account-and-payment SDK: it talks to no server. Init succeeds, sign-in
// signs in this device's guest, pay never answers paid, and the other calls are logged.
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FennoLorSDK {

	private static final String TAG = "FennoLorSDK";
	public static final int INIT_SUCCESS = 10000;
	public static final int LOGIN_SUCCESS = 0;
	public static final int PAY_FAILED = 9;

	private static Context context;
	/** The listener init was given: sign-in results go to it. */
	private static ZLCallbackListener listener;

	public static void init(Activity activity, ZLCallbackListener callback, String appId, String appKey,
			ArrayList<String> urls, ArrayList<String> hosts) {
		Log.i(TAG, "init appId=" + appId + " urls=" + urls + " hosts=" + hosts);
		context = activity.getApplicationContext();
		listener = callback;
		callback.onResponse(INIT_SUCCESS, "");
	}

	public static void setAgreementUrl(String url) {
		Log.i(TAG, "setAgreementUrl " + url);
	}

	public static void initKochavasdkWithAppId(String kochavaId) {
		Log.i(TAG, "initKochavasdkWithAppId " + kochavaId);
	}

	public static void quickStart(Activity activity) {
		signInGuest(activity, "quickStart");
	}

	public static void start(Activity activity) {
		signInGuest(activity, "start");
	}

	/** This device's guest keeps its user id; each sign-in gets a new token. */
	private static void signInGuest(Activity activity, String how) {
		SharedPreferences prefs = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String userId = prefs.getString("guest", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("guest", userId).apply();
		}
		try {
			JSONObject account = new JSONObject().put("token", UUID.randomUUID().toString())
					.put("userid", userId).put("showtype", "guest");
			Log.i(TAG, how + " signs in guest " + userId);
			listener.onResponse(LOGIN_SUCCESS, new JSONObject().put("accountinfo", account.toString()).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void pay(Activity activity, String productId, String orderNum, String price, String count,
			String serverId, String notifyUrl, String user, String ext, ZLPayCallbackListener callback) {
		Log.i(TAG, "pay " + productId + " order " + orderNum + " price " + price + " x" + count + " server " + serverId
				+ " notify " + notifyUrl + " user " + user + ": no billing here");
		callback.onResponse(PAY_FAILED, "", orderNum);
	}

	public static void submitExtendInfo(HashMap<String, String> info) {
		Log.i(TAG, "submitExtendInfo " + info);
	}

	public static void traceEvent(String event) {
		Log.i(TAG, "traceEvent " + event);
	}

	public static void traceEvent(String event, String value) {
		Log.i(TAG, "traceEvent " + event + " " + value);
	}

	public static void addLoggerWihtFaceBook(String event, Map<String, String> params) {
		Log.i(TAG, "addLoggerWihtFaceBook " + event + " " + params);
	}

	public static void startUserCenter() {
		Log.i(TAG, "startUserCenter");
	}

	public static void shareGameAppWithType(HashMap<String, String> info, String platform, int requestCode) {
		Log.i(TAG, "shareGameAppWithType " + platform + " " + requestCode + " " + info);
	}

	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "handleActivityResult " + requestCode + " " + resultCode);
	}

	/** The app's string resource of that name. */
	public static String getResourceString(String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
