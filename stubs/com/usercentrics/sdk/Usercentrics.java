// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), a consent service that no registry
// serves here. Starting it only logs the settings id it was given (tag "Usercentrics").
package com.usercentrics.sdk;

import android.content.Context;
import android.util.Log;

public final class Usercentrics {
    private Usercentrics() {
    }

    public static void initialize(Context context, UsercentricsOptions options) {
        Log.i("Usercentrics", "initialized with settings id " + options.getSettingsId());
    }
}
