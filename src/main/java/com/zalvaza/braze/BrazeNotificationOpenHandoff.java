/*
 * Holds a notification-open payload until it can be delivered to Unity. captureIntent moves the
 * marked payload out of the intent into a single pending slot, and deliverIfAvailable later sends
 * it and clears the slot. Both methods do nothing while the gate is closed.
 */
package com.zalvaza.braze;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public final class BrazeNotificationOpenHandoff
{
    static final String MARKER = "zalvaza_braze_notification_open";
    static final String PAYLOAD = "zalvaza_braze_notification_payload";
    private static final String GAME_OBJECT = "Zalvaza.Braze.CallbackReceiver";
    private static final String CALLBACK = "OnBrazePushOpened";
    private static final AtomicReference<String> PENDING = new AtomicReference<>();

    private BrazeNotificationOpenHandoff() { }

    public static void captureIntent(Intent intent)
    {
        if (!BrazeLifecycleGate.isEnabled() || intent == null || !intent.getBooleanExtra(MARKER, false))
        {
            return;
        }
        String payload = intent.getStringExtra(PAYLOAD);
        if (payload != null && !payload.isEmpty())
        {
            // Only the latest payload is kept, so a newer capture overwrites one that has not yet
            // been delivered.
            PENDING.set(payload);
        }
        // With the marker removed, a later capture of the same intent returns early.
        intent.removeExtra(MARKER);
        intent.removeExtra(PAYLOAD);
    }

    public static void deliverIfAvailable()
    {
        if (!BrazeLifecycleGate.isEnabled())
        {
            return;
        }
        // getAndSet reads and clears the slot in one atomic step, so each payload is sent at most
        // once even with concurrent callers.
        String payload = PENDING.getAndSet(null);
        if (payload != null)
        {
            UnityCallback.send(GAME_OBJECT, CALLBACK, payload);
        }
    }
}
