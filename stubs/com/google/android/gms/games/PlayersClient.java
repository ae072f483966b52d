// Part of the Play Games Services v2 stand-in: the current player, once signed in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        synchronized (PlayGamesAccount.class) {
            return PlayGamesAccount.signedIn
                    ? Tasks.forResult(new Player(PlayGamesAccount.displayName, PlayGamesAccount.playerId))
                    : Tasks.forException(PlayGamesAccount.signInRequired());
        }
    }
}
