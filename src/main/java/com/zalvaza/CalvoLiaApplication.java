/*
 * Sets up process-wide services at app start. Braze is configured before the base onCreate runs.
 * Its push subscription, a Crashlytics ANR watchdog and Usercentrics are started afterwards.
 * attachBaseContext installs MultiDex before onCreate.
 */
package com.zalvaza;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.calvolia.sdk.firebase.FCrashlytics;
import com.braze.Braze;
import com.braze.enums.DelayedInitializationAnalyticsBehavior;
import com.braze.ui.BrazeDeeplinkHandler;
import com.zalvaza.braze.BrazeCollectionAuthorizationStore;
import com.zalvaza.braze.BrazeLifecycleGate;
import com.zalvaza.braze.BrazeNotificationOpenLauncher;
import com.zalvaza.braze.ZalvazaBrazeDeeplinkHandler;
import com.zalvaza.privacy.usercentrics.CoreUsercentrics;

public class CalvoLiaApplication extends Application {

    @Override
    public void onCreate() {
        // The gate reset and the deep-link handler are set before Braze initialization, so the
        // first Braze work in this process sees them.
        BrazeLifecycleGate.resetForProcess();
        BrazeDeeplinkHandler.setBrazeDeeplinkHandler(new ZalvazaBrazeDeeplinkHandler());
        // A stored authorization queues analytics recorded during delayed initialization. A
        // missing or false decision drops them, because isCollectionAuthorized defaults to false.
        Braze.enableDelayedInitialization(
                this,
                BrazeCollectionAuthorizationStore.isCollectionAuthorized(this)
                        ? DelayedInitializationAnalyticsBehavior.QUEUE
                        : DelayedInitializationAnalyticsBehavior.DROP
        );
        super.onCreate();
        // Runs after super.onCreate, once delayed initialization has been requested above.
        Braze.getInstance(this).subscribeToPushNotificationEvents(new BrazeNotificationOpenLauncher());
        FCrashlytics.startAnrWatchDog();
        CoreUsercentrics.getInstance().initialize(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
