/*
 * Reward video ad and its listener; LoaderSupport.reward calls onRewardVideoAdLoad only when not
 * caching, and onError only when the waterfall has no next layer.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.banner.AdInfo;

public interface UnionRewardVideoAd {
    AdInfo getAdInfo();

    /** 自加载起的秒数 */
    String getCacheTime();

    interface UnionRewardVideoAdListener {
        void onRewardVideoAdLoad(UnionRewardVideoAd ad);

        void onError(int code, String message);
    }
}
