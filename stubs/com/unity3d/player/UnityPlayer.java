// Stand-in for Unity's UnityPlayer: UnitySendMessage logs "object.method message" under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * No GameObject receives the message, unlike Unity, which calls the named method on the named
     * object.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + " " + message);
    }
}
