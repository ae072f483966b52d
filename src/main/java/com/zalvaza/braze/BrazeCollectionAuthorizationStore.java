package com.zalvaza.braze;

import android.content.Context;
import android.content.SharedPreferences;

/** Stores the Braze collection authorization. */
public final class BrazeCollectionAuthorizationStore {

    private static final String PREFERENCES = "zalvaza_braze";
    private static final String COLLECTION_AUTHORIZED = "CollectionAuthorized";

    private BrazeCollectionAuthorizationStore() {
    }

    /**
     * Returns whether a collection decision has been stored.
     *
     * @param context context used to reach the preferences.
     * @return true when the flag is present.
     */
    public static boolean hasDecision(Context context) {
        // Lets callers tell "never decided" apart from "declined", which isCollectionAuthorized
        // reports the same way.
        return preferences(context).contains(COLLECTION_AUTHORIZED);
    }

    /**
     * Reads authorization. Missing state is treated as unauthorized.
     *
     * @param context context used to reach the preferences.
     * @return true only when a persisted decision authorizes collection.
     */
    public static boolean isCollectionAuthorized(Context context) {
        return preferences(context).getBoolean(COLLECTION_AUTHORIZED, false);
    }

    /**
     * Persists authorization synchronously.
     *
     * @param context context used to reach the preferences.
     * @param authorized value to store.
     * @return true when the synchronous commit succeeds.
     */
    public static boolean setCollectionAuthorized(Context context, boolean authorized) {
        // commit, not apply, so the value is on disk before this returns. Application.onCreate
        // reads it at the next process start to choose QUEUE or DROP. Returns false if the write
        // fails.
        return preferences(context)
                .edit()
                .putBoolean(COLLECTION_AUTHORIZED, authorized)
                .commit();
    }

    private static SharedPreferences preferences(Context context) {
        // Uses the application context so every caller context reaches the same preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
