/*
 * Loads a reward ad with source "hw" through LoaderSupport.reward, sending the slot's appId; with
 * cache true the ad goes to AdCacheStore.primaryCache instead of the listener.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallLoadCallback;

/**
 * hw 激励视频加载器
 */
public final class HuaweiRewardLoader {
    public static void load(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            WaterfallLoadCallback callback, String errmsg, boolean cache) {
        LoaderSupport.reward(slot, "hw", listener, callback, cache);
    }
}
