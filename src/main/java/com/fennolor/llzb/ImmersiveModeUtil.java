package com.fennolor.llzb;

import android.app.Activity;
import android.view.View;

/**
 * Hides the navigation and status bars in immersive sticky mode.
 */
public class ImmersiveModeUtil {

	public static void start(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/** The bars come back while the activity is away, so they are hidden again. */
	public static void onResume(Activity activity) {
		start(activity);
	}
}
