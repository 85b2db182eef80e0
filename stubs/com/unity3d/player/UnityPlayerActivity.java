// Stand-in for Unity's player activity: the engine is not here, so the game's activity runs on a
// plain Android activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
