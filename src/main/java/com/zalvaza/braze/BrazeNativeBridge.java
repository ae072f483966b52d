/*
 * Switches Braze collection on and off for the host app. enable stores authorization first, then
 * starts the SDK, opens the gate and calls the activity's enable hook. disable clears
 * authorization, calls the disable hook, closes the gate and stops the SDK. Push tokens reach
 * Braze only while the gate is open.
 */
package com.zalvaza.braze;

import android.app.Activity;
import android.content.Context;

import com.braze.Braze;

public final class BrazeNativeBridge
{
    private BrazeNativeBridge() { }

    public static boolean enable(Context context, Activity core)
    {
        Context appContext = context.getApplicationContext();
        // If the authorization cannot be stored, nothing is started and false is returned.
        if (!BrazeCollectionAuthorizationStore.setCollectionAuthorized(appContext, true))
        {
            return false;
        }

        try
        {
            Braze.enableSdk(appContext);
            Braze.disableDelayedInitialization(appContext);
            BrazeLifecycleGate.setEnabled(true);
            invokeActivity(core, "zalvazaBrazeEnableLifecycle");
            return true;
        }
        catch (RuntimeException exception)
        {
            // Any runtime failure, including the IllegalStateException from a missing hook, closes
            // the gate and clears the stored authorization before rethrowing, so neither is left
            // saying enabled.
            BrazeLifecycleGate.setEnabled(false);
            BrazeCollectionAuthorizationStore.setCollectionAuthorized(appContext, false);
            throw exception;
        }
    }

    public static void disable(Context context, Activity core)
    {
        Context appContext = context.getApplicationContext();
        BrazeCollectionAuthorizationStore.setCollectionAuthorized(appContext, false);

        invokeActivity(core, "zalvazaBrazeDisableLifecycle");
        BrazeLifecycleGate.setEnabled(false);
        Braze.disableSdk(appContext);
    }

    public static void registerPushToken(Context context, String token)
    {
        // Ignored while the gate is closed or for a null or empty token.
        if (!BrazeLifecycleGate.isEnabled() || token == null || token.isEmpty())
        {
            return;
        }
        Braze.getInstance(context.getApplicationContext()).setRegisteredPushToken(token);
    }

    // Calls a public no-argument lifecycle hook on the host activity by name.
    private static void invokeActivity(Activity activity, String methodName)
    {
        if (activity == null)
        {
            return;
        }
        try
        {
            // getMethod finds only public methods, inherited ones included. A missing method, or
            // an exception thrown by the hook inside InvocationTargetException, becomes an
            // unchecked IllegalStateException.
            activity.getClass().getMethod(methodName).invoke(activity);
        }
        catch (ReflectiveOperationException exception)
        {
            throw new IllegalStateException("Core activity is missing " + methodName + "().", exception);
        }
    }
}
