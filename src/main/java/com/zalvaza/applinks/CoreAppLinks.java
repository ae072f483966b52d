/*
 * Keeps one process-wide listener and forwards new-intent notifications to it. Callers get the
 * lazily created singleton, register with setCallbackListener, then call onNewIntent, which does
 * nothing while no listener is set.
 */
package com.zalvaza.applinks;

import android.util.Log;

public class CoreAppLinks {

    public static final String TAG = "AppLinks";
    private static CoreAppLinks instance = null;
    private AppLinksEventListener callbackListener = null;

    private CoreAppLinks() {
    }

    /**
     * Returns the singleton instance of the class
     */
    public static synchronized CoreAppLinks getInstance() {
        // Synchronized, so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new CoreAppLinks();
        }
        return instance;
    }

    /**
     * Sets the applinks callback listener
     */
    public void setCallbackListener(AppLinksEventListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public void onNewIntent() {
        try {
            // Reading the field once means a concurrent setCallbackListener(null) cannot null it
            // between the check and the call.
            AppLinksEventListener listener = callbackListener;
            if (listener != null) {
                listener.OnNewIntentReceived();
            }
        } catch (Exception e) {
            // Listener exceptions are logged and swallowed, so the caller of onNewIntent never
            // sees them.
            e.printStackTrace();
            Log.d(TAG, "Exception onAppLinkNewIntent appLinksMethod");
        }
    }
}
