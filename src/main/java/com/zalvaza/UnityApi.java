package com.zalvaza;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/** Unity's side of the plug-ins. */
public final class UnityApi {

    private UnityApi() {
    }

    /** Returns the activity that Unity runs in. */
    public static Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }
}
