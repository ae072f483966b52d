// Part of the HMS ads stand-in: a banner ad, a plain view.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.view.View;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class BannerView extends View {
    private String adId;
    private AdListener listener = new AdListener();
    private boolean loading;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * adParam is ignored in this stub, unlike HMS, which sends its settings with the ad request.
     */
    public void loadAd(AdParam adParam) {
        loading = true;
        HwAds.load(adId, () -> {
            loading = false;
            listener.onAdLoaded();
        }, errorCode -> {
            loading = false;
            listener.onAdFailed(errorCode);
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void destroy() {
        listener = new AdListener();
    }
}
