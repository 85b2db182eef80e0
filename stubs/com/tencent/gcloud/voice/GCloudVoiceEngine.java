// Stand-in for Tencent GCloud voice: no voice engine runs, the call is logged.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {

	private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

	public static GCloudVoiceEngine getInstance() {
		return instance;
	}

	public void init(Context context, Activity activity) {
		Log.i("GCloudVoiceEngine", "init " + activity.getLocalClassName());
	}
}
