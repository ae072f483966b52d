package com.zalvaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.util.Log;

import com.calvolia.plugins.huawei.ads.HuaweiAds;
import com.google.android.gms.games.PlayGamesAccount;
import com.google.android.gms.games.achievement.Achievement;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.RemoteConfigServer;
import com.huawei.hms.ads.HwAds;
import com.zalvaza.applinks.CoreAppLinks;
import com.zalvaza.braze.BrazeNativeBridge;
import com.zalvaza.braze.BrazeNotificationOpenHandoff;
import com.zalvaza.braze.ZalvazaBrazeFirebaseMessagingService;
import com.zalvaza.firebase.remoteconfig.FirebaseRemoteConfigWrapper;
import com.zalvaza.firebase.remoteconfig.serialization.FetchData;
import com.zalvaza.firebase.remoteconfig.unityproxy.JavaNativeProxy;
import com.zalvaza.gameServices.CorGameServices;
import com.zalvaza.gameServices.CorGameServicesProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;

/**
 * The start: runs the app from its manifest (Application, then the core activity) and plays Unity's
 * part, calling each plug-in once as C# would, then prints what Unity received. It asserts nothing
 * and is left out of the test run; see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws PendingIntent.CanceledException {
        ActivityController<CoreActivity> controller = Robolectric.buildActivity(CoreActivity.class).setup();
        CoreActivity activity = controller.get();

        // Braze: the player consents, then the push token arrives and is refreshed.
        BrazeNativeBridge.enable(activity, activity);
        BrazeNativeBridge.registerPushToken(activity, "fcm-token-1");
        ZalvazaBrazeFirebaseMessagingService messagingService =
                Robolectric.buildService(ZalvazaBrazeFirebaseMessagingService.class).create().get();
        messagingService.onNewToken("fcm-token-2");

        // Remote Config: the server has values; Unity hands in its proxy, initializes and fetches.
        RemoteConfigServer.INSTANCE.publish(Map.of("welcome_text", "Hello", "max_lives", "5"));
        FirebaseRemoteConfigWrapper.INSTANCE.setUnityProxyListener(new JavaNativeProxy() {
            @Override public void InitializeSucceeded() { unity("RemoteConfig.InitializeSucceeded()"); }
            @Override public void FetchSucceeded(FetchData data) { unity("RemoteConfig.FetchSucceeded(" + data + ")"); }
            @Override public void FetchFailed() { unity("RemoteConfig.FetchFailed()"); }
        });
        FirebaseRemoteConfigWrapper.getInstance().initialize();
        FirebaseRemoteConfigWrapper.getInstance().fetch();
        Logs.idleMain();
        RemoteConfigServer.INSTANCE.publish(Map.of("welcome_text", "Welcome back", "max_lives", "5"));
        Logs.idleMain();

        // Play Games: a player on the device, not yet signed in, logs in.
        PlayGamesAccount.setUp("Player One", "player-1", false,
                new Achievement("first_win", Achievement.TYPE_STANDARD, 0));
        CorGameServicesProxy gameServicesProxy = new CorGameServicesProxy() {
            @Override public void OnLogInResult(int result, String name, String id) {
                unity("GameServices.OnLogInResult(" + result + ", " + name + ", " + id + ")");
            }
            @Override public void OnServerSideAccessResult(String code) { unity("GameServices.OnServerSideAccessResult(" + code + ")"); }
            @Override public void OnGetAchievementsResult(int result, String[] ids) {
                unity("GameServices.OnGetAchievementsResult(" + result + ", " + Arrays.toString(ids) + ")");
            }
        };
        CorGameServices.Initialize("web-client-id");
        CorGameServices.LogIn(gameServicesProxy);
        Logs.idleMain();
        CorGameServices.ReportAchievement("first_win", 100f);
        CorGameServices.GetAchievements(gameServicesProxy);
        Logs.idleMain();

        // Huawei ads: the ad server has an interstitial but no rewarded video; Unity loads both and
        // shows the interstitial.
        HwAds.addAdUnit("interstitial-unit");
        HuaweiAds ads = HuaweiAds.getInstance();
        ads.initialize("interstitial-unit", "rewarded-unit", "banner-unit");
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        Logs.idleMain();
        ads.showInterstitial();

        // A Braze push with a deep link arrives and the player opens it: Android brings the core
        // activity back with it, Unity listens for app links and asks for the opened push.
        CoreAppLinks.getInstance().setCallbackListener(() -> unity("AppLinks.OnNewIntentReceived()"));
        messagingService.onMessageReceived(new RemoteMessage.Builder("braze").addData("braze", "true")
                .addData("title", "A gift").addData("uri", "calvolia://gift/7").build());
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        Logs.idleMain();
        controller.newIntent(shadowOf(activity.getApplication()).getNextStartedActivity());
        BrazeNotificationOpenHandoff.deliverIfAvailable();

        System.out.println("What Unity received:");
        for (String message : Logs.unity()) {
            System.out.println("  " + message);
        }
    }

    private static void unity(String message) {
        Log.i("Unity", message);
    }
}
