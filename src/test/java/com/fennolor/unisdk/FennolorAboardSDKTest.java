/*
 * Drives the FennolorAboardSDK channel the way the game does, through the SDKBase instance that
 * SDKBase.getInstance returns for the started activity. The FennoLorSDK stub answers each call and
 * logs it under its tag. The tests then check the log lines through logged(tag) and the UniSDK
 * messages through sentToGame(). They also feed results straight into the listener that init
 * registered, to act as the SDK answering. Every test runs on a freshly fetched instance, so each
 * one sees the state that earlier setup left behind.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fennolor.llzb.StartedGame;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The channel's calls, made on SDKBase.getInstance(activity) as the game makes them. */
public class FennolorAboardSDKTest extends StartedGame {

	private SDKBase sdk;

	@Before
	public void getSdk() {
		sdk = SDKBase.getInstance(activity);
	}

	private static ZLCallbackListener sdkListener() throws Exception {
		// The stub's init stores its callback in this static field, so calling onResponse on it
		// acts as the SDK reporting an init or login result.
		return (ZLCallbackListener) getStatic(FennoLorSDK.class, "listener");
	}

	private static String last(List<String> messages) {
		// An empty list makes get(-1) throw IndexOutOfBoundsException, which fails the test rather
		// than passing it.
		return messages.get(messages.size() - 1);
	}

	@Test
	public void initIsRetriedOnceAfterMinus9999() throws Exception {
		assertTrue(sdk.isInit());
		// The prefix "init " with its space matches the stub's "init appId=..." line but not
		// "initKochavasdkWithAppId", so only real init calls are counted.
		assertEquals(1, logged("FennoLorSDK").stream().filter(m -> m.startsWith("init ")).count());
		sdkListener().onResponse(-9999, "");
		assertEquals(2, logged("FennoLorSDK").stream().filter(m -> m.startsWith("init ")).count());
		// A second -9999 must not start a third init, so the channel retries once and then stops.
		sdkListener().onResponse(-9999, "");
		assertEquals(2, logged("FennoLorSDK").stream().filter(m -> m.startsWith("init ")).count());
	}

	@Test
	public void emptyKochavaIdIsNotPassedOn() {
		sdk.getInitConfig().put("kochavaId", new Param("kochavaId", "", true));
		sdk.init();
		assertTrue(logged("fennolor").contains("kochava param config error"));
		// Exactly one Kochava start is expected across both inits, so the re-init with the blank
		// id must not add one.
		assertEquals(1, logged("FennoLorSDK").stream().filter(m -> m.startsWith("initKochavasdkWithAppId")).count());
	}

	@Test
	public void aMissingInitKeyFailsTheRead() {
		FennolorConfigReader reader = new FennolorConfigReader(activity);
		assertThrows(JSONException.class, () -> reader.readChannelInitParams(new JSONObject("{\"appId\": \"1\"}")));
	}

	@Test
	public void loginSendsTheAccountToTheGame() throws Exception {
		sdk.login();
		sdk.login();
		List<String> sdkLog = logged("FennoLorSDK");
		// The first login uses quickStart and the second uses start, so the channel switches call
		// after its first sign-in.
		assertTrue(sdkLog.get(sdkLog.size() - 2).startsWith("quickStart signs in guest "));
		assertTrue(last(sdkLog).startsWith("start signs in guest "));

		String login = last(sentToGame());
		assertTrue(login.startsWith("UniSDK.OnLoginSucceed "));
		JSONObject account = new JSONObject(login.substring("UniSDK.OnLoginSucceed ".length()));
		assertEquals(sdk.getAccount().getToken(), account.getString("token"));
		// The token ends in the app id 1001 and the userid ends in szn, the same values that
		// getAppId and GetLoginType answer below.
		assertTrue(account.getString("token").endsWith("$sdk$1.0$1001"));
		assertTrue(account.getString("userid").endsWith("$szn"));
		assertEquals("guest", sdk.customAction("getShowType", new HashMap<String, String>(), null));

		// A success code 0 whose body has no accountinfo must still end as OnLoginFailed.
		sdkListener().onResponse(0, "{}");
		assertEquals("UniSDK.OnLoginFailed Login failed!", last(sentToGame()));
	}

