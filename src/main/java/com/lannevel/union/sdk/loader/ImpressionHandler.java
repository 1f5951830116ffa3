/*
 * Loads full-screen and reward ads with source "ssp" through LoaderSupport, choosing the path by
 * listener type; cached ads go to cachedAds or primaryCache.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallLoadCallback;

/**
 * ssp 广告加载器
 */
public final class ImpressionHandler {
    /**
     * adType is passed on to the next waterfall layer when this load fails.
     */
    public static void load(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                            WaterfallLoadCallback callback, String adType, boolean cache) {
        LoaderSupport.fullScreen(slot, "ssp", listener, callback, adType, cache);
    }

    /**
     * On failure the next layer gets the platform's error message.
     */
    public static void load(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            WaterfallLoadCallback callback, String errmsg, boolean cache) {
        LoaderSupport.reward(slot, "ssp", listener, callback, cache);
    }
}
