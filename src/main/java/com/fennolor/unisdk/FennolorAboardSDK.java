/*
 * Adapts the common SDKBase lifecycle to FennoLorSDK calls for one channel. initImpl reads the
 * init Param map built by FennolorConfigReader and starts FennoLorSDK with primary and backup
 * server lists. Its listener turns result codes into initSucceed, a retried init or a login
 * through onLoginSuccess. Login, pay, share and event requests from the base class or customAction
 * are forwarded to FennoLorSDK, and pay results come back through pay_listener. onLoginSuccess
 * fills the static USER_NAME and showType fields that doPayImpl and the getShowType action read,
 * so both give empty strings until a login has succeeded.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.fennolor.nx.bilogutil.BiLogHelper;
import com.fennolor.sdk.commonsdk.ADLogUtils.ZLADLogUtils;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter that connects the common SDKBase flow to FennoLorSDK for channel 623, "szn". Its
 * config is read by FennolorConfigReader.
 */
public final class FennolorAboardSDK extends SDKBase
{
	
	private static final String TAG = FennolorAboardSDK.class.getName();

	//渠道ID
	private static final int CHANNEL_ID=623;
	//渠道的唯一名称
	private static final String CHANNEL_NAME = "szn";
	private static final String VERSION = "0.0.1";
	private BiLogHelper mBiLogHelper;
	/**
	 * Static, so the values onLoginSuccess sets are shared by every instance and last until the
	 * next login overwrites them. USER_NAME is sent with each pay request and forms the account
	 * user id.
	 */
	private static String USER_NAME = "";
	private static String showType = "";

	
	/*
	 * 获得渠道Id
	 */
	@Override
	public int getChannelId()
	{
			
		return CHANNEL_ID;
	}
	/*
	 * 获得渠道名称（平台名称）
	 */
	@Override
	public String getChannelName()
	{
		
		return CHANNEL_NAME;
	}
	
	@Override
	protected String getVersion()
	{
				
		return VERSION;
	}

	
	public String getChannelAppid()
	{
		
		// If the init config has no "appId" entry, get yields null and this call throws.
		return this.getInitConfig().get("appId").getStringValue();
	}
	
	@Override
	public String getPayInfo(String param)
	{
		
		return "";
	}
	
	@Override
	protected ConfigReader getConfigReader() {

		// A new reader is built on each call. The Param keys it produces are the names initImpl
		// and initAdLogs look up.
		return new FennolorConfigReader(getActivity());
	}
	/**
	 * Set only by initImpl and read again by onLoginSuccess to build the token, so it stays null
	 * until init has run.
	 */
	Map<String, Param> initParams = null;
	/**
	 * The first doLoginImpl call uses quickStart and every later one uses start. Nothing resets
	 * this flag, logout included.
	 */
	private boolean isFirstLogin = true;

