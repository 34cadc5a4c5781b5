// Stand-in for Unity's UnityPlayerActivity: a plain Activity, so the game's activities run without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
