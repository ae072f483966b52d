package com.calvolia.plugins.firebase.messaging;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Hands Firebase messaging events to Unity through UnitySendMessage. Core finds this class by name.
 */
public class FirebaseMessagingReceiver {
    private static final String TAG = "FirebaseMessaging";
    private static final String UNITY_GAME_OBJECT = "FirebaseMessagingComponent";
    private static final String UNITY_ON_NEW_TOKEN = "OnNewToken";

    public FirebaseMessagingReceiver() {
    }

    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken");
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_NEW_TOKEN, token);
    }
}
