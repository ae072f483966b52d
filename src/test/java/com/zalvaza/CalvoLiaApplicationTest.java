/*
 * Robolectric tests of app start-up and the core activity, checked through log lines and thread
 * state. At start-up, the Application starts Braze in delayed mode with the stored consent
 * decision, installs the Braze deep-link handler, starts Usercentrics and starts the ANR watchdog
 * thread. The other tests check that a new intent reaches the app-links listener and that a held
 * main thread is reported.
 */
package com.zalvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.braze.ui.BrazeDeeplinkHandler;
import com.zalvaza.applinks.CoreAppLinks;
import com.zalvaza.braze.BrazeCollectionAuthorizationStore;
import com.zalvaza.braze.ZalvazaBrazeDeeplinkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalvoLiaApplicationTest {

    @Test
    public void startsBrazeDelayedWithTheStoredDecisionAndTheAppServices() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CalvoLiaApplication);
        assertEquals(List.of("delayed initialization, analytics DROP"), Logs.of("Braze"));
        assertTrue(BrazeDeeplinkHandler.getInstance() instanceof ZalvazaBrazeDeeplinkHandler);
        assertEquals(List.of("initialized with settings id usercentrics-settings-id"), Logs.of("Usercentrics"));
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().equals("AnrWatchDog") && thread.isAlive()));

        // Storing an authorized decision and running onCreate again switches the delayed start
        // from DROP to QUEUE. The log is reset first, so only the second start is compared.
        BrazeCollectionAuthorizationStore.setCollectionAuthorized(app, true);
        ShadowLog.reset();
        app.onCreate();
        assertEquals(List.of("delayed initialization, analytics QUEUE"), Logs.of("Braze"));
    }

    @Test
    public void aNewIntentForTheCoreActivityReachesUnitysAppLinksListener() {
        ActivityController<CoreActivity> controller = Robolectric.buildActivity(CoreActivity.class).setup();
        CoreAppLinks.getInstance().setCallbackListener(() -> Log.i("Unity", "OnNewIntentReceived"));
        Intent link = new Intent(Intent.ACTION_VIEW);

        controller.newIntent(link);

        assertEquals(List.of("OnNewIntentReceived"), Logs.unity());
        // The activity must keep the new intent itself, because CoreActivity calls setIntent.
        assertTrue(controller.get().getIntent() == link);
    }

    @Test
    public void aMainThreadHeldPastTheTimeoutIsReported() throws InterruptedException {
        // The test itself runs on the main looper's thread, so sleeping here leaves the watchdog's
        // tick unanswered. Polling for up to 15 s gives the 5 s timeout time to fire and log.
        Logs.idleMain();
        long deadline = System.currentTimeMillis() + 15_000;
        while (!reportedWithThisTestOnTheMainStack() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(reportedWithThisTestOnTheMainStack());
    }

    private static boolean reportedWithThisTestOnTheMainStack() {
        // Accepts only error reports whose attached stack, taken from the main thread, passes
        // through the waiting test method.
        return ShadowLog.getLogsForTag("FCrashlytics").stream().anyMatch(report -> report.type == Log.ERROR
                && Arrays.stream(report.throwable.getStackTrace())
                        .anyMatch(frame -> frame.getMethodName().equals("aMainThreadHeldPastTheTimeoutIsReported")));
    }
}
