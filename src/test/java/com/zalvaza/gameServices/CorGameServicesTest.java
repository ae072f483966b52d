/*
 * Drives the static CorGameServices facade through a Robolectric CoreActivity and a
 * PlayGamesAccount set up with one player and two achievements. The proxy turns every Unity
 * callback into a log line under tag "Unity". Tests read these lines back with Logs.unity() after
 * Logs.idleMain() has run queued main-thread work. The setup leaves a failed silent log-in as the
 * first line, so later indexes count from it. One test checks that calls made before LogIn give
 * empty results; the other covers achievements, scores and leaderboard screens once the player is
 * signed in.
 */
package com.zalvaza.gameServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;

import com.google.android.gms.games.PlayGamesAccount;
import com.google.android.gms.games.achievement.Achievement;
import com.zalvaza.CoreActivity;
import com.zalvaza.Logs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CorGameServicesTest {

    private final Achievement firstWin = new Achievement("first_win", Achievement.TYPE_STANDARD, 0);
    /**
     * The 8 here is what turns a report of 37.5 into the 3 current steps asserted below (8 × 0.375
     * = 3).
     */
    private final Achievement collector = new Achievement("collector", Achievement.TYPE_INCREMENTAL, 8);
    private ShadowActivity activity;

    /**
     * Joins each callback's fields with single spaces, so a failed log-in with empty name and id
     * logs "login 0  " with two trailing spaces.
     */
    private final CorGameServicesProxy proxy = new CorGameServicesProxy() {
        @Override public void OnLogInResult(int result, String name, String id) {
            Log.i("Unity", "login " + result + " " + name + " " + id);
        }
        @Override public void OnServerSideAccessResult(String code) {
            Log.i("Unity", "code " + code);
        }
        @Override public void OnGetAchievementsResult(int result, String[] ids) {
            Log.i("Unity", "achievements " + result + " " + Arrays.toString(ids));
        }
    };

    /** A player on the device, not signed in yet; a silent log-in fails and clears any earlier one. */
    @Before
    public void aPlayerWhoIsNotSignedIn() {
        // The shadow is kept so the tests can pop the activities that were started for a result.
        activity = shadowOf(Robolectric.buildActivity(CoreActivity.class).setup().get());
        PlayGamesAccount.setUp("Ann", "player-1", false, firstWin, collector);
        CorGameServices.Initialize("web-client");
        // Non-interactive, so per the setup's contract this fails, logging "login 0  " as the
        // first Unity line.
        CorGameServices.Authenticate(false, proxy);
        Logs.idleMain();
    }

    @Test
    public void onlyAnInteractiveLogInSignsInAndCallsBeforeItReturnEarly() {
        CorGameServices.GetAchievements(proxy);
        CorGameServices.RequestServerSideAccess(false, proxy);
        CorGameServices.ShowAchievements();
        CorGameServices.ReportAchievement("first_win", 100f);
        // Each call before LogIn returns early: no achievements, an empty code, no screen started
        // and first_win still only revealed.
        assertEquals(List.of("login 0  ", "achievements 0 []", "code "), Logs.unity());
        assertNull(activity.getNextStartedActivityForResult());
        assertEquals(Achievement.STATE_REVEALED, firstWin.getState());

        CorGameServices.LogIn(proxy);
        Logs.idleMain();
        assertTrue(CorGameServices.IsLoggedIn());
        assertEquals("Ann", CorGameServices.GetDisplayName());
        assertEquals("player-1", CorGameServices.GetPlayerId());
        CorGameServices.RequestServerSideAccess(true, proxy);
        Logs.idleMain();

        List<String> sent = Logs.unity();
        // Index 3 because the setup's failed log-in and the two signed-out results take indexes 0
        // to 2.
        assertEquals("login 1 Ann player-1", sent.get(3));
        // Only the code's shape is checked; its hex part isn't fixed by the test.
        assertTrue(sent.get(4).matches("code 4/[0-9a-f]+"));
    }

    @Test
    public void achievementsAndLeaderboardsOfASignedInPlayer() {
        CorGameServices.LogIn(proxy);
        Logs.idleMain();

        CorGameServices.ReportAchievement("collector", 37.5f);
        Logs.idleMain();
        assertEquals(3, collector.getCurrentSteps());
        CorGameServices.ReportAchievement("first_win", 100f);
        CorGameServices.GetAchievements(proxy);
        Logs.idleMain();
        CorGameServices.ReportAchievement("collector", 100f);
        CorGameServices.GetAchievements(proxy);
        Logs.idleMain();
        // Indexes 0 and 1 hold the two log-in results. collector sits at 3 of 8 steps until its
        // 100% report, so it shows up only in the second list.
        assertEquals(List.of("achievements 1 [first_win]", "achievements 1 [first_win, collector]"),
                Logs.unity().subList(2, 4));

        CorGameServices.ReportScore(1200, "weekly");
        CorGameServices.GetWorldRank("weekly");
        CorGameServices.ShowLeaderboard("weekly");
        CorGameServices.ShowLeaderboards();
        CorGameServices.ShowAchievements();
        Logs.idleMain();
        // The rank is read from the "CorGameServices" log rather than a Unity line; with one score
        // reported it is 1.
        assertTrue(Logs.of("CorGameServices").contains("GetWorldRank leaderboardId=weekly rank=1"));
        Map<Integer, String> started = new HashMap<>();
        // Drains every started activity, keyed by request code, so screens started twice under one
        // code would collapse into one entry.
        for (ShadowActivity.IntentForResult shown; (shown = activity.getNextStartedActivityForResult()) != null; ) {
            started.put(shown.requestCode, shown.intent.getStringExtra("leaderboardId"));
        }
        // Only the intent with code 9702 is checked for the "weekly" leaderboardId extra.
        assertEquals(Set.of(9701, 9702, 9703), started.keySet());
        assertEquals("weekly", started.get(9702));
    }
}