	//初始化sdk
	@Override
	protected void initImpl()
	{
		LogUtil.i(TAG, "sdk init");
		mBiLogHelper = new BiLogHelper(getChannelId(), getChannelChildid());

		initParams = this.getInitConfig();
		// These keys, with http_agreement_url and kochavaId, are the ones FennolorConfigReader
		// reads with getString, which throws when a key is missing.
		final String APP_ID = initParams.get("appId").getStringValue();
		final String APP_KEY = initParams.get("appKey").getStringValue();
		final String sdkserver_address = initParams.get("server_oauth_url").getStringValue();
		final String sdkserver_back_address = initParams.get("server_back_url").getStringValue();
		final String strHostUrl = initParams.get("server_host_url").getStringValue();
		final String strHostBackUrl = initParams.get("server_host_back_url").getStringValue();

		// Primary address first, backup second. Both lists keep that order for FennoLorSDK.init.
		final ArrayList<String> urlArr = new ArrayList<String>();
		urlArr.add(sdkserver_address);
		urlArr.add(sdkserver_back_address);

		final ArrayList<String> hostArr = new ArrayList<String>();
		hostArr.add(strHostUrl);
		hostArr.add(strHostBackUrl);
		
		// -9999 asks for a second init, 0 carries a login result and 10000 means init finished.
		// Any other code is ignored.
		ZLCallbackListener callback = new ZLCallbackListener(){
			@Override
			public void onResponse(int code, String extraInfo) {
				switch (code) {
				// 返回-9999时再次调用init接口重新初始化SDK
				case -9999:
					// The retry listener has no -9999 case, so a second -9999 is ignored and each
					// initImpl call tries init at most twice.
					ZLCallbackListener initagain = new ZLCallbackListener(){
						@Override
						public void onResponse(int code, String extraInfo) {
							switch (code) {
							// code等于0为登录成功
							case 0:
								onLoginSuccess(code,extraInfo);
								break;
							case 10000: // 聚合SDK初始化成功
								LogUtil.d("fennolor", "init success from twice");
								// isInit keeps initSucceed to a single report even if 10000
								// arrives more than once.
								if (!isInit()) {
									initSucceed("sdk init success info");
								}
								break;
							default:
								break;
							}
						}
					};
					FennoLorSDK.init(getActivity(),initagain, APP_ID, APP_KEY, urlArr,hostArr);
                   break;
				// code等于0为登录成功
				case 0:
					// Code 0 on this init listener is treated as a login, and its extra JSON is
					// handed to onLoginSuccess.
					onLoginSuccess(code,extraInfo);
					break;
				case 10000: // 聚合SDK初始化成功
					LogUtil.d("fennolor", "init success from once");
					if (!isInit()) {
						initSucceed("sdk init success info");
					}
					break;
				default:
					break;
				}
			}
		};
		//设置用户协议的url
		FennoLorSDK.setAgreementUrl(initParams.get("http_agreement_url").getStringValue());
		// The same callback object receives every later event from this init, including login
		// results with code 0.
		FennoLorSDK.init(getActivity(), callback, APP_ID, APP_KEY, urlArr,hostArr);

		// 初始化Kochava
		String kochavaId = initParams.get("kochavaId").getStringValue();
		// An empty tracking id only logs an error. Init is not failed because of it.
		if (null != kochavaId && !kochavaId.equals("")) {
			FennoLorSDK.initKochavasdkWithAppId(kochavaId);
		}else{
			Log.e("fennolor", "kochava param config error");
		}

		Log.e(TAG, "channelid:"+getChannelId());
	}
	
	
	@Override
	protected void doLoginImpl()
	{
			
		LogUtil.i("fennolor", "user login");
		if (this.isFirstLogin)
		{
			FennoLorSDK.quickStart(getActivity());
			this.isFirstLogin = false;
		}	
		else
		{
			FennoLorSDK.start(getActivity());
		}		
	}
	
	//注销
	@Override
	protected void doLogoutImpl()
	{
		
		LogUtil.i(TAG, "user logout");		
		// Logout is reported as successful right away, with no FennoLorSDK call.
		this.logoutSucceed();
	}
	
	//支付回调
	ZLPayCallbackListener pay_listener =new  ZLPayCallbackListener(){

		@Override
		public void onResponse(int code, String billid, String orderid) {
			
			// Builds a one-element JSON array, for example one object holding billid b1 and
			// orderid o1. The same string is the result text for success, failure and cancel.
			Map<String, String> map = new HashMap<String ,String>();
			map.put("billid", billid);
			map.put("orderid", orderid);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray().put(0, new JSONObject(map));
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			// If building the array threw, jsonstring stays empty and the outcome is still
			// reported.
			String jsonstring = "";
			if(jsonArray!= null){
				jsonstring = jsonArray.toString();
			}
			
			// 8, 9 and 10 map to success, failure and cancel. Any other code is only logged, so
			// the base class gets no pay result for it.
			switch(code)
			{
			case 8:
				paySucceed(jsonstring);
				break;
			case 9:
				payFailed(jsonstring);
				break;
			case 10:
				payCancelled(jsonstring);
				break;
			default:
				Log.e(TAG,"pay call back error! billid = " + billid + " orderid = " + orderid );
			
			}
		}
		
	};	
	
