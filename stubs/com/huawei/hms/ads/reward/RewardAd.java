// Part of the HMS ads stand-in: a rewarded ad. watchToEnd and close play the user while it is shown.
package com.huawei.hms.ads.reward;

import android.content.Context;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class RewardAd {
    private static RewardAd onScreen;

    private RewardAdListener listener;
    private boolean loaded;
    private boolean shown;

    public static RewardAd createRewardAdInstance(Context context) {
        return new RewardAd();
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * adParam is ignored in this stub, unlike HMS, which sends its settings with the ad request.
     */
    public void loadAd(String adId, AdParam adParam) {
        loaded = false;
        HwAds.load(adId, () -> {
            loaded = listener != null;
            if (loaded) {
                listener.onRewardAdLoaded();
            }
        }, errorCode -> {
            if (listener != null) {
                listener.onRewardAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The ad on screen, for the example or a test to play the user on. */
    public static RewardAd onScreen() {
        return onScreen;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shown = true;
        onScreen = this;
        listener.onRewardAdOpened();
        listener.onRewardAdStarted();
    }

    public void watchToEnd() {
        if (shown) {
            listener.onRewardAdCompleted();
            listener.onRewarded(new Reward());
        }
    }

    public void close() {
        if (shown) {
            shown = false;
            onScreen = null;
            listener.onRewardAdClosed();
        }
    }

    public void destroy() {
        if (onScreen == this) {
            onScreen = null;
        }
        listener = null;
        loaded = false;
        shown = false;
    }
}
