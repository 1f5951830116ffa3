/*
 * Static, slot-keyed caches shared across the SDK, plus a stateless singleton for draw preloading.
 * preloadDrawAdWf walks the slot's waterfallCache list by index and requests each layer from
 * AdNetwork. On an error or an unrecognized ad object it moves to the next index; the first layer
 * that fills is wrapped in DrawVideoAdImpl and appended to drawAds. Loaders write to cachedAds and
 * primaryCache through LoaderSupport.add.
 */
package com.lannevel.union.sdk.cache;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adnetwork.AdNetwork;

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
    /** 预加载的 Draw 视频广告 */
    public static final Map<Long, List<UnionDrawVideoAd>> drawAds = new ConcurrentHashMap<>();

    /**
     * Has no instance fields; all state lives in the static maps.
     */
    private static final AdCacheStore INSTANCE = new AdCacheStore();

    public static AdCacheStore getInstance() {
        return INSTANCE;
    }

    /**
     * 预加载广告位的下一个 Draw 视频广告：从瀑布流列表的第一层起请求，失败则请求下一层，
     * 成功的广告放入 drawAds。列表为空或没有列表时什么也不做
     */
    public void preloadDrawAdWf(UnionAdSlot slot) {
        // Starts at list index 0, so layers are tried in list order; pos is only copied into
        // wfSort and never used for sorting.
        preloadDrawAd(slot, 0);
    }

    private void preloadDrawAd(final UnionAdSlot slot, final int index) {
        // Re-read on every step, so replacing the list between steps changes which layer comes
        // next.
        List<WaterfallLayer> layers = waterfallCache.get(slot.getSlotId());
        // Past the last layer the walk ends silently: nothing is added and no error is reported.
        if (layers == null || index >= layers.size()) {
            return;
        }
        final WaterfallLayer layer = layers.get(index);
        // The layer id is the source and si is the unit; the app id comes from AdUnionTool's
        // config for that source. With the example config a gdt layer is requested with "6001",
        // and a source missing from app_ids gets "".
        AdNetwork.request(layer.getId(), "draw", AdUnionTool.getAdTool().getAppId(layer.getId()), layer.getSi(), new AdNetwork.Callback() {
            @Override
            public void onAd(Object ad) {
                // A fresh AdInfo per fill, built from the layer rather than the slot: cpm is the
                // layer's ("30" for the first example layer), and cacheTimeout is vt, where 0
                // means the default.
                AdInfo adInfo = new AdInfo();
                adInfo.slotId = slot.getSlotId();
                adInfo.source = layer.getId();
                adInfo.unitId = layer.getSi();
                adInfo.cpm = layer.getCpm();
                adInfo.wfSort = String.valueOf(layer.getPos());
                adInfo.cacheTimeout = layer.getVt();
                adInfo.scene = slot.getScene();
                UnionDrawVideoAd drawAd;
                // Each platform type has its own DrawVideoAdImpl constructor; only tt fills
                // duration, and ks sets no title.
                if (ad instanceof TTDrawFeedAd) {
                    adInfo.title = ((TTDrawFeedAd) ad).getTitle();
                    adInfo.duration = ((TTDrawFeedAd) ad).getVideoDuration() * 1000;
                    drawAd = new DrawVideoAdImpl((TTDrawFeedAd) ad, adInfo, slot);
                } else if (ad instanceof KsDrawAd) {
                    drawAd = new DrawVideoAdImpl((KsDrawAd) ad, adInfo, slot.getScene(), slot);
                } else if (ad instanceof NativeUnifiedADData) {
                    adInfo.title = ((NativeUnifiedADData) ad).getTitle();
                    drawAd = new DrawVideoAdImpl((NativeUnifiedADData) ad, adInfo, slot.getScene(), slot);
                } else if (ad instanceof LiquidDrawVideoAd) {
                    adInfo.title = ((LiquidDrawVideoAd) ad).getTitle();
                    drawAd = new DrawVideoAdImpl((LiquidDrawVideoAd) ad, adInfo, slot);
                } else {
                    // An object of any other type counts as a miss, and the next layer is tried.
                    preloadDrawAd(slot, index + 1);
                    return;
                }
                // The slot's list is created on first success; later preloads append, so index 0
                // is the oldest ad.
                List<UnionDrawVideoAd> ads = drawAds.get(slot.getSlotId());
                if (ads == null) {
                    ads = new ArrayList<>();
                    drawAds.put(slot.getSlotId(), ads);
                }
                ads.add(drawAd);
            }

            @Override
            public void onError(int code, String message) {
                // A failed layer hands over to the next; if both layers of the example fail,
                // drawAds gets nothing for slot 1001.
                preloadDrawAd(slot, index + 1);
            }
        });
    }
}