	/**
	 * Price and server id are sent as decimal strings, so a price of 600 becomes "600". USER_NAME
	 * is empty if no login has succeeded. The result arrives later through pay_listener.
	 */
	protected void doPayImpl(OrderParams _orderParams)
	{
		
		LogUtil.i(TAG,"doPayImpl begin");
		String strNotifyUrl = "";
		try
		{
			// The order ext must be JSON with a "NotifyUrl" key. Bad JSON or a missing key reports
			// payFailed, and FennoLorSDK.pay is not called.
			JSONObject json_obj = new JSONObject(_orderParams.getExt());
            strNotifyUrl = json_obj.getString("NotifyUrl");
            FennoLorSDK.pay(getActivity(), _orderParams.getProductId(), _orderParams.getOrderNum(), Integer.toString(_orderParams.getPrice()),
                            "1", Integer.toString(_orderParams.getServerId()),
                            strNotifyUrl, USER_NAME, "", pay_listener);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			payFailed("pay failed info");
			return;
		}
		// Reached only when pay was started, because the JSON failure path returns early.
		LogUtil.i("fennolor", "doPayImpl end");
	}
	
	
	@Override
	public void submitUserInfo(SDKBase.UserInfoType userInfoType, final UserInfo userInfo, final SDKInterface.CompleteCallBack completeCallBack)
	{
		// On LOGIN, the role id goes to FennoLorSDK as a one-entry "RoleId" map. An empty or null
		// id is only logged.
		if (SDKBase.UserInfoType.LOGIN == userInfoType) {
			String strRoleId = userInfo.getRoleId();
			if (null != strRoleId && !strRoleId.equals("")) {
				HashMap<String, String> infoMap = new HashMap<String, String>();
				infoMap.put("RoleId", strRoleId);
				FennoLorSDK.submitExtendInfo(infoMap);
			}
			else {
				Log.e("fennolor", "submitExtendInfo RoleId can not found");
			}
		}
		// A level change is sent twice: once as a traced event, and once as a social log whose map
		// is, for lv "12", {level=12}.
		if (SDKBase.UserInfoType.ROLE_LEVEL_CHANGE == userInfoType) {
			if (userInfo != null && userInfo.getLv() != null) {
				FennoLorSDK.traceEvent("LevelAchieved", userInfo.getLv());
				Map<String,String> logparam = new HashMap<String, String>();
				logparam.put("level", userInfo.getLv());
				FennoLorSDK.addLoggerWihtFaceBook("LevelAchieved", logparam);
			}
		}		
		// The base class handling runs for every info type after the channel branches, and it
		// receives the completion callback.
		super.submitUserInfo(userInfoType, userInfo, completeCallBack);		
	}	
	
	@Override
	public boolean onKeyDown(int _actionCode, KeyEvent _action, SDKInterface.CompleteCallBack _callBack)
    {
        // Back returns false at once, so the base class never sees that key.
        if(_actionCode == KeyEvent.KEYCODE_BACK)
        	return false;
        return super.onKeyDown(_actionCode, _action, _callBack);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack _callback)
	{
		// The base class handles the result first, then FennoLorSDK gets the same result.
		super.onActivityResult(requestCode, resultCode, data, _callback);
		FennoLorSDK.handleActivityResult(requestCode, resultCode, data);		
	}
	
	@Override
	public String customAction(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack customActionCallback) {
		
        LogUtil.i(TAG, "call action " + functionName + "[" + params + "]");
		String result = "";
		// The first five actions are answered here and never reach the plugin or the base class.
		// The two support flags return "true", GetLoginType returns the channel name, and
		// userCenter and shareGameApp return "".
		if(functionName.equals("userCenter")){
			FennoLorSDK.startUserCenter();
		}
		else if(functionName.equals("isSupportUserCenter")) {
			result = "true";
		}
		else if(functionName.equals("isOverseas")) {
			result = "true";
		}
		else if(functionName.equals("GetLoginType")) {
			result = CHANNEL_NAME;
		}
		else if(functionName.equals("shareGameApp")) {
			shareApp(params);
		}
		else {
			// 以下三个动作执行后仍交给插件和父类处理
			if(functionName.equals("setSubmitExtendInfo")) {
				String strRoleId = params.get("RoleId");
				if (null != strRoleId && !strRoleId.equals("")) {
					HashMap<String, String> infoMap = new HashMap<String, String>();
					infoMap.put("RoleId", strRoleId);
					FennoLorSDK.submitExtendInfo(infoMap);
				}else
				{
					Log.e("fennolor", "submitExtendInfo RoleId can not found");
				}
			}
			else if (functionName.equals("traceEvent")) {
				String strEvent = params.get("event");
				String strValue = params.get("value");
				if (null != strEvent && !strEvent.equals("")) {
					// With an empty or missing value, the one-argument traceEvent is used. For
					// example, event "tutorial" alone is traced with no value.
					if (null != strValue && !strValue.equals("")) {
						FennoLorSDK.traceEvent(strEvent,strValue);
					}else{
						FennoLorSDK.traceEvent(strEvent);
					}
				}else{
			        Log.e("fennolor", "traceEvent key can not found");
				}
			}
			else  if(functionName.equals("facebookEvent")){
	            String strEvent = params.get("event");
	            if(null != strEvent && !strEvent.equals("")){
	                // The whole params map, including its "event" entry, is passed as the log
	                // parameters.
	                FennoLorSDK.addLoggerWihtFaceBook(strEvent,params);
	            }else{
	                Log.e("fennolor", "traceEvent key can not found");
	            }
	        }
			else if(functionName.equals("getAppId")) {
				return this.getChannelAppid();
			}
			else if(functionName.equals("getShowType")) {
				return showType;
			}
			else if(functionName.equals("submitAdsInfo")){
				submitAdsInfo(params);
				return "";
			}
			else if(functionName.equals("SharePicture")){
				sharePicture(params);
				return "";
			}
			/* 初始化上报sdk参数 */
			else if(functionName.equals("initAdLogs")){
				initAdLogs();
				return "";
			}
			/* 上报sdk上报函数 */
			else if(functionName.equals("googleAdwordsCustomAction")){
				googleAdwordsCustomAction(params);
				return "";
			}
			// A non-null plugin result is returned as is. Null means the plugin did not take the
			// name, and the base class is asked next.
			result = UnisdkInterfacePlugin.onCustomAction(this, this.getInitConfig(), this.getLoginConfig(), this.getPayConfig(),
					functionName, params, customActionCallback);
			if(result != null){
				return result;
			}
			result = super.customAction(functionName, params, customActionCallback);
		}
			
		return result;
	}

	
	@Override
	public void onResume( SDKInterface.CompleteCallBack _callBack)
	{
		super.onResume(_callBack);
	}
	
