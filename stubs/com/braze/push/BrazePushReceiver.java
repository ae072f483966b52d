// Stand-in for Braze's push receiver. Opening a Braze notification lands here: its deep link ("uri"),
// if any, goes through the deep link handler that the app set, then Braze's push subscribers are told.
package com.braze.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braze.Braze;
import com.braze.IBrazeDeeplinkHandler;
import com.braze.enums.BrazePushEventType;
import com.braze.enums.Channel;
import com.braze.events.BrazePushEvent;
import com.braze.models.push.BrazeNotificationPayload;
import com.braze.ui.BrazeDeeplinkHandler;
import com.braze.ui.actions.UriAction;

public class BrazePushReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_OPENED = "com.braze.push.intent.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        IBrazeDeeplinkHandler handler = BrazeDeeplinkHandler.getInstance();
        UriAction action = handler.createUriActionFromUrlString(extras.getString("uri"), extras, false, Channel.PUSH);
        if (action != null) {
            handler.gotoUri(context, action);
        }
        Braze.getInstance(context).publishPushEvent(new BrazePushEvent(
                BrazePushEventType.NOTIFICATION_OPENED, new BrazeNotificationPayload(extras, context)));
    }
}
