/*
 * Reward ad that LoaderSupport.reward creates on fill; its behavior comes from LoadedAd.
 */
package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * 激励视频广告
 */
public final class RewardVideoAdImpl extends LoadedAd implements UnionRewardVideoAd {
    public RewardVideoAdImpl(AdInfo adInfo) {
        super(adInfo);
    }
}
