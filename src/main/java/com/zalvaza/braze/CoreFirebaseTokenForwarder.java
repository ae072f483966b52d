/*
 * Hands a refreshed Firebase token to a receiver class that is looked up by name at run time.
 * forward creates a new instance through the public no-argument constructor and calls
 * onNewToken(String) on it. validate checks that the class, constructor and method exist and
 * throws if they do not, while forward only logs a failure.
 */
package com.zalvaza.braze;

import android.content.Context;
import android.util.Log;

public final class CoreFirebaseTokenForwarder
{
    private static final String TAG = "ZalvazaBraze";
    private static final String CLASS_NAME =
        "com.calvolia.plugins.firebase.messaging.FirebaseMessagingReceiver";

    private CoreFirebaseTokenForwarder() { }

    public static void validate() throws ReflectiveOperationException
    {
        Class<?> receiver = Class.forName(CLASS_NAME);
        receiver.getConstructor();
        receiver.getMethod("onNewToken", String.class);
    }

    public static void forward(Context context, String token)
    {
        try
        {
            Class<?> receiverClass = Class.forName(CLASS_NAME);
            Object receiver = receiverClass.getConstructor().newInstance();
            receiverClass.getMethod("onNewToken", String.class).invoke(receiver, token);
        }
        catch (ReflectiveOperationException | IllegalArgumentException | SecurityException exception)
        {
            // Exceptions thrown inside onNewToken arrive wrapped in InvocationTargetException and
            // are logged here as well.
            Log.e(TAG, "Unable to forward the refreshed Firebase token to Core.", exception);
        }
    }
}
