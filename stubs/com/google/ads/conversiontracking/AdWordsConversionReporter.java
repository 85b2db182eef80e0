// Stand-in for Google's AdWords conversion reporter: nothing is reported, the calls are logged.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
		Log.i("AdWordsConversion", "reportWithConversionId " + conversionId + " " + label + " " + value + " " + repeatable);
	}

	public static void registerReferrer(Context context, Uri uri) {
		Log.i("AdWordsConversion", "registerReferrer " + uri);
	}
}
