// Part of the HMS ads stand-in: a full-screen ad. click and close play the user while it is shown.
package com.huawei.hms.ads;

import android.content.Context;

public class InterstitialAd {
    private static InterstitialAd onScreen;

    private String adId;
    private AdListener listener = new AdListener();
    private boolean loading;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam adParam) {
        loading = true;
        loaded = false;
        HwAds.load(adId, () -> {
            loading = false;
            loaded = true;
            listener.onAdLoaded();
        }, errorCode -> {
            loading = false;
            listener.onAdFailed(errorCode);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The ad on screen, for the example or a test to play the user on. */
    public static InterstitialAd onScreen() {
        return onScreen;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shown = true;
        onScreen = this;
        listener.onAdOpened();
        listener.onAdImpression();
    }

    public void click() {
        if (shown) {
            listener.onAdClicked();
            listener.onAdLeave();
        }
    }

    public void close() {
        if (shown) {
            shown = false;
            onScreen = null;
            listener.onAdClosed();
        }
    }
}
