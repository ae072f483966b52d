// Part of the Play Games Services v2 stand-in: the account's achievements.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class AchievementsClient {
    /**
     * forceReload is ignored in this stub, unlike Play Games, where true makes the load skip
     * locally cached data.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        synchronized (PlayGamesAccount.class) {
            return PlayGamesAccount.signedIn
                    ? Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(PlayGamesAccount.ACHIEVEMENTS.values()))))
                    : Tasks.forException(PlayGamesAccount.signInRequired());
        }
    }

    public void unlock(String id) {
        setSteps(id, Integer.MAX_VALUE);
    }

    /** Steps only go up; reaching the total unlocks the achievement. */
    public void setSteps(String id, int numSteps) {
        synchronized (PlayGamesAccount.class) {
            Achievement achievement = PlayGamesAccount.ACHIEVEMENTS.get(id);
            if (PlayGamesAccount.signedIn && achievement != null) {
                achievement.reach(numSteps);
            }
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
