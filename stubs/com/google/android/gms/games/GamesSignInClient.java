// Part of the Play Games Services v2 stand-in. Signing in succeeds when the device has a player;
// server-side access gives a code made from the server client id, the player and a counter.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class GamesSignInClient {
    private static final AtomicInteger CODES_ISSUED = new AtomicInteger();

    public Task<AuthenticationResult> isAuthenticated() {
        synchronized (PlayGamesAccount.class) {
            return Tasks.forResult(new AuthenticationResult(PlayGamesAccount.signedIn));
        }
    }

    public Task<AuthenticationResult> signIn() {
        synchronized (PlayGamesAccount.class) {
            if (PlayGamesAccount.playerId == null) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
            }
            PlayGamesAccount.signedIn = true;
            return Tasks.forResult(new AuthenticationResult(true));
        }
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        synchronized (PlayGamesAccount.class) {
            if (!PlayGamesAccount.signedIn) {
                return Tasks.forException(PlayGamesAccount.signInRequired());
            }
            return Tasks.forResult("4/" + Integer.toHexString(
                    Objects.hash(serverClientId, PlayGamesAccount.playerId, CODES_ISSUED.incrementAndGet())));
        }
    }
}
