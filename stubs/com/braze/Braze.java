// Stand-in for the Braze SDK's entry point (com.braze.Braze), a marketing service with its own servers.
// It logs each switch and push token it is given (tag "Braze") and tells push subscribers of opens.
package com.braze;

import android.content.Context;
import android.util.Log;

import com.braze.enums.DelayedInitializationAnalyticsBehavior;
import com.braze.events.BrazePushEvent;
import com.braze.events.IEventSubscriber;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Braze {
    private static final String TAG = "Braze";
    private static Braze instance;

    private final Context context;
    private final List<IEventSubscriber<BrazePushEvent>> pushSubscribers = new CopyOnWriteArrayList<>();

    private Braze(Context context) {
        this.context = context;
    }

    /** One instance for each application. */
    public static synchronized Braze getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new Braze(appContext);
        }
        return instance;
    }

    public static void enableDelayedInitialization(Context context, DelayedInitializationAnalyticsBehavior behavior) {
        Log.i(TAG, "delayed initialization, analytics " + behavior);
    }

    public static void disableDelayedInitialization(Context context) {
        Log.i(TAG, "delayed initialization ended");
    }

    public static void enableSdk(Context context) {
        Log.i(TAG, "SDK enabled");
    }

    public static void disableSdk(Context context) {
        Log.i(TAG, "SDK disabled");
    }

    public void setRegisteredPushToken(String token) {
        Log.i(TAG, "push token " + token);
    }

    public void subscribeToPushNotificationEvents(IEventSubscriber<BrazePushEvent> subscriber) {
        pushSubscribers.add(subscriber);
    }

    /** Called by the push stand-in when a Braze notification is opened. */
    public void publishPushEvent(BrazePushEvent event) {
        for (IEventSubscriber<BrazePushEvent> subscriber : pushSubscribers) {
            subscriber.trigger(event);
        }
    }
}
