/*
 * Robolectric tests that drive the HuaweiAds singleton as Unity would. They check, in order, the
 * callbacks it sends to HuaweiAdsComponent, read back from log lines tagged Unity. Setup builds
 * the core activity, registers three ad units with HwAds and initializes the ads against them. A
 * load stays pending until the main looper is idled, so tests call Logs.idleMain between a load
 * and whatever depends on it.
 */
package com.calvolia.plugins.huawei.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.reward.RewardAd;
import com.zalvaza.CoreActivity;
import com.zalvaza.Logs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HuaweiAdsTest {

    private final HuaweiAds ads = HuaweiAds.getInstance();

    @Before
    public void unityInitializesTheAds() {
        Robolectric.buildActivity(CoreActivity.class).setup();
        HwAds.addAdUnit("interstitial-unit");
        HwAds.addAdUnit("rewarded-unit");
        HwAds.addAdUnit("banner-unit");
        ads.setTestMode(false);
        // Test mode is off here, so loads use the three unit ids registered above.
        ads.initialize("interstitial-unit", "rewarded-unit", "banner-unit");
    }

    private static List<String> sent() {
        // Strips the game object prefix so that expectations list only methods and arguments:
        // HuaweiAdsComponent.OnVideoLoadFailed(3) becomes OnVideoLoadFailed(3).
        return Logs.unity().stream().map(line -> line.replace("HuaweiAdsComponent.", "")).collect(Collectors.toList());
    }

    @Test
    public void anInterstitialLoadsShowsAndReportsTheClickAndTheClose() {
        ads.loadInterstitial();
        assertTrue(ads.isInterstitialLoading());
        Logs.idleMain();
        assertTrue(ads.isInterstitialLoaded());

        ads.showInterstitial();
        assertTrue(ads.isInterstitialShown());
        InterstitialAd.onScreen().click();
        InterstitialAd.onScreen().close();

        assertFalse(ads.isInterstitialShown());
        // Opened is reported when the ad is shown, and Clicked and Closed follow the on-screen
        // ad's own events in that order.
        assertEquals(List.of("OnInterstitialLoadSucceeded()", "OnInterstitialOpened()", "OnInterstitialClicked()",
                "OnInterstitialClosed()"), sent());
    }

    @Test
    public void aRewardedVideoEndsInRewardedWhenWatchedAndCancelledWhenClosedEarly() {
        ads.loadRewardedVideo();
        Logs.idleMain();
        ads.showRewardedVideo();
        RewardAd.onScreen().watchToEnd();
        RewardAd.onScreen().close();
        ads.loadRewardedVideo();
        Logs.idleMain();
        ads.showRewardedVideo();
        RewardAd.onScreen().close();

        // A video watched to the end reports Finished, then Closed, then Rewarded. One closed
        // early reports Closed, then Cancelled, and never Finished.
        assertEquals(List.of("OnVideoLoadSucceeded()", "OnVideoOpened()", "OnVideoFinished()", "OnVideoClosed()",
                "OnVideoRewarded()", "OnVideoLoadSucceeded()", "OnVideoOpened()", "OnVideoClosed()",
                "OnVideoCancelled()"), sent());
    }

    @Test
    public void aBannerLoadsShowsAndHides() {
        ads.loadBanner();
        Logs.idleMain();
        assertTrue(ads.isBannerLoaded());
        ads.showBanner();
        assertTrue(ads.isBannerShown());
        ads.hideBanner();

        assertFalse(ads.isBannerShown());
        // A second load before the first banner was shown releases that one, so only one reports.
        ads.loadBanner();
        ads.loadBanner();
        Logs.idleMain();
        // Hiding the banner sends nothing, and only one of the two back-to-back loads reports
        // success.
        assertEquals(List.of("OnBannerLoadSucceeded()", "OnBannerOpened()", "OnBannerLoadSucceeded()"), sent());
    }

    @Test
    public void missingAdsReportTheFailureAndTestModeUsesTheTestIds() {
        // Re-initializing with empty ids and an unregistered id makes each load report a failure,
        // and showing the unloaded video reports OnVideoLoadFailed with code 3.
        ads.initialize("", "no-such-unit", "");
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        ads.showRewardedVideo();
        Logs.idleMain();
        assertEquals(List.of("OnInterstitialFailed()", "OnVideoFailed()", "OnVideoLoadFailed(3)"), sent());

        // After one more unit is registered and test mode is switched on, the interstitial is
        // expected to load.
        HwAds.addAdUnit("teste9ih9j0rc3");
        ads.setTestMode(true);
        ads.loadInterstitial();
        Logs.idleMain();
        assertTrue(ads.isInterstitialLoaded());
    }

    @Test
    public void consentDecidesTheNonPersonalizedFlag() {
        ads.setConsent(false);
        // Withholding consent sets the non-personalized request option to 1, and granting it sets
        // the option to 0.
        assertEquals(Integer.valueOf(1), HwAds.getRequestOptions().getNonPersonalizedAd());
        ads.setConsent(true);
        assertEquals(Integer.valueOf(0), HwAds.getRequestOptions().getNonPersonalizedAd());
    }
}
