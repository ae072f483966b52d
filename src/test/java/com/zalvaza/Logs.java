package com.zalvaza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What the stand-ins and plug-ins logged: Unity's messages are the lines of tag "Unity". */
public final class Logs {
    private Logs() {
    }

    public static List<String> of(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    public static List<String> unity() {
        return of("Unity");
    }

    public static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
