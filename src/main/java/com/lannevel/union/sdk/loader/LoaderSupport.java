/*
 * Single load path shared by all loaders. Each entry point wraps its listener in a Target; load
 * then builds an AdInfo from the slot, reports the slot and the bidding slot, and asks AdNetwork
 * for the ad. On a fill it reports the fill and calls the Target, which gives a wrapper to the
 * listener or, in cache mode, adds it to an AdCacheStore list and calls callback.onCacheReady. On
 * a failure it reports the error and calls callback.loadNextAd while the waterfall has layers
 * left, or the listener's onError otherwise.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.banner.RewardVideoAdImpl;
import com.lannevel.union.sdk.banner.SplashAdImpl;
import com.lannevel.union.sdk.cache.AdCacheStore;
import com.lannevel.union.sdk.events.AdEventReporter;
import com.lannevel.union.sdk.waterfall.WaterfallLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import adnetwork.AdNetwork;

/**
 * 各加载器共用的一次加载：按广告位建 AdInfo，上报请求，向平台请求；
 * 填充后交给应用或放入缓存，失败后交给瀑布流的下一层，没有下一层时交给应用
 */
final class LoaderSupport {

    /** 交出广告或错误 */
    interface Target {
        /**
         * Keeps load the same for every ad kind; each entry point maps onAd to its own wrapper and
         * listener.
         */
        void onAd(AdInfo adInfo);

        void onError(int code, String message);
    }

    /**
     * Fills always go to the listener; adType becomes the next-layer value on failure.
     */
    static void splash(UnionAdSlot slot, String source, final UnionSplashAd.UnionSplashAdListener listener,
                       WaterfallLoadCallback callback, String adType) {
        load(slot, source, "splash", callback, adType, new Target() {
            @Override
            public void onAd(AdInfo adInfo) {
                listener.onSplashAdLoad(new SplashAdImpl(adInfo));
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * In cache mode callback must not be null, since onCacheReady is called on it, and the
     * listener never sees the ad.
     */
    static void fullScreen(final UnionAdSlot slot, String source, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                           final WaterfallLoadCallback callback, String adType, final boolean cache) {
        load(slot, source, "fullscreen", callback, adType, new Target() {
            @Override
            public void onAd(AdInfo adInfo) {
                UnionFullScreenVideoAd ad = new FullScreenVideoAdImpl(adInfo);
                if (cache) {
                    add(AdCacheStore.cachedAds, slot.getSlotId(), ad);
                    callback.onCacheReady();
                } else {
                    listener.onFullScreenVideoAdLoad(ad);
                }
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    static void reward(final UnionAdSlot slot, String source, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                       final WaterfallLoadCallback callback, final boolean cache) {
        // 激励视频的下一层拿到的是平台的错误信息
        load(slot, source, "reward", callback, null, new Target() {
            @Override
            public void onAd(AdInfo adInfo) {
                UnionRewardVideoAd ad = new RewardVideoAdImpl(adInfo);
                // Reward ads in cache mode go to primaryCache, never to secondaryCache.
                if (cache) {
                    add(AdCacheStore.primaryCache, slot.getSlotId(), ad);
                    callback.onCacheReady();
                } else {
                    listener.onRewardVideoAdLoad(ad);
                }
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * @param next 失败时交给 callback.loadNextAd 的值，为 null 时用平台的错误信息
     */
    private static void load(final UnionAdSlot slot, final String source, String kind,
                             final WaterfallLoadCallback callback, final String next, final Target target) {
        // Built before the request, so the same object is reported on fill and given to the
        // wrapper.
        final AdInfo adInfo = new AdInfo();
        adInfo.source = source;
        adInfo.slotId = slot.getSlotId();
        adInfo.unitId = slot.getUnitId();
        adInfo.cpm = slot.getCpm();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.rtyCn = slot.getRty_cn();
        adInfo.reqCount = slot.getReq_count();
        adInfo.isFs = slot.getIs_fs();
        adInfo.scene = slot.getScene();
        adInfo.cacheTimeout = slot.getValid_time();
        // Reported before the request, so every load logs its slot event ahead of a fill or error.
        AdEventReporter.onAdSlot(slot, source);
        AdEventReporter.cacheBiddingSlot(slot, source, slot.isBidding());
        // tt 的请求不带自己的 app id：用配置里 tt 的 app id，其他平台用广告位上的
        String appId = "tt".equals(source) ? AdUnionTool.getAdTool().getAppId("tt") : slot.getAppId();
        AdNetwork.request(source, kind, appId, slot.getUnitId(), new AdNetwork.Callback() {
            @Override
            public void onAd(Object ad) {
                // The fill is reported before the target runs, so it precedes the listener's load
                // callback or the cache add.
                AdEventReporter.onAdFill(adInfo);
                target.onAd(adInfo);
            }

            @Override
            public void onError(int code, String message) {
                // Error and drop are both reported, in this order, whether or not a next layer
                // exists.
                AdEventReporter.onAdError(slot.getSlotId(), source, code, message);
                AdEventReporter.onAdDropThird(slot, source, code, message);
                // A null or empty callback sends the platform's code and message to the listener.
                if (callback != null && !callback.isEmpty()) {
                    // For example, a fullScreen load with adType "x" passes "x", while a reward
                    // load passes the platform's message.
                    callback.loadNextAd(next == null ? message : next);
                } else {
                    target.onError(code, message);
                }
            }
        });
    }

    /**
     * Locks the map so that two first adds for a slot cannot each create a list and lose an ad;
     * new lists are synchronized for later adds and reads.
     */
    private static <T> void add(Map<Long, List<T>> lists, long slotId, T ad) {
        synchronized (lists) {
            List<T> list = lists.get(slotId);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<T>());
                lists.put(slotId, list);
            }
            list.add(ad);
        }
    }
}
