// Part of the Play Games Services v2 stand-in: leaderboards keep each player's best score, and a
// player's rank counts the players with a better one.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Map<String, Long>> BEST_SCORES = new HashMap<>();

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD"));
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (PlayGamesAccount.class) {
            if (PlayGamesAccount.signedIn) {
                BEST_SCORES.computeIfAbsent(leaderboardId, id -> new HashMap<>())
                        .merge(PlayGamesAccount.playerId, score, Math::max);
            }
        }
    }

    /**
     * span and leaderboardCollection are ignored in this stub, unlike Play Games, which ranks the
     * player within that time span and collection.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        synchronized (PlayGamesAccount.class) {
            if (!PlayGamesAccount.signedIn) {
                return Tasks.forException(PlayGamesAccount.signInRequired());
            }
            Map<String, Long> scores = BEST_SCORES.getOrDefault(leaderboardId, new HashMap<>());
            Long own = scores.get(PlayGamesAccount.playerId);
            if (own == null) {
                return Tasks.forResult(new AnnotatedData<>(null));
            }
            long better = scores.values().stream().filter(score -> score > own).count();
            return Tasks.forResult(new AnnotatedData<>(new LeaderboardScore(better + 1)));
        }
    }
}
