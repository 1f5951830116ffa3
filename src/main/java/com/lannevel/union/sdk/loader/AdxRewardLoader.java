/*
 * Forwards a reward load to LoaderSupport.reward with unionId as the source, so the caller's
 * string becomes both AdInfo.source and the AdNetwork source. Only "tt" switches the app id to the
 * configured one, and on failure the next layer gets the platform's message.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallLoadCallback;

/**
 * adx 与 ctest 激励视频加载器，unionId 即来源
 */
public final class AdxRewardLoader {
    public static void load(UnionAdSlot slot, String unionId, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            WaterfallLoadCallback callback, boolean cache) {
        LoaderSupport.reward(slot, unionId, listener, callback, cache);
    }
}
