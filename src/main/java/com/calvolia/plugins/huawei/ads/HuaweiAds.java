/*
 * Wraps the Huawei ads SDK for a Unity game, with interstitial, rewarded-video and banner ads
 * driven from Unity calls and results reported back through UnityPlayer.UnitySendMessage. A single
 * instance from getInstance holds the ad IDs, the current ad objects and the shown flags.
 * initialize must run first, since it stores the IDs, initialises HwAds and creates the overlay
 * container that showBanner adds banners to. For each ad type, a load call builds a fresh SDK
 * object and attaches a fresh listener. The listener then turns SDK callbacks into messages, while
 * show calls report opened or failed directly.
 */
package com.calvolia.plugins.huawei.ads;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.unity3d.player.UnityPlayer;

public class HuaweiAds {
    private static final String TAG = "HuaweiAds";
    /**
     * Every message goes to a Unity game object with this name, and the constants below are the
     * method names called on it, so they must match the Unity-side component exactly.
     */
    private static final String UNITY_GAME_OBJECT = "HuaweiAdsComponent";

    private static final String UNITY_ON_INTERSTITIAL_LOAD_SUCCEEDED = "OnInterstitialLoadSucceeded";
    private static final String UNITY_ON_INTERSTITIAL_LOAD_FAILED = "OnInterstitialLoadFailed";
    private static final String UNITY_ON_INTERSTITIAL_FAILED = "OnInterstitialFailed";
    private static final String UNITY_ON_INTERSTITIAL_OPENED = "OnInterstitialOpened";
    private static final String UNITY_ON_INTERSTITIAL_CLICKED = "OnInterstitialClicked";
    private static final String UNITY_ON_INTERSTITIAL_CLOSED = "OnInterstitialClosed";

    private static final String UNITY_ON_VIDEO_FAILED = "OnVideoFailed";
    private static final String UNITY_ON_VIDEO_LOAD_SUCCEEDED = "OnVideoLoadSucceeded";
    private static final String UNITY_ON_VIDEO_LOAD_FAILED = "OnVideoLoadFailed";
    private static final String UNITY_ON_VIDEO_CANCELLED = "OnVideoCancelled";
    private static final String UNITY_ON_VIDEO_REWARDED = "OnVideoRewarded";
    private static final String UNITY_ON_VIDEO_FINISHED = "OnVideoFinished";
    private static final String UNITY_ON_VIDEO_OPENED = "OnVideoOpened";
    private static final String UNITY_ON_VIDEO_CLOSED = "OnVideoClosed";
    private static final String UNITY_ON_VIDEO_CLICKED = "OnVideoClicked";

    private static final String UNITY_ON_BANNER_LOAD_SUCCEEDED = "OnBannerLoadSucceeded";
    private static final String UNITY_ON_BANNER_LOAD_FAILED = "OnBannerLoadFailed";
    private static final String UNITY_ON_BANNER_FAILED = "OnBannerFailed";
    private static final String UNITY_ON_BANNER_OPENED = "OnBannerOpened";
    private static final String UNITY_ON_BANNER_CLICKED = "OnBannerClicked";
    private static final String UNITY_ON_BANNER_CLOSED = "OnBannerClosed";

    // Ad IDs used while test mode is on
    private static final String TEST_ID_INTERSTITIAL = "teste9ih9j0rc3";
    private static final String TEST_ID_REWARDED_VIDEO = "testx9dtjwj8hp";
	private static final String TEST_ID_BANNER = "testw6vs28auh3";
    
    private static HuaweiAds mInstance;
    /**
     * Lazily creates the one shared instance; synchronized so two threads calling at once can't
     * each create their own and split the state held in the fields below.
     */
    public static synchronized HuaweiAds getInstance() {
        if (mInstance == null) {
            mInstance = new HuaweiAds();
        }
        return mInstance;
    }
        
    private InterstitialAd interstitialAd;
    private String interstitialId;
    /**
     * Set true by showInterstitial and cleared on close, on ad failure or when a new load replaces
     * the ad.
     */
    private boolean interstitialAdShown;

