// Part of the Play Games Services v2 stand-in (a sign-in service, not rebuilt): the one account that it
// keeps in memory. The example or a test sets it up; the clients in PlayGames read and change it.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayGamesAccount {
    static String displayName;
    static String playerId;
    static boolean signedIn;
    static final Map<String, Achievement> ACHIEVEMENTS = new LinkedHashMap<>();

    private PlayGamesAccount() {
    }

    /** The player on this device (null for none), whether already signed in, and the game's achievements. */
    public static synchronized void setUp(String displayName, String playerId, boolean signedIn, Achievement... achievements) {
        PlayGamesAccount.displayName = displayName;
        PlayGamesAccount.playerId = playerId;
        PlayGamesAccount.signedIn = signedIn && playerId != null;
        ACHIEVEMENTS.clear();
        for (Achievement achievement : achievements) {
            ACHIEVEMENTS.put(achievement.getAchievementId(), achievement);
        }
    }

    static ApiException signInRequired() {
        return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }
}
