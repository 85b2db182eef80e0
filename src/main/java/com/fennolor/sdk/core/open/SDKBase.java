package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common SDK flow. The game calls init, login, logout, pay and the rest on getInstance(activity);
 * the channel class that unisdk.ini names does the work, and each result goes to the game's
 * GAME_OBJECT through UnityPlayer.UnitySendMessage.
 */
public abstract class SDKBase {

	public enum UserInfoType {
		LOGIN,
		ROLE_LEVEL_CHANGE
	}

	/** The Unity object whose methods get the results. */
	public static final String GAME_OBJECT = "UniSDK";
	private static final String TAG = "SDKBase";

	private static SDKBase instance = null;

	private Activity activity;
	private String channelChildid;
	private boolean init = false;
	private final Account account = new Account();
	private Map<String, Param> initConfig;
	private Map<String, Param> loginConfig;
	private Map<String, Param> payConfig;

	/**
	 * Made on the first call, of the class named by "channelClass" in unisdk.ini; later calls return
	 * that instance.
	 */
	public static synchronized SDKBase getInstance(Activity activity) {
		if (instance == null) {
			try {
				JSONObject config = ConfigReader.readConfig(activity);
				SDKBase sdk = (SDKBase) Class.forName(config.getString("channelClass")).getDeclaredConstructor().newInstance();
				sdk.activity = activity;
				sdk.channelChildid = config.optString("channelChildId");
				instance = sdk;
			} catch (Exception e) {
				throw new IllegalStateException(ConfigReader.CONFIG_FILE + " names no channel class", e);
			}
		}
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getChannelChildid() {
		return channelChildid;
	}

	public boolean isInit() {
		return init;
	}

	public Account getAccount() {
		return account;
	}

	public Map<String, Param> getInitConfig() {
		readConfig();
		return initConfig;
	}

	public Map<String, Param> getLoginConfig() {
		readConfig();
		return loginConfig;
	}

	public Map<String, Param> getPayConfig() {
		readConfig();
		return payConfig;
	}

	/** Read once; a section that fails to read leaves it and the ones after it empty. */
	private void readConfig() {
		if (initConfig != null) {
			return;
		}
		initConfig = new HashMap<String, Param>();
		loginConfig = new HashMap<String, Param>();
		payConfig = new HashMap<String, Param>();
		ConfigReader reader = getConfigReader();
		try {
			initConfig = reader.readInitParams();
			loginConfig = reader.readLoginParams();
			payConfig = reader.readPayParams();
		} catch (JSONException e) {
			Log.e(TAG, ConfigReader.CONFIG_FILE + " error: " + e.getMessage());
		}
	}

	public abstract int getChannelId();

	public abstract String getChannelName();

	protected abstract String getVersion();

	public abstract String getPayInfo(String param);

	protected abstract ConfigReader getConfigReader();

	protected abstract void initImpl();

	protected abstract void doLoginImpl();

	protected abstract void doLogoutImpl();

	protected abstract void doPayImpl(OrderParams orderParams);

	/** Without its init config the channel is not started. */
	public void init() {
		LogUtil.i(TAG, "init channel " + getChannelName() + " " + getVersion());
		if (getInitConfig().isEmpty()) {
			Log.e(TAG, "no init config, the channel is not started");
			return;
		}
		initImpl();
	}

	public void login() {
		doLoginImpl();
	}

	public void logout() {
		doLogoutImpl();
	}

	public void pay(OrderParams orderParams) {
		doPayImpl(orderParams);
	}

	protected void initSucceed(String info) {
		init = true;
		sendToGame("OnInitSucceed", info);
	}

	/** The game gets the account's user id and token. */
	protected void loginSucceed(String info) {
		Map<String, String> login = new HashMap<String, String>();
		login.put("userid", account.getUserId());
		login.put("token", account.getToken());
		sendToGame("OnLoginSucceed", new JSONObject(login).toString());
	}

	protected void loginFailed(String info) {
		sendToGame("OnLoginFailed", info);
	}

	protected void logoutSucceed() {
		sendToGame("OnLogoutSucceed", "");
	}

	protected void paySucceed(String info) {
		sendToGame("OnPaySucceed", info);
	}

	protected void payFailed(String info) {
		sendToGame("OnPayFailed", info);
	}

	protected void payCancelled(String info) {
		sendToGame("OnPayCancelled", info);
	}

	private void sendToGame(String method, String message) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
	}

	public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo, SDKInterface.CompleteCallBack completeCallBack) {
		complete(completeCallBack);
	}

	/** The channel declines the key, so the game handles it. */
	public boolean onKeyDown(int keyCode, KeyEvent event, SDKInterface.CompleteCallBack callBack) {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack callBack) {
		complete(callBack);
	}

	public void onResume(SDKInterface.CompleteCallBack callBack) {
		complete(callBack);
	}

	/** Answers "" for an action that no channel answers. */
	public String customAction(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
		LogUtil.i(TAG, "no answer for action " + functionName);
		return "";
	}

	private void complete(SDKInterface.CompleteCallBack callBack) {
		if (callBack != null) {
			callBack.onComplete();
		}
	}

	/** The signed-in account; the channel sets its user id and token. */
	public static class Account {

		private String userId = "";
		private String token = "";

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
