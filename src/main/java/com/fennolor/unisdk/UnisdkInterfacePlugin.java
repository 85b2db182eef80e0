package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * The project's own custom actions, asked after the channel's. This channel adds none, so every
 * action goes on to SDKBase.
 */
public class UnisdkInterfacePlugin {

	/** The answer to an action, or null for an action answered nowhere here. */
	public static String onCustomAction(SDKBase sdk, Map<String, Param> initConfig, Map<String, Param> loginConfig,
			Map<String, Param> payConfig, String functionName, HashMap<String, String> params,
			SDKInterface.CustomActionCallBack callBack) {
		return null;
	}
}
