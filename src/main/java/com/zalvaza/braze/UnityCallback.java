/*
 * Forwards a string message to a named method on a Unity game object.
 */
package com.zalvaza.braze;

import com.unity3d.player.UnityPlayer;

final class UnityCallback
{
    private UnityCallback() { }

    static void send(String gameObject, String method, String message)
    {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
