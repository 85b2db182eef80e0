/*
 * Checks that each ZLADLogUtils call returns false when an argument is missing or empty and true
 * once every argument is given. It uses the shared singleton together with the activity started by
 * StartedGame.
 */
package com.fennolor.sdk.commonsdk.ADLogUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.fennolor.llzb.StartedGame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ZLADLogUtilsTest extends StartedGame {

	@Test
	public void eachReportNeedsItsArguments() {
		ZLADLogUtils ad = ZLADLogUtils.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();

		// An empty first id fails, and so does a null context even with both ids given.
		assertFalse(ad.initAdbertSDK(activity, "", "2001"));
		assertFalse(ad.initAdbertSDK(null, "1001", "2001"));
		assertTrue(ad.initAdbertSDK(activity, "1001", "2001"));

		// A null last argument fails, while "1.00" passes.
		assertFalse(ad.initGoogleAdwordsSDK(activity, "123", "purchase", null));
		assertTrue(ad.initGoogleAdwordsSDK(activity, "123", "purchase", "1.00"));

		assertFalse(ad.onResumeRegisterReferrer(activity, null));
		assertTrue(ad.onResumeRegisterReferrer(activity, Uri.parse("warship://open?referrer=ad")));

		assertFalse(ad.onResumeEnableAutomatedUsageReporting(activity, ""));
		assertTrue(ad.onResumeEnableAutomatedUsageReporting(activity, "123"));

		// An empty params map fails, and one entry is enough to pass.
		assertFalse(ad.onGoogleAdwordsReportWithConversionId(activity, params));
		params.put("screen", "shop");
		assertTrue(ad.onGoogleAdwordsReportWithConversionId(activity, params));
	}
}
