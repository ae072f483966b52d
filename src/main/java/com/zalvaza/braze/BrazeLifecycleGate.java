/*
 * Holds one process-wide on/off flag that starts false, and any thread can read or write it. The
 * bridge, notification-open and deep-link code check it before doing any work.
 */
package com.zalvaza.braze;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BrazeLifecycleGate
{
    private static final AtomicBoolean ENABLED = new AtomicBoolean(false);

    private BrazeLifecycleGate() { }

    public static void resetForProcess()
    {
        ENABLED.set(false);
    }

    public static boolean isEnabled()
    {
        return ENABLED.get();
    }

    public static void setEnabled(boolean enabled)
    {
        ENABLED.set(enabled);
    }
}
