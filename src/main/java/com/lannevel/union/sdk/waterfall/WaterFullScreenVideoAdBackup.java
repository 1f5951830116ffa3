/*
 * Runs a per-slot queue of full-screen video ad layers held in the static queues of AdCacheStore.
 * The queue is chosen by slot mode: the retry queue when the retry count is above zero, else the
 * bidding queue, else the serial waterfall queue. loadNextAd takes the head layer under a
 * class-wide lock, copies its position, valid time and cpm into the shared slot, and hands the
 * slot to the loader for the layer's source id, passing this object as the callback. Before a
 * layer is taken, and after a cached success in onCacheReady, a pool thread waits on the shared
 * CyclicBarrier so that concurrent requests for the slot move forward in rounds. onCacheReady
 * decides how many more rounds to join by comparing success counts, or cached ad counts, with the
 * request count from getWfReqCount.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.cache.AdCacheStore;
import com.lannevel.union.sdk.loader.GdtRewardLoader;
import com.lannevel.union.sdk.loader.ImpressionHandler;
import com.lannevel.union.sdk.loader.KsRewardLoader;
import com.lannevel.union.sdk.loader.SplashAdSource;
import com.lannevel.union.sdk.loader.VvAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;

/**
 * 备份类
 */
public class WaterFullScreenVideoAdBackup implements WaterfallLoadCallback {

    /**
     * One slot object is reused for every layer, so its unit id, cpm, sort and valid time always
     * hold the values of the layer taken most recently.
     */
    UnionAdSlot adSlot;
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    /**
     * Counts the layers this instance has taken from a queue; it is only incremented inside the
     * class-wide lock.
     */
    private int layerCount = 0;
    /**
     * The barrier comes from the creator and may be null; when it is null, neither onCacheReady
     * nor the load task waits at all.
     */
    CyclicBarrier barrier;
    /**
     * Incremented on pool threads just before each wait and used only in log output.
     */
    int awaitCount;
    private Handler handler;
    /**
     * Passed unchanged to every loader call.
     */
    private boolean useCache;