	private void initAdLogs(){
		// initAdbertSDK（渠道上报） 初始化参数
		String personal_adbert_gameId = this.getInitConfig().get("adbert_gameId").getStringValue();
		String personal_adbert_applyId = this.getInitConfig().get("adbert_applyId").getStringValue();
		ZLADLogUtils.getInstance().initAdbertSDK(getActivity(),personal_adbert_gameId,personal_adbert_applyId);
		// initGoogleAdwordsSDK（Google上报） 初始化参数
		String personal_adwords_conversionId = this.getInitConfig().get("adwords_conversionId").getStringValue();
		String personal_adwords_label = this.getInitConfig().get("adwords_label").getStringValue();
		String personal_adwords_value = this.getInitConfig().get("adwords_value").getStringValue();
		ZLADLogUtils.getInstance().initGoogleAdwordsSDK(getActivity(),personal_adwords_conversionId,personal_adwords_label,personal_adwords_value);
	}
	/* 分享接口 */
	private void shareApp(Map<String, String> params) {
		// 下述参数均为必传参数
		String imageUrl = params.get("imageUrl");	/*本地地址*/
		String title = params.get("title");	/* 分享的标题 */
		String	description = params.get("description");	/* 分享的描述 */
		String	targetUrl = params.get("targetUrl");
		String platform = params.get("platform");
		Log.i("fennolor", "share app");

		// A missing file is only logged. The share still goes on with the file URI.
		// Without an imageUrl, it stays null and the check below turns the share down.
		if (null != imageUrl) {
			File shareImage = new File(imageUrl);
			if (!shareImage.exists()) {
				Log.e("fennolor", "image file not exists!");
			} 
			// A file URI is never empty, so for a given imageUrl the check below passes.
			imageUrl = Uri.fromFile(shareImage).toString();	//传入image的uri
		}

		if (null != imageUrl && !imageUrl.equals("") && null != title && !title.equals("")
				&& null != description && !description.equals("") && null != targetUrl && !targetUrl.equals("")) {
			/* 构建分享的json */
			HashMap<String, String> infoMapJson = new HashMap<String, String>();
			infoMapJson.put("imageUrl", imageUrl);
			infoMapJson.put("title", title);
			infoMapJson.put("description", description);
			infoMapJson.put("targetUrl", targetUrl);

			Log.d("fennolor", "success call shareGame: " + imageUrl);
			
			// platform is not part of the check above, so any value other than "facebook" or "vk"
			// shares nothing and logs nothing. Both branches use callback request code 3002.
			if("facebook".equals(platform)){
				/* 传参：json、分享的平台（facebook or vk）、回调的请求码（自定义） */
				FennoLorSDK.shareGameAppWithType(infoMapJson,ThirdSDKUtils.PLATFORM_FB,3002);
			}else if("vk".equals(platform)){
				/* 传参：json、分享的平台（facebook or vk）、回调的请求码（自定义） */
				FennoLorSDK.shareGameAppWithType(infoMapJson,ThirdSDKUtils.PLATFORM_VK,3002);
			}
		}
		else {
			Log.e("fennolor", "share params error");
		}
	}

