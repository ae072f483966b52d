package com.zalvaza.privacy.usercentrics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.usercentrics.sdk.Usercentrics;
import com.usercentrics.sdk.UsercentricsOptions;

public class CoreUsercentrics {

    public static final String TAG = "CoreUsercentrics";
    /** Application meta-data in the manifest that holds the Usercentrics settings id. */
    private static final String SETTINGS_ID = "com.zalvaza.privacy.usercentrics.SETTINGS_ID";
    private static CoreUsercentrics instance = null;

    private CoreUsercentrics() {
    }

    /**
     * Returns the singleton instance of the class
     */
    public static synchronized CoreUsercentrics getInstance() {
        if (instance == null) {
            instance = new CoreUsercentrics();
        }
        return instance;
    }

    /**
     * Starts the Usercentrics SDK with the settings id from the manifest; without one it is not started.
     */
    public void initialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String settingsId = info.metaData == null ? null : info.metaData.getString(SETTINGS_ID);
            if (settingsId == null || settingsId.isEmpty()) {
                Log.w(TAG, "No " + SETTINGS_ID + " meta-data in the manifest; Usercentrics is not started");
                return;
            }
            Usercentrics.initialize(context, new UsercentricsOptions(settingsId));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot read the manifest meta-data", e);
        }
    }
}