    private RewardAd rewardedVideoAd;
    private String rewardedVideoId;
    private boolean rewardedVideoAdShown;

    private BannerView bannerView;
    private String bannerId;
    private RelativeLayout bannerContainer;
    private boolean testMode;

    /**
     * Storing the IDs here means later load calls read whatever was passed last; an ID that is
     * null or empty makes its load call fail unless test mode is on.
     */
    public void initialize(String interstitialId, String rewardedVideoId, final String bannerId) {
        Log.i(TAG, "initialize");
        this.interstitialId = interstitialId;
        this.rewardedVideoId = rewardedVideoId;
        this.bannerId = bannerId;
        HwAds.init(UnityPlayer.currentActivity);
        //we need just one container for all banners
        bannerContainer = new RelativeLayout(UnityPlayer.currentActivity);
        // Bottom plus fill-horizontal places each banner at the bottom edge, spanning the width,
        // inside a container that covers the whole screen.
        bannerContainer.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        // Adding a view must happen on the UI thread, while initialize may be called from the
        // Unity thread, so the container is attached asynchronously after this method returns.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.currentActivity.addContentView(bannerContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * INTERSTITIAL
     */

    public void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");

        // In test mode the ID check is skipped because the test ID is used instead of
        // interstitialId.
        if (!testMode && (interstitialId == null || interstitialId.isEmpty())) {
            Log.e(TAG, "Interstitial ID not set");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_FAILED, "");
            return;
        }

        // A reload discards the previous ad and resets the shown flag, so isInterstitialShown
        // reports false until the new ad is shown.
        if (interstitialAd != null) {
            interstitialAdShown = false;
            interstitialAd = null;
        }

        // A new ad object and listener are built on every load, and the test-mode choice is fixed
        // at this moment, so setTestMode only affects later loads.
        interstitialAd = new InterstitialAd(UnityPlayer.currentActivity);
        interstitialAd.setAdId(testMode ? TEST_ID_INTERSTITIAL : interstitialId);
        interstitialAd.setAdListener(new InterstitialListener());