	private void sharePicture(Map<String, String> params) {
		String platform = params.get("platform");	/* 分享的平台 */
		String imageUrl = params.get("picture_path");	/*image本地地址*/
		String title = params.get("title");	/* 分享的标题 */
		// Only a missing title falls back to the app label. An empty title is kept and then fails
		// the check below, and so does a null label.
		if(title == null){
			title = getApplicationName();	/* 游戏名字 */
		}
		String	description = params.get("describe");	/* 分享的描述 */
		String	targetUrl = params.get("linkUrl");	/* 分享url */
		Log.i("fennolor", "share app");

		// Unlike shareApp, the picture path is passed on unchanged, not as a file URI. platform is
		// required here and sent straight through.
		if (null != platform && !platform.equals("") && null != imageUrl && !imageUrl.equals("") && null != title && !title.equals("")
				&& null != description && !description.equals("") && null != targetUrl && !targetUrl.equals("")) {
			/* 构建分享的json */
			HashMap<String, String> infoMapJson = new HashMap<String, String>();
			infoMapJson.put("imageUrl", imageUrl);
			infoMapJson.put("title", title);
			infoMapJson.put("description", description);
			infoMapJson.put("targetUrl", targetUrl);

			/* 传参：json、分享的平台、回调的请求码（自定义） */
			FennoLorSDK.shareGameAppWithType(infoMapJson,platform,3002);
		}
		else {
			Log.e("fennolor", "share params error");
		}
	}

	private void googleAdwordsCustomAction(Map<String, String> params) {
		// A null or empty map is rejected before anything is reported.
		if(params == null || params.size() == 0){
			Log.e(TAG, "googleAdwordsCustomAction params error!");
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		// The strings are copied into a String-to-Object map because that is the type the reporter
		// call takes.
		param.putAll(params);
		ZLADLogUtils.getInstance().onGoogleAdwordsReportWithConversionId(getActivity(),param);
	}

	/**
	 * Returns null when the package lookup throws or yields no info.
	 */
	private String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getActivity().getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
			if (applicationInfo != null) {
				return (String)packageManager.getApplicationLabel(applicationInfo);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void submitAdsInfo(Map<String, String> params) {
		String strType = params.get("type");
		String strPrice = params.get("price");
		// With no type, nothing is sent and nothing is logged. A price goes to both the traced
		// event and the social log under "price". Without one, both calls send the type alone, and
		// the social log gets a null map.
		if (null != strType && !strType.equals("")) {
			if (null != strPrice && !strPrice.equals("")) {
				FennoLorSDK.traceEvent(strType, strPrice);
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("price",strPrice);
				FennoLorSDK.addLoggerWihtFaceBook(strType,paramsMap);
			}else
			{
				FennoLorSDK.traceEvent(strType);
				FennoLorSDK.addLoggerWihtFaceBook(strType,null);

			}
		}
	}

	/**
	 * Expects extra JSON whose "accountinfo" value is itself a JSON string holding token, userid
	 * and showtype. A parse error, a missing key or a missing "appId" init entry reports
	 * loginFailed instead.
	 */
	private void onLoginSuccess(int code, String paramStr) {
		try {
			JSONObject jo = new JSONObject(paramStr);
			JSONObject accountInfo = new JSONObject(jo.getString("accountinfo"));
			String token = accountInfo.getString("token"); // 返回的token

			// USER_NAME is written before showtype is read, so if showtype is missing, the new
			// user id stays in place while the login fails.
			USER_NAME = accountInfo.getString("userid");
			showType = accountInfo.getString("showtype");

			// token
			this.getAccount().setToken(
					token + "$" + "sdk" + "$" + "1.0" + "$"
							+ initParams.get("appId").getStringValue());
			// With token t, userid u1 and appId a9, the account gets the token "t$sdk$1.0$a9" and
			// the user id "u1$szn".
			this.getAccount().setUserId(USER_NAME + "$" + CHANNEL_NAME);
			this.loginSucceed("");
		} catch (Exception e) {
			this.loginFailed("Login failed!");
			e.printStackTrace();
		}
	}

	ZLCallbackListener login_listener = new ZLCallbackListener(){

		@Override
		public void onResponse(int code, String extraInfo) {
			switch(code)
			{
			case -2:
				loginFailed("Login failed!");
				break;
			case 3:
				loginFailed("Login failed!");
				break;
			case 0:
				onLoginSuccess(code,extraInfo);
				break;
			default:
				break;
			}	
		}
	
	};	
	
}