    /**
     * Fields are assigned before the log line. If the log line throws, for example because adSlot
     * is null when getReq_count is read, the exception is swallowed and the fields already
     * assigned keep their values.
     */
    public WaterFullScreenVideoAdBackup(final UnionAdSlot adSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, boolean useCache, final CyclicBarrier cyclicBarrier) {
        try {
            this.useCache = useCache;
            this.adSlot = adSlot;
            this.listener = listener;
            this.barrier = cyclicBarrier;
            handler = new Handler(Looper.getMainLooper());
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + hashCode() + "size=" + adSlot.getReq_count());
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final void onCacheReady() {
        // The wfIsBf result chooses between two ways of counting: the true path counts successes
        // in successCounts, and the false path checks the sizes of the cached and preloaded ad
        // lists.
        if (AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())) {
            if (barrier != null) {
                // The increment happens on the caller's thread before the task is submitted, so
                // the count the task reads already includes this success. successCounts must
                // already hold an entry for the slot, because a missing entry unboxes null when
                // one is added to it.
                final Integer successCount = AdCacheStore.successCounts.get(adSlot.getSlotId());
                AdCacheStore.successCounts.put(adSlot.getSlotId(), successCount + 1);
                ExecutorServiceFactory.getThreadPool(1).submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            awaitCount++;
                            BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing " + " slotId:" + adSlot.getSlotId() + "successCount=" + AdCacheStore.successCounts.get(adSlot.getSlotId()));
                            // The target is the configured request count, doubled when retries are
                            // enabled; for example, 3 becomes 6.
                            int countFlag = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                            if (adSlot.getRty_cn() > 0) {
                                countFlag += countFlag;
                            }
                            // Joins the current round only while successes have not passed the
                            // target: with a target of 3, a count of 2 waits and a count of 4 does
                            // not.
                            if (AdCacheStore.successCounts.get(adSlot.getSlotId()) <= countFlag) {
                                barrier.await();
                            }
                            // Once the target is reached, the task joins no further rounds.
                            if (AdCacheStore.successCounts.get(adSlot.getSlotId()) >= countFlag) {
                                return;
                            }
                            //补填
                            int length;
                            // Uses the same mode order as loadNextAd, so the number of layers
                            // still queued limits how many extra rounds this task can join.
                            if (adSlot.getRty_cn() > 0) {
                                length = AdCacheStore.retryCache.get(adSlot.getSlotId()).size();
                            } else if (adSlot.isBidding()) {
                                length = AdCacheStore.biddingCache.get(adSlot.getSlotId()).size();
                            } else {
                                length = AdCacheStore.waterfallCache.get(adSlot.getSlotId()).size();
                            }
                            BLogger.d("UAD_LOG", "等待length=" + length);
                            // Joins at most one round per remaining layer and stops as soon as
                            // successes reach the target. Example: with a target of 3, a count of
                            // 1 and 2 layers left, the task waits at most twice and leaves after
                            // the first round if the count has reached 3.
                            for (int i = 0; i < length; i++) {
                                BLogger.d("UAD_LOG", "线程obj:" + WaterFullScreenVideoAdBackup.this.hashCode() + " 缓存成功等待第 " + i + "次");
                                barrier.await();
                                if (AdCacheStore.successCounts.get(adSlot.getSlotId()) >= countFlag) {
                                    BLogger.d("UAD_LOG", "并发结束");
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            if (barrier != null) {
                ExecutorServiceFactory.getThreadPool(1).submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //wait
                            awaitCount++;
                            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + " slotId:" + adSlot.getSlotId() + "awaitCount=" + awaitCount);
                            // Always joins the current round once before looking at the cached ad
                            // counts.
                            barrier.await();
                            //等所有请求及其回调都完成后会到指定代码块
                            int countFlag = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await " + countFlag);
                            // If the slot's cached or preloaded list exists and holds fewer than
                            // countFlag ads, the task joins countFlag more rounds. For example,
                            // with countFlag 3 and one cached ad, it waits three more times.
                            if ((AdCacheStore.cachedAds.size() > 0 && AdCacheStore.cachedAds.containsKey(adSlot.getSlotId())
                                    && AdCacheStore.cachedAds.get(adSlot.getSlotId()) != null && AdCacheStore.cachedAds.get(adSlot.getSlotId()).size() < countFlag) ||
                                    (AdCacheStore.preloadedAds.size() > 0 && AdCacheStore.preloadedAds.containsKey(adSlot.getSlotId())
                                            && AdCacheStore.preloadedAds.get(adSlot.getSlotId()) != null && AdCacheStore.preloadedAds.get(adSlot.getSlotId()).size() < countFlag)) {
                                for (int i = 0; i < countFlag; i++) {
                                    BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + adSlot.getSlotId());
                                    barrier.await();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * A failure does nothing here; the next layer starts only when loadNextAd is called.
     */
    @Override
    public final void onLoadFail(String adType) {

    }

    @Override
    public final void loadNextAd(final String adType) {

        // Without a slot or a listener no layer is ever taken.
        if (adSlot == null || listener == null) {
            return;
        }
        // A quick check on the caller's thread, in the same mode order: a null or empty queue
        // schedules no work. The check is repeated under the lock, because the queue can change
        // before the task runs.
        if (adSlot.getRty_cn() > 0) {
            if (AdCacheStore.retryCache.get(adSlot.getSlotId()) == null || AdCacheStore.retryCache.get(adSlot.getSlotId()).size() == 0)
                return;
        } else if (adSlot.isBidding()) {
            if (AdCacheStore.biddingCache.get(adSlot.getSlotId()) == null || AdCacheStore.biddingCache.get(adSlot.getSlotId()).size() == 0)
                return;
        } else {
            if (AdCacheStore.waterfallCache.get(adSlot.getSlotId()) == null || AdCacheStore.waterfallCache.get(adSlot.getSlotId()).size() == 0)
                return;
        }
        // The work runs on a pool thread, so the barrier wait does not block the caller.
        ExecutorServiceFactory.getThreadPool(1).submit(new Runnable() {
            @Override
            public void run() {
                //wait
                if (barrier != null) {
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount=" + awaitCount);
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String unionId;
                String unitId;
                // The queues are static and shared by every instance, so reading the head, removing
                // it, setting the shared slot and starting the loader happen under one class-wide
                // lock. Two tasks therefore never take the same layer or send each other's values,
                // and a task that finds the queue emptied by another loads nothing.
                synchronized (WaterFullScreenVideoAdBackup.class) {
                    // Another task may have emptied the queue between the caller's check and this
                    // point; in that case nothing is loaded.
                    if (isEmpty()) {
                        return;
                    }
                    if (adSlot.getRty_cn() > 0) {
                        // Reads the head entry's fields first and removes the entry last, so every
                        // value set on the slot comes from the same layer.
                        unionId = AdCacheStore.retryCache.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.retryCache.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流重试请求长度： " + AdCacheStore.retryCache.get(adSlot.getSlotId()).size());
                        layerCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + unionId + " unitId:" + unitId + " sort:" + AdCacheStore.retryCache.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                        // Each layer requests exactly one ad, and the waterfall switch is set to
                        // "1" for every layer.
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdCacheStore.retryCache.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdCacheStore.retryCache.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdCacheStore.retryCache.get(adSlot.getSlotId()).get(0).getCpm());
                        AdCacheStore.retryCache.get(adSlot.getSlotId()).remove(0);
                    } else if (adSlot.isBidding()) {
                        unionId = AdCacheStore.biddingCache.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.biddingCache.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流竞价请求列表长度： " + AdCacheStore.biddingCache.get(adSlot.getSlotId()).size());
                        layerCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + unionId + " unitId:" + unitId + " sort:" + AdCacheStore.biddingCache.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdCacheStore.biddingCache.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdCacheStore.biddingCache.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdCacheStore.biddingCache.get(adSlot.getSlotId()).get(0).getCpm());
                        AdCacheStore.biddingCache.get(adSlot.getSlotId()).remove(0);
                    } else {
                        unionId = AdCacheStore.waterfallCache.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.waterfallCache.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + AdCacheStore.waterfallCache.get(adSlot.getSlotId()).size());
                        layerCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + unionId + " unitId:" + unitId + " sort:" + AdCacheStore.waterfallCache.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdCacheStore.waterfallCache.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdCacheStore.waterfallCache.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdCacheStore.waterfallCache.get(adSlot.getSlotId()).get(0).getCpm());
                        AdCacheStore.waterfallCache.get(adSlot.getSlotId()).remove(0);
                    }
                    // The handler is created in the constructor; it is recreated here only if it
                    // is null.
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // The unit id from the layer is always applied. The app id is set only for
                    // named sources, so the tt fallback keeps whatever app id the slot already
                    // holds.
                    adSlot.setUnitId(unitId);
                    // "tt" and any unrecognised source fall back to the tt loader
                    if ("gdt".equals(unionId)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtRewardLoader.load(adSlot, listener, WaterFullScreenVideoAdBackup.this, adType, useCache);
                    } else if ("ssp".equals(unionId)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        ImpressionHandler.load(adSlot, listener, WaterFullScreenVideoAdBackup.this, adType, useCache);
                    } else if ("ks".equals(unionId)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsRewardLoader.load(adSlot, listener, WaterFullScreenVideoAdBackup.this, adType, useCache);
                    } else if ("vv".equals(unionId)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                        VvAdLoader.load(adSlot, listener, WaterFullScreenVideoAdBackup.this, adType, useCache);
                    } else {
                        SplashAdSource.load(adSlot, listener, WaterFullScreenVideoAdBackup.this, adType, useCache);
                    }
                }
            }
        });
    }

    /**
     * Ignored here; layers come only from the AdCacheStore queues.
     */
    @Override
    public final void onSupplement(String unionId, String adType) {

    }

    @Override
    public final void onAdListReady(List<String> list, UnionRewardVideoAd ad) {

    }

    /**
     * Uses the same mode order as loadNextAd. It reports empty when the slot or listener is
     * missing, or when the chosen queue has no key or no entries.
     */
    @Override
    public final boolean isEmpty() {
        if (adSlot == null || listener == null) {
            return true;
        }
        if (adSlot.getRty_cn() > 0) {
            if (!AdCacheStore.retryCache.containsKey(adSlot.getSlotId()) || AdCacheStore.retryCache.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        } else if (adSlot.isBidding()) {
            if (!AdCacheStore.biddingCache.containsKey(adSlot.getSlotId()) || AdCacheStore.biddingCache.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        } else {
            if (!AdCacheStore.waterfallCache.containsKey(adSlot.getSlotId()) || AdCacheStore.waterfallCache.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        }
        // false means a load task that gets the lock now will take a layer.
        return false;
    }
}