        AdParam adParam = new AdParam.Builder().build();
        interstitialAd.loadAd(adParam);
    }

    public boolean isInterstitialLoaded() {
        // Null-safe: before any load, or after a rejected load, this returns false rather than
        // throwing.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public boolean isInterstitialLoading() {
        return interstitialAd != null && interstitialAd.isLoading();
    }

    public void showInterstitial() {
        Log.i(TAG, "showInterstitial");

        // Showing is only attempted once the SDK reports the ad loaded; otherwise Unity gets the
        // failed message below instead of an opened one.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAdShown = true;
            // Opened is sent here rather than from the listener, whose onAdOpened only logs, so
            // Unity receives exactly one opened message per show.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_OPENED, "");
            return;
        }

        Log.e(TAG, "Interstitial ad not loaded");
        // This callback is not covered by InterstitialListener, so calling manually when showing operation can't be done.
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_FAILED, "");
    }

    public boolean isInterstitialShown() {
        return interstitialAdShown;
    }

    private class InterstitialListener extends AdListener {

        @Override
        public void onAdClosed() {
            Log.i(TAG, "InterstitialListener::onAdClosed");
            interstitialAdShown = false;
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_CLOSED, "");
        }

        @Override
        public void onAdFailed(int errorCode) {
            Log.i(TAG, "InterstitialListener::onAdFailed errorCode: " + errorCode);
            // A failure also clears the shown flag, so a failed display does not leave
            // isInterstitialShown stuck at true.
            interstitialAdShown = false;
            // The integer error code is passed as its decimal string, since UnitySendMessage only
            // carries a string parameter.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_LOAD_FAILED, String.valueOf(errorCode));
        }

        @Override
        public void onAdLeave() {
            Log.i(TAG, "InterstitialListener::onAdLeave");
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, "InterstitialListener::onAdOpened");
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "InterstitialListener::onAdLoaded");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_LOAD_SUCCEEDED, "");
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "InterstitialListener::onAdClicked");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_CLICKED, "");
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG, "InterstitialListener::onAdImpression");
        }
    }

    /**
     * REWARDED VIDEO
     */

    public void loadRewardedVideo() {
        Log.i(TAG, "loadRewardedVideo");

        if (!testMode && (rewardedVideoId == null || rewardedVideoId.isEmpty())) {
            Log.e(TAG, "Rewarded video ID not set");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_FAILED, "");
            return;
        }

        // Unlike the interstitial path, the previous rewarded ad is destroyed before being
        // dropped.
        if (rewardedVideoAd != null) {
            rewardedVideoAdShown = false;
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        rewardedVideoAd = RewardAd.createRewardAdInstance(UnityPlayer.currentActivity);
        // The listener is new for each load, so its wasRewarded flag starts false for every ad and
        // can't carry a reward over from an earlier video.
        rewardedVideoAd.setRewardAdListener(new RewardedVideoListener());

        AdParam adParam = new AdParam.Builder().build();
        // The ad ID goes to loadAd here rather than to a setter, and test mode swaps in the test
        // ID just as for interstitials.
        rewardedVideoAd.loadAd(testMode ? TEST_ID_REWARDED_VIDEO : rewardedVideoId, adParam);
    }

    public boolean isRewardedVideoLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void showRewardedVideo() {
        Log.i(TAG, "showRewardedVideo");

        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            rewardedVideoAdShown = true;
            // As with interstitials, opened is reported here because onRewardAdOpened only logs.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_OPENED, "");
            return;
        }

        Log.e(TAG, "Rewarded video not loaded");
        // This callback is not covered by RewardedVideoListener, so calling manually when showing operation can't be done.
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_FAILED, "");
    }

    public boolean isRewardedVideoShown() {
        return rewardedVideoAdShown;
    }

    private class RewardedVideoListener implements RewardAdListener {

        /**
         * Records whether onRewarded fired for this ad, so that on close it decides between the
         * rewarded and cancelled messages.
         */
        private boolean wasRewarded;

        @Override
        public void onRewarded(Reward reward) {
            Log.i(TAG, "RewardedVideoListener::onRewarded");
            wasRewarded = true;
        }

        @Override
        public void onRewardAdClosed() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdClosed");
            rewardedVideoAdShown = false;
            // Closed always comes first, followed by exactly one of rewarded or cancelled. For
            // example, a video closed without onRewarded sends OnVideoClosed, then
            // OnVideoCancelled.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_CLOSED,"");
            if (wasRewarded)
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_REWARDED,"");
            else
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_CANCELLED, "");
        }

        @Override
        public void onRewardAdFailedToLoad(int errorCode) {
            Log.i(TAG, "RewardedVideoListener::onRewardAdFailedToLoad errorCode: " + errorCode);
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_LOAD_FAILED, String.valueOf(errorCode));
        }

        @Override
        public void onRewardAdLeftApp() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdLeftApp");
            // Leaving the app is reported to Unity as a click, since there is no separate message
            // for it.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_CLICKED, "");
        }

        @Override
        public void onRewardAdLoaded() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdLoaded");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_LOAD_SUCCEEDED, "");
        }

        @Override
        public void onRewardAdOpened() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdOpened");
        }

        @Override
        public void onRewardAdCompleted() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdCompleted");
            // Finished is separate from rewarded: completion is reported at once, while the reward
            // outcome waits for the close.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_FINISHED,"");
        }

        @Override
        public void onRewardAdStarted() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdStarted");
		}
	}

	/**
     * BANNER
     */

    public void loadBanner() {
        Log.i(TAG, "loadBanner");

        if (!testMode && (bannerId == null || bannerId.isEmpty())) {
            Log.e(TAG, "Banner ID not set");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_FAILED, "");
            return;
        }

		// If the current banner is on screen, hideBanner removes and destroys it and clears the
		// field, so the check below only sees a banner that was never attached.
		hideBanner(); //prevent more than one banner
		// hideBanner leaves a banner that was never shown (no parent), so it is released here.
		if (bannerView != null) {
			bannerView.destroy();
		}

        // Each load creates a new banner view with a new listener, which is not added to the
        // screen until showBanner runs.
        bannerView = new BannerView(UnityPlayer.currentActivity);
        bannerView.setAdId(testMode ? TEST_ID_BANNER : bannerId);
        bannerView.setAdListener(new BannerListener());

        AdParam adParam = new AdParam.Builder().build();
        bannerView.loadAd(adParam);
    }

    public boolean isBannerLoaded() {
        // This does not ask the SDK whether a load succeeded; any existing banner that is not
        // mid-load counts, including one whose load failed.
        return bannerView != null && !bannerView.isLoading();
    }

    public void showBanner() {
        Log.i(TAG, "showBanner");

        // The loading check and view changes run later on the UI thread, so the result reaches
        // Unity as a message rather than a return value.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView == null || bannerView.isLoading()) {
                    Log.e(TAG, "Banner not loaded");
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_FAILED, "");
                } else {
                    // There are three cases. A banner with no parent is added; one inside some
                    // other view group is moved into the container; one already in the container
                    // is left in place, and Unity still receives the opened message.
                    if (bannerView.getParent() == null) {
                        // Requires initialize to have run, because bannerContainer is only created
                        // there.
                        bannerContainer.addView(bannerView);
                    } else if (bannerView.getParent() != bannerContainer) {
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                        bannerContainer.addView(bannerView);
                    }
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_OPENED, "");
                }
            }
        });
    }

    public void hideBanner() {
        Log.i(TAG, "hideBanner");

        if (bannerView != null) {
            // A banner never attached to a view is left untouched here, so loadBanner destroys it
            // itself.
            if (bannerView.getParent() != null) {
                final BannerView oldBannerView = bannerView; //due threading, need another local reference to hold it while changing field
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) oldBannerView.getParent()).removeView(oldBannerView);
                        oldBannerView.destroy();
                    }
                });
                // The field is cleared at once on the calling thread, before the queued removal
                // runs, so a following loadBanner or isBannerShown already sees no banner.
                bannerView = null;
            }
        }
    }

    public boolean isBannerShown() {
        // Needs a parent and Android's isShown, which also checks that the view and its ancestors
        // are visible.
        return bannerView != null && bannerView.getParent() != null && bannerView.isShown();
    }

    private class BannerListener extends AdListener {

        @Override
        public void onAdClosed() {
            Log.i(TAG, "BannerListener::onAdClosed");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_CLOSED, "");
            // Closing removes and destroys the banner, so a later showBanner fails until
            // loadBanner is called again.
            hideBanner();
        }

        @Override
        public void onAdFailed(int errorCode) {
            Log.i(TAG, "BannerListener::onAdFailed errorCode: " + errorCode);
            // A failed load leaves bannerView set and no longer loading, so isBannerLoaded and
            // showBanner still treat it as usable.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_LOAD_FAILED, String.valueOf(errorCode));
        }

        @Override
        public void onAdLeave() {
            Log.i(TAG, "BannerListener::onAdLeave");
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, "BannerListener::onAdOpened");
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "BannerListener::onAdLoaded");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_LOAD_SUCCEEDED, "");
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "BannerListener::onAdClicked");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_CLICKED, "");
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG, "BannerListener::onAdImpression");
        }
    }

    /**
     * MISCELLANEOUS
     */

    public void setTestMode(boolean testMode) {
        Log.i(TAG, "setTestMode");
        // Only read when a load call picks its ad ID, so it should be set before loading.
        this.testMode = testMode;
    }
    public void setConsent(boolean value) {
        Log.i(TAG, "setConsent");
        // The current global request options are copied into a builder, so settings other than
        // personalisation are kept when they are replaced below.
        RequestOptions.Builder builder = HwAds.getRequestOptions().toBuilder();
        // 0 allows personalized ads, 1 requests non-personalized ads only
        builder.setNonPersonalizedAd(value ? 0 : 1);
        HwAds.setRequestOptions(builder.build());
    }
}
