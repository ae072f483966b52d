// Stand-in for Unity's player (com.unity3d.player), which hosts the plug-ins in the real game.
// It keeps the current activity and writes each message sent to C# as one log line (tag "Unity").
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
