/*
 * A base for Robolectric tests. Before each test it clears SDKBase's static singleton by
 * reflection and then starts ZLPlayerActivity, so every test gets a new SDK instance rather than
 * one still tied to an earlier test's activity. The helpers read log lines by tag after running
 * the tasks posted to the main looper.
 */
package com.fennolor.llzb;

import com.fennolor.sdk.core.open.SDKBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Each test starts ZLPlayerActivity as the app does, with a new SDK instance. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGame {

	protected ZLPlayerActivity activity;

	@Before
	public void startGame() throws Exception {
		// Without this, getInstance would return the previous test's instance, which still holds
		// that test's activity.
		setStatic(SDKBase.class, "instance", null);
		// The fresh instance is made here: setup runs the activity through create, start and
		// resume, which reads unisdk.ini again.
		activity = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
	}

	/** What the SDK sent to the game ("object.method message"), in order. */
	protected static List<String> sentToGame() {
		return logged("UnityPlayer");
	}

	protected static List<String> logged(String tag) {
		// Runs the posted main-looper work first, so messages sent from posted tasks are already
		// logged.
		ShadowLooper.idleMainLooper();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// A line that starts with "UnitySendMessage " loses that prefix, so it reads as
			// "UniSDK.OnInitSucceed ..."; any other line is kept whole.
			messages.add(item.msg.replaceFirst("^UnitySendMessage ", ""));
		}
		return messages;
	}

	protected static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
