// Stand-in for Google's AdWords remarketing reporter: nothing is reported, the call is logged.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AdWordsRemarketingReporter {

	public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParams) {
		Log.i("AdWordsRemarketing", "reportWithConversionId " + conversionId + " " + customParams);
	}
}
