// Part of the Play Games Services v2 stand-in: the SDK needs no set-up in memory.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
