package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the channel sections of the config into Param maps keyed by the names FennolorAboardSDK
 * looks up.
 */
public class FennolorConfigReader extends ConfigReader
{	
	public static int CHANNEL_APPID;	
	public static String CHANNEL_APPKEY;
	
	public FennolorConfigReader(Context paramContext) {
		super(paramContext);
	}

	/**
	 * getString throws if any of the eight keys is missing, so the whole init config read fails.
	 * appId and appKey are stored under "channel_"-prefixed Param names. Any other key is copied
	 * as given.
	 */
	@Override
	protected Map<String, Param> readChannelInitParams(JSONObject _paramInfo)throws JSONException {
		
		Map<String, Param> map = new HashMap<String , Param>();
		String strAppid = _paramInfo.getString("appId");		
		Param param = new Param("channel_appId", strAppid, true);		
		map.put("appId",param);
		
		// Kept in a static as well, so it holds the value from the latest read.
		CHANNEL_APPKEY = _paramInfo.getString("appKey");
		Param param1 = new Param("channel_appKey", CHANNEL_APPKEY, true);
		map.put("appKey",param1);

		String strOauthUrl = _paramInfo.getString("server_oauth_url");
		map.put("server_oauth_url", new Param("server_oauth_url", strOauthUrl, true));

		String strBackUrl = _paramInfo.getString("server_back_url");
		map.put("server_back_url", new Param("server_back_url", strBackUrl, true));

		String strHostUrl = _paramInfo.getString("server_host_url");
		map.put("server_host_url", new Param("server_host_url", strHostUrl, true));

		String strHostBackUrl = _paramInfo.getString("server_host_back_url");
		map.put("server_host_back_url", new Param("server_host_back_url", strHostBackUrl, true));

		String strKochavaId = _paramInfo.getString("kochavaId");
		map.put("kochavaId", new Param("kochavaId", strKochavaId, true));

        String strHttpAgreement = _paramInfo.getString("http_agreement_url");
        map.put("http_agreement_url", new Param("http_agreement_url",strHttpAgreement, true));

		// The section's other keys (the ad reporters' ids) are copied as given.
		for(Iterator<String> key_iter = _paramInfo.keys();key_iter.hasNext();)
		{
			String key = key_iter.next();
			if (!map.containsKey(key)) {
				map.put(key, new Param(key, _paramInfo.getString(key), true));
			}
		}
		
		return map;
	}

	/**
	 * Copies every key as given, with each value read as a string. Nothing is required here.
	 */
	@Override
	protected Map<String, Param> readChannelLoginParams( JSONObject _paramInfo)throws JSONException
	{
				
		Map<String, Param> map = new HashMap<String , Param>();
		
		for(Iterator<String> param_iter = _paramInfo.keys();param_iter.hasNext();)
		{
			String param = param_iter.next();
			map.put(param,  new Param(param, _paramInfo.getString(param), true));
		}		
		
		return map;
	}

	/**
	 * Same copy-all rule as the login params.
	 */
	@Override
	protected Map<String, Param> readChannelPayParams(JSONObject _paramInfo)throws JSONException
	{		
		
		
		Map<String, Param> map = new HashMap<String , Param>();		
		for(Iterator<String> param_iter = _paramInfo.keys();param_iter.hasNext();)
		{
			String param = param_iter.next();
			map.put(param,  new Param(param, _paramInfo.getString(param), true));
		}		
		
		return map;
	}
}