	@Test
	public void logoutIsReported() {
		sdk.logout();
		// The trailing space shows a message body that is empty.
		assertEquals("UniSDK.OnLogoutSucceed ", last(sentToGame()));
	}

	/** The last message was method, with billid and orderid. */
	private static void assertPayResult(String method, String billid, String orderid) throws JSONException {
		// The limit of 2 keeps any spaces inside the JSON in message[1], for example
		// "UniSDK.OnPaySucceed [{...}]".
		String[] message = last(sentToGame()).split(" ", 2);
		assertEquals("UniSDK." + method, message[0]);
		JSONObject result = new JSONArray(message[1]).getJSONObject(0);
		assertEquals(billid, result.getString("billid"));
		assertEquals(orderid, result.getString("orderid"));
	}

	@Test
	public void payResultsReachTheGame() throws JSONException {
		// The stub's pay answers PAY_FAILED (9) with an empty billid, so the failure reaches the
		// game as a result array for o-1.
		sdk.pay(new OrderParams("gem60", "o-1", 99, 3, "{\"NotifyUrl\": \"http://127.0.0.1:8080/notify\"}"));
		assertPayResult("OnPayFailed", "", "o-1");

		sdk.pay(new OrderParams("gem60", "o-2", 99, 3, "{}"));
		// With no NotifyUrl in the ext JSON, the failure comes through as plain text with no
		// result array.
		assertEquals("UniSDK.OnPayFailed pay failed info", last(sentToGame()));

		FennolorAboardSDK channel = (FennolorAboardSDK) sdk;
		// Code 8 maps to OnPaySucceed and code 10 to OnPayCancelled.
		channel.pay_listener.onResponse(8, "b-3", "o-3");
		assertPayResult("OnPaySucceed", "b-3", "o-3");
		channel.pay_listener.onResponse(10, "b-4", "o-4");
		assertPayResult("OnPayCancelled", "b-4", "o-4");
	}

	@Test
	public void submitUserInfoReportsTheRoleAndCompletes() {
		final int[] completed = {0};
		sdk.submitUserInfo(SDKBase.UserInfoType.LOGIN, new UserInfo("r-7", "3"), () -> completed[0]++);
		sdk.submitUserInfo(SDKBase.UserInfoType.ROLE_LEVEL_CHANGE, new UserInfo("r-7", "4"), () -> completed[0]++);
		// Both completion callbacks have run before submitUserInfo returns, since the count is
		// checked right after.
		assertEquals(2, completed[0]);
		List<String> sdkLog = logged("FennoLorSDK");
		assertTrue(sdkLog.contains("submitExtendInfo {RoleId=r-7}"));
		// The level change reports the new level, 4, both as a traced event and as a Facebook
		// event.
		assertTrue(sdkLog.contains("traceEvent LevelAchieved 4"));
		assertTrue(sdkLog.contains("addLoggerWihtFaceBook LevelAchieved {level=4}"));
	}

	@Test
	public void customActionsAreAnswered() {
		HashMap<String, String> none = new HashMap<String, String>();
		assertEquals("true", sdk.customAction("isOverseas", none, null));
		assertEquals("szn", sdk.customAction("GetLoginType", none, null));
		assertEquals("1001", sdk.customAction("getAppId", none, null));

		assertEquals("", sdk.customAction("initAdLogs", none, null));
		// initAdLogs answers an empty string and starts the Adbert and AdWords conversion reports,
		// which the stubs log.
		assertEquals("send 1001 2001", last(logged("AdbertTrace")));
		assertEquals("reportWithConversionId 123456789 purchase 1.00 false", last(logged("AdWordsConversion")));

		assertEquals("", sdk.customAction("noSuchAction", none, null));
		assertEquals("no answer for action noSuchAction", last(logged("SDKBase")));
		// An action the channel does not know is answered by SDKBase and is never passed on to
		// FennoLorSDK.
		assertFalse(logged("FennoLorSDK").stream().anyMatch(m -> m.contains("noSuchAction")));
	}
}
