/*
 * Unity's host activity. It passes the launching intent and each later intent to
 * BrazeNotificationOpenHandoff, and tells CoreAppLinks about each new intent. BrazeNativeBridge
 * calls its two lifecycle methods by name to attach or detach Braze's in-app message manager.
 */
package com.zalvaza;

import android.content.Intent;
import android.os.Bundle;

import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.unity3d.player.UnityPlayerActivity;
import com.zalvaza.applinks.CoreAppLinks;
import com.zalvaza.braze.BrazeNotificationOpenHandoff;

public class CoreActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrazeNotificationOpenHandoff.captureIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before the handoff and app-links calls, so anything that reads getIntent
        // afterwards gets this intent and not the one the activity was created with.
        setIntent(intent);
        BrazeNotificationOpenHandoff.captureIntent(intent);
        CoreAppLinks.getInstance().onNewIntent();
    }

    /** Called by name from BrazeNativeBridge.enable. */
    public void zalvazaBrazeEnableLifecycle() {
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this);
    }

    /** Called by name from BrazeNativeBridge.disable. */
    public void zalvazaBrazeDisableLifecycle() {
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this);
    }
}
