/*
 * Checks that the wrapper's results reach the Unity proxy in order, against the shared in-process
 * RemoteConfigServer. The anonymous JavaNativeProxy appends each callback to received. Each batch
 * is compared only after Logs.idleMain() has run the queued main-thread work.
 */
package com.zalvaza.firebase.remoteconfig;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.RemoteConfigServer;
import com.zalvaza.Logs;
import com.zalvaza.firebase.remoteconfig.serialization.ConfigEntry;
import com.zalvaza.firebase.remoteconfig.serialization.FetchData;
import com.zalvaza.firebase.remoteconfig.unityproxy.JavaNativeProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRemoteConfigWrapperTest {

    /**
     * Holds plain strings for initialize and failure and the FetchData itself for fetches and
     * updates, so one list keeps their order.
     */
    private final List<Object> received = new ArrayList<>();

    @Test
    public void fetchesAndUpdatesReachUnityAndAnUnreachableServerFails() {
        RemoteConfigServer server = RemoteConfigServer.INSTANCE;
        FirebaseRemoteConfigWrapper wrapper = FirebaseRemoteConfigWrapper.getInstance();
        server.publish(Map.of("lives", "5"));
        wrapper.setUnityProxyListener(new JavaNativeProxy() {
            @Override public void InitializeSucceeded() { received.add("initialized"); }
            @Override public void FetchSucceeded(FetchData fetchData) { received.add(fetchData); }
            @Override public void FetchFailed() { received.add("failed"); }
        });

        wrapper.initialize();
        wrapper.fetch();
        Logs.idleMain();
        server.publish(Map.of("lives", "6"));
        wrapper.fetch();
        Logs.idleMain();
        // Publishing 6 between the fetches adds two events: one listing the changed key "lives",
        // then one with false and a null key list, both carrying lives=6.
        assertEquals(List.of("initialized", new FetchData(true, List.of(new ConfigEntry("lives", "5")), null),
                new FetchData(true, List.of(new ConfigEntry("lives", "6")), List.of("lives")),
                new FetchData(false, List.of(new ConfigEntry("lives", "6")), null)), received);

        received.clear();
        // No fetch is made here, yet a FetchData still arrives; lives is unchanged at 6, so only
        // "shop" is listed as updated.
        server.publish(Map.of("lives", "6", "shop", "open"));
        Logs.idleMain();
        FetchData update = (FetchData) received.get(0);
        // Compared as sets so the order in which entries come back doesn't matter.
        assertEquals(Set.of(new ConfigEntry("lives", "6"), new ConfigEntry("shop", "open")), Set.copyOf(update.getEntries()));
        assertEquals(List.of("shop"), update.getUpdatedKeys());

        received.clear();
        server.setReachable(false);
        server.publish(Map.of("lives", "7"));
        // While the server is unreachable, initialize(0) still reports success, and the list below
        // expects two failures from this batch.
        wrapper.initialize(0);
        wrapper.fetch();
        Logs.idleMain();
        server.setReachable(true);
        assertEquals(List.of("initialized", "failed", "failed"), received);
    }
}
