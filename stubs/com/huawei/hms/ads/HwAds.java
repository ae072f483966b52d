// Stand-in for Huawei's HMS ads SDK (com.huawei.hms.ads), an ad service that no registry serves here.
// It keeps the request options and the ad units that its ad server has ads for; the example or a test
// adds those. Loads finish on the main looper.
package com.huawei.hms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntConsumer;

public final class HwAds {
    private static final Set<String> AD_UNITS = ConcurrentHashMap.newKeySet();
    private static volatile RequestOptions requestOptions = new RequestOptions.Builder().build();

    private HwAds() {
    }

    public static void init(Context context) {
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static void setRequestOptions(RequestOptions options) {
        requestOptions = options;
    }

    /** The ad server's part: it has ads for this ad unit from now on. */
    public static void addAdUnit(String adId) {
        AD_UNITS.add(adId);
    }

    /** Posts the end of a load to the main looper: loaded, or failed with NO_AD for an unknown ad unit. */
    public static void load(String adId, Runnable loaded, IntConsumer failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adId != null && AD_UNITS.contains(adId)) {
                loaded.run();
            } else {
                failed.accept(AdParam.ErrorCode.NO_AD);
            }
        });
    }
}
