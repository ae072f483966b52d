/*
 * Robolectric tests of the Braze integration. They cover BrazeNativeBridge switching consent, the
 * lifecycle gate and the in-app message activity on and off, and push tokens. They also cover
 * Braze pushes through ZalvazaBrazeFirebaseMessagingService, deep links through
 * ZalvazaBrazeDeeplinkHandler, and an opened notification handed to Unity through
 * BrazeNotificationOpenHandoff. Results are read from log lines tagged Braze and Unity and from
 * the notification manager's shadow.
 */
package com.zalvaza.braze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.braze.enums.Channel;
import com.braze.ui.actions.UriAction;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvaza.CoreActivity;
import com.zalvaza.Logs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrazeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A data message carrying the braze marker, a title and a deep-link uri.
     */
    private static RemoteMessage brazePush(String uri) {
        return new RemoteMessage.Builder("braze").addData("braze", "true").addData("title", "A gift")
                .addData("uri", uri).build();
    }

    /**
     * A fresh service on each call, built through Robolectric so that its onCreate has run.
     */
    private ZalvazaBrazeFirebaseMessagingService messagingService() {
        return Robolectric.buildService(ZalvazaBrazeFirebaseMessagingService.class).create().get();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void enableAndDisableSwitchEachPartAndAnEnableWithoutTheHookRollsBack() {
        CoreActivity core = Robolectric.buildActivity(CoreActivity.class).setup().get();
        BrazeInAppMessageManager manager = BrazeInAppMessageManager.getInstance();

        // Enable stores an authorized decision and opens the lifecycle gate. Through
        // CoreActivity's named hook, it also registers the activity with the in-app message
        // manager.
        assertTrue(BrazeNativeBridge.enable(core, core));
        assertTrue(BrazeCollectionAuthorizationStore.isCollectionAuthorized(app));
        assertTrue(BrazeLifecycleGate.isEnabled());
        assertSame(core, manager.getActivity());

        BrazeNativeBridge.disable(core, core);
        assertFalse(BrazeCollectionAuthorizationStore.isCollectionAuthorized(app));
        assertFalse(BrazeLifecycleGate.isEnabled());
        assertNull(manager.getActivity());
        // The first line comes from app start-up with no stored decision, and enabling ends
        // delayed initialization.
        assertEquals(List.of("delayed initialization, analytics DROP", "SDK enabled", "delayed initialization ended",
                "SDK disabled"), Logs.of("Braze"));

        // A plain Activity lacks CoreActivity's hook methods, so enable throws and rolls back. The
        // gate stays closed and collection stays unauthorized, yet a decision is now stored.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(IllegalStateException.class, () -> BrazeNativeBridge.enable(plain, plain));
        assertFalse(BrazeLifecycleGate.isEnabled());
        assertFalse(BrazeCollectionAuthorizationStore.isCollectionAuthorized(app));
        assertTrue(BrazeCollectionAuthorizationStore.hasDecision(app));
    }

    @Test
    public void aPushTokenReachesBrazeOnlyWhileEnabledAndNotEmpty() {
        // Tokens sent before consent, empty or null are dropped. Enabling with a null activity is
        // enough for the later non-empty token to be registered.
        BrazeNativeBridge.registerPushToken(app, "before-consent");
        BrazeNativeBridge.enable(app, null);
        BrazeNativeBridge.registerPushToken(app, "");
        BrazeNativeBridge.registerPushToken(app, null);
        BrazeNativeBridge.registerPushToken(app, "token-1");

        assertEquals(List.of("push token token-1"),
                Logs.of("Braze").stream().filter(line -> line.startsWith("push token")).toList());
    }

    @Test
    public void aRefreshedTokenReachesUnityThroughCoresReceiver() throws ReflectiveOperationException {
        // The forwarder's lookup is checked first. A refreshed token then reaches Unity as
        // FirebaseMessagingComponent.OnNewToken.
        CoreFirebaseTokenForwarder.validate();

        messagingService().onNewToken("token-2");

        assertEquals(List.of("FirebaseMessagingComponent.OnNewToken(token-2)"), Logs.unity());
    }

    @Test
    public void aBrazePushIsShownOnlyWhenAuthorizedAndOtherMessagesGoToTheBaseService() {
        ZalvazaBrazeFirebaseMessagingService service = messagingService();

        // Without an authorized decision, the Braze push shows no notification.
        service.onMessageReceived(brazePush("calvolia://gift"));
        assertTrue(notifications().isEmpty());

        BrazeCollectionAuthorizationStore.setCollectionAuthorized(app, true);
        service.onMessageReceived(brazePush("calvolia://gift"));
        // A message without the braze marker adds no notification, so the count stays at one.
        service.onMessageReceived(new RemoteMessage.Builder("other").addData("title", "Other").build());

        assertEquals(1, notifications().size());
        assertEquals("A gift", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // After the start-up DROP line, only the unconsumed message is logged, and the two Braze
        // pushes log nothing.
        assertEquals(List.of("delayed initialization, analytics DROP", "not a Braze push, not consumed"), Logs.of("Braze"));
    }

    @Test
    public void aDeepLinkReachesUnityWithItsSourceOnlyWhileEnabled() throws Exception {
        ZalvazaBrazeDeeplinkHandler handler = new ZalvazaBrazeDeeplinkHandler();
        Bundle extras = new Bundle();
        extras.putInt("level", 7);
        UriAction push = handler.createUriActionFromUrlString("calvolia://shop", extras, false, Channel.PUSH);

        // With the gate still closed, the push deep link sends nothing to Unity.
        handler.gotoUri(app, push);
        assertTrue(Logs.unity().isEmpty());

        BrazeLifecycleGate.setEnabled(true);
        handler.gotoUri(app, push);
        handler.gotoUri(app, handler.createUriActionFromUrlString("calvolia://card", null, false, Channel.CONTENT_CARD));
        handler.gotoUri(app, handler.createUriActionFromUrlString("calvolia://iam", null, false, Channel.INAPP_MESSAGE));

        List<String> sent = Logs.unity();
        assertEquals(3, sent.size());
        String prefix = "Zalvaza.Braze.CallbackReceiver.OnBrazeDeepLinkOpened(";
        // Each message is OnBrazeDeepLinkOpened with a JSON argument, which is left after removing
        // the prefix and the closing parenthesis.
        JSONObject first = new JSONObject(sent.get(0).substring(prefix.length(), sent.get(0).length() - 1));
        assertEquals("calvolia://shop", first.getString("uri"));
        assertEquals("Push", first.getString("source"));
        // Extras become rawPayload as a JSON string, and the int 7 appears there as the string
        // "7".
        assertEquals("{\"level\":\"7\"}", first.getString("rawPayload"));
        // The channel sets source: PUSH gives Push, CONTENT_CARD gives ContentCard and
        // INAPP_MESSAGE gives InAppMessage.
        assertTrue(sent.get(1).contains("\"source\":\"ContentCard\""));
        assertTrue(sent.get(2).contains("\"source\":\"InAppMessage\""));
    }

    @Test
    public void openingABrazeNotificationBringsTheCoreActivityWithThePushDeliveredOnce() throws Exception {
        ActivityController<CoreActivity> controller = Robolectric.buildActivity(CoreActivity.class).setup();
        BrazeNativeBridge.enable(app, controller.get());
        messagingService().onMessageReceived(brazePush("calvolia://gift"));

        // Sending the content intent and idling lets the open event start an activity. The started
        // intent resolves to CoreActivity and carries the handoff marker.
        notifications().get(0).contentIntent.send();
        Logs.idleMain();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CoreActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertTrue(started.getBooleanExtra(BrazeNotificationOpenHandoff.MARKER, false));

        // The started intent is given to the running activity as a new intent. deliverIfAvailable
        // then runs twice, yet only one OnBrazePushOpened is sent, and the marker is gone from the
        // activity's intent.
        controller.newIntent(started);
        BrazeNotificationOpenHandoff.deliverIfAvailable();
        BrazeNotificationOpenHandoff.deliverIfAvailable();

        List<String> opened = Logs.unity().stream().filter(line -> line.contains("OnBrazePushOpened")).toList();
        assertEquals(1, opened.size());
        // The text between the first parenthesis and the last character is the push extras as
        // JSON, including the uri.
        JSONObject payload = new JSONObject(opened.get(0).substring(opened.get(0).indexOf('(') + 1, opened.get(0).length() - 1));
        assertEquals("calvolia://gift", payload.getString("uri"));
        assertFalse(controller.get().getIntent().hasExtra(BrazeNotificationOpenHandoff.MARKER));
    }
}
