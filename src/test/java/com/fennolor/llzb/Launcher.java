package com.fennolor.llzb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: ZLPlayerActivity in Robolectric with the shipped assets, its log on the
 * console. Not a test, so the default test run leaves it out; run it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(ZLPlayerActivity.class).setup();
	}
}
