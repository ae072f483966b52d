package com.zalvaza.braze;

import android.content.Context;
import android.content.Intent;

import com.braze.enums.BrazePushEventType;
import com.braze.events.BrazePushEvent;
import com.braze.events.IEventSubscriber;

/**
 * When Braze reports a push notification opened, starts the launcher activity with the handoff marker
 * and the push's extras as JSON, for BrazeNotificationOpenHandoff to capture.
 */
public final class BrazeNotificationOpenLauncher implements IEventSubscriber<BrazePushEvent>
{
    @Override
    public void trigger(BrazePushEvent event)
    {
        if (event.getEventType() != BrazePushEventType.NOTIFICATION_OPENED)
        {
            return;
        }
        Context context = event.getNotificationPayload().getContext();
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra(BrazeNotificationOpenHandoff.MARKER, true);
        launch.putExtra(BrazeNotificationOpenHandoff.PAYLOAD,
                BrazeJson.fromBundle(event.getNotificationPayload().getNotificationExtras()).toString());
        context.startActivity(launch);
    }
}
