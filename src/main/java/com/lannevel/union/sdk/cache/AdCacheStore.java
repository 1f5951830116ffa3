package com.lannevel.union.sdk.cache;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告缓存：各广告位的瀑布流列表、已加载的广告和待上报的竞价广告位，按广告位 id 存放
 */
public final class AdCacheStore {
    /** 待 reportRealSlotUnion 上报的竞价广告位 */
    public static final Map<Long, List<UnionAdSlot>> slotCache = new ConcurrentHashMap<>();
    public static volatile boolean isHu;
    /** cpm 不高于 lcpc 的连续曝光次数，所有广告位共用 */
    public static volatile int lowCpmCount;

    /** 并发瀑布流的缓存成功次数 */
    public static final Map<Long, Integer> successCounts = new ConcurrentHashMap<>();
    /** 瀑布流各层列表，由 SDK 的调用方按请求放入 */
    public static final Map<Long, List<WaterfallLayer>> waterfallCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<WaterfallLayer>> retryCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<WaterfallLayer>> biddingCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<WaterfallLayer>> highCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<WaterfallLayer>> otherAdCache = new ConcurrentHashMap<>();
    /** 已加载的全屏视频广告 */
    public static final Map<Long, List<UnionFullScreenVideoAd>> cachedAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> preloadedAds = new ConcurrentHashMap<>();
    /** 已加载的激励视频广告 */
    public static final Map<Long, List<UnionRewardVideoAd>> primaryCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> secondaryCache = new ConcurrentHashMap<>();

    private static final AdCacheStore INSTANCE = new AdCacheStore();

    public static AdCacheStore getInstance() {
        return INSTANCE;
    }
}
