/*
 * Routes ad requests for the source key "tt" to LoaderSupport. The listener type the caller passes
 * decides whether the request is splash, full screen video or reward video, and Java overload
 * resolution makes that choice at compile time. Each method only forwards its arguments and
 * returns at once, so results come back through the listener and the waterfall callback.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.waterfall.WaterfallLoadCallback;

/**
 * tt 广告加载器
 */
public final class SplashAdSource {
    public static void load(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                            WaterfallLoadCallback callback, String adType, long timeout, boolean cache) {
        LoaderSupport.splash(slot, "tt", listener, callback, adType);
    }

    public static void load(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                            WaterfallLoadCallback callback, String adType, boolean cache) {
        LoaderSupport.fullScreen(slot, "tt", listener, callback, adType, cache);
    }

    /**
     * Reward requests reach LoaderSupport without an adType; LoaderSupport.reward takes only the
     * slot, source key, listener, callback and cache flag.
     */
    public static void load(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            WaterfallLoadCallback callback, String errmsg, boolean cache) {
        LoaderSupport.reward(slot, "tt", listener, callback, cache);
    }
}
