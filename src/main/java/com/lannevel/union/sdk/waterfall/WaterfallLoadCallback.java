/*
 * Lets a loader report back to the waterfall that drives it. A failure moves on to the next layer,
 * a cached ad waits for the other requests, and isEmpty tells whether another layer remains.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * 加载器回调瀑布流：失败时取下一层，缓存成功时等待其他请求
 */
public interface WaterfallLoadCallback {

    /** 广告素材缓存失败 */
    void onLoadFail(String adType);

    /** 本层加载失败，加载下一层 */
    void loadNextAd(String adType);

    /** 用指定来源补余 */
    void onSupplement(String unionId, String adType);

    /** 本层广告已放入缓存 */
    void onCacheReady();

    void onAdListReady(List<String> list, UnionRewardVideoAd ad);

    /** 没有下一层可加载时为 true */
    boolean isEmpty();
}
