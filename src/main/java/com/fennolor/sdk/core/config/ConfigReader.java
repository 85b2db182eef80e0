package com.fennolor.sdk.core.config;

import android.content.Context;

import com.fennolor.llzb.ZLPlayerActivity;
import com.fennolor.sdk.core.param.Param;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads unisdk.ini from the assets and hands its "init", "login" and "pay" sections to the
 * channel's reader.
 */
public abstract class ConfigReader {

	public static final String CONFIG_FILE = "unisdk.ini";

	protected Context context;
	private JSONObject config;

	public ConfigReader(Context context) {
		this.context = context;
	}

	/** The whole config; an empty object when the file is missing. */
	public static JSONObject readConfig(Context context) throws JSONException {
		String text = ZLPlayerActivity.readFile(context, CONFIG_FILE);
		return text == null ? new JSONObject() : new JSONObject(text);
	}

	public Map<String, Param> readInitParams() throws JSONException {
		return readChannelInitParams(section("init"));
	}

	public Map<String, Param> readLoginParams() throws JSONException {
		return readChannelLoginParams(section("login"));
	}

	public Map<String, Param> readPayParams() throws JSONException {
		return readChannelPayParams(section("pay"));
	}

	/** A missing section reads as an empty one. */
	private JSONObject section(String name) throws JSONException {
		if (config == null) {
			config = readConfig(context);
		}
		JSONObject section = config.optJSONObject(name);
		return section == null ? new JSONObject() : section;
	}

	protected abstract Map<String, Param> readChannelInitParams(JSONObject paramInfo) throws JSONException;

	protected abstract Map<String, Param> readChannelLoginParams(JSONObject paramInfo) throws JSONException;

	protected abstract Map<String, Param> readChannelPayParams(JSONObject paramInfo) throws JSONException;
}
