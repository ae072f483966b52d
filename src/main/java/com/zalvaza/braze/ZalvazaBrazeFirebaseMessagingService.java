/*
 * Firebase messaging service that sends new tokens only to the host receiver, without calling the
 * parent's onNewToken. Non-Braze messages go to the parent class, and Braze pushes are handled
 * only when collection is authorized.
 */
package com.zalvaza.braze;

import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public final class ZalvazaBrazeFirebaseMessagingService extends BrazeFirebaseMessagingService
{
    @Override
    public void onNewToken(String token)
    {
        CoreFirebaseTokenForwarder.forward(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        if (!BrazeFirebaseMessagingService.isBrazePushNotification(remoteMessage))
        {
            super.onMessageReceived(remoteMessage);
            return;
        }
        // An unauthorized Braze push is dropped without reaching the parent class.
        if (!BrazeCollectionAuthorizationStore.isCollectionAuthorized(this))
        {
            return;
        }
        BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage);
    }
}
