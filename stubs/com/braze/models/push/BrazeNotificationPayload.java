// Stand-in for Braze's notification payload: the push's extras and the context it arrived in.
package com.braze.models.push;

import android.content.Context;
import android.os.Bundle;

public class BrazeNotificationPayload {
    private final Bundle notificationExtras;
    private final Context context;

    public BrazeNotificationPayload(Bundle notificationExtras, Context context) {
        this.notificationExtras = notificationExtras;
        this.context = context;
    }

    public Bundle getNotificationExtras() {
        return notificationExtras;
    }

    public Context getContext() {
        return context;
    }
}
