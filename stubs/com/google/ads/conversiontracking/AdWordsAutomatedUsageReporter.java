// Stand-in for Google's AdWords usage reporter: nothing is reported, the call is logged.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {

	public static void enableAutomatedUsageReporting(Context context, String conversionId) {
		Log.i("AdWordsUsage", "enableAutomatedUsageReporting " + conversionId);
	}
}
