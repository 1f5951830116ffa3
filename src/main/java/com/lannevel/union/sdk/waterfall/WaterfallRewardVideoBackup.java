/*
 * Runs one ad slot's reward-video waterfall. It takes the head entry from one of five per-slot
 * lists in AdCacheStore, copies that entry's fields into the shared slot, removes it and starts
 * the loader whose id matches, passing this object as the WaterfallLoadCallback. onLoadFail and
 * onSupplement both lead back to loadNextAd, so entries are used up one per call until the chosen
 * list is empty. When a CyclicBarrier is supplied, each load task and each cache-ready task waits
 * on it on pool 0 threads, so progress is paced by the barrier's other parties. onCacheReady also
 * counts successes per slot in AdCacheStore.successCounts and stops waiting once a target derived
 * from the request count is reached.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.cache.AdCacheStore;
import com.lannevel.union.sdk.loader.AdxRewardLoader;
import com.lannevel.union.sdk.loader.GdtRewardLoader;
import com.lannevel.union.sdk.loader.HuaweiRewardLoader;
import com.lannevel.union.sdk.loader.ImpressionHandler;
import com.lannevel.union.sdk.loader.KsRewardLoader;
import com.lannevel.union.sdk.loader.OppoRewardLoader;
import com.lannevel.union.sdk.loader.PddRewardLoader;
import com.lannevel.union.sdk.loader.SplashAdSource;
import com.lannevel.union.sdk.loader.VvAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;

public final class WaterfallRewardVideoBackup implements WaterfallLoadCallback {

    /**
     * Bound to the main looper, created in the constructor and created again under the lock in
     * loadNextAd if it is still null.
     */
    Handler mainHandler;
    /**
     * Passed unchanged as the last argument to every loader call.
     */
    boolean sequential;
    /**
     * Shared with other parties. When null, loadNextAd loads without waiting and onCacheReady does
     * nothing at all.
     */
    CyclicBarrier barrier;
    /**
     * Per-instance monitor that makes reading, copying and removing a head entry one step; two
     * instances for the same slot id do not exclude each other.
     */
    final Object lock = new Object();
    /**
     * Incremented once for each entry taken in loadNextAd.
     */
    private int loadCount = 0;
    UnionAdSlot slot;
    UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    /**
     * Incremented before each first barrier wait in a task and used only in log output.
     */
    int awaitCount;

    /**
     * Stores the arguments first. With a null slot the log call throws after every field is set,
     * the catch swallows it, and isEmpty and loadNextAd then return early because slot is null.
     */
    public WaterfallRewardVideoBackup(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean sequential, CyclicBarrier barrier) {
        try {
            this.sequential = sequential;
            this.listener = listener;
            mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            this.slot = slot;

            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + this.hashCode() + "size=" + slot.getReq_count());
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean isEmpty() {
        if (slot == null || listener == null)
            return true;

        // The list is chosen by a fixed priority: retry when rty_cn > 0 and not isOtherAD, then
        // bidding, high, otherAD, and otherwise waterfall. For example, rty_cn 2 with isBidding
        // true uses retryCache. rty_cn 2 with isOtherAD true skips retry and, if neither bidding
        // nor high, uses otherAdCache. A missing key and an empty list both count as empty.
        if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
            if (!AdCacheStore.retryCache.containsKey(slot.getSlotId()) || AdCacheStore.retryCache.get(slot.getSlotId()).size() == 0)
                return true;
        } else if (slot.isBidding()) {
            if (!AdCacheStore.biddingCache.containsKey(slot.getSlotId()) || AdCacheStore.biddingCache.get(slot.getSlotId()).size() == 0)
                return true;
        } else if (slot.isHigh()) {
            if (!AdCacheStore.highCache.containsKey(slot.getSlotId()) || AdCacheStore.highCache.get(slot.getSlotId()).size() == 0)
                return true;
        } else if (slot.isOtherAD()) {
            if (!AdCacheStore.otherAdCache.containsKey(slot.getSlotId()) || AdCacheStore.otherAdCache.get(slot.getSlotId()).size() == 0)
                return true;
        } else {
            if (!AdCacheStore.waterfallCache.containsKey(slot.getSlotId()) || AdCacheStore.waterfallCache.get(slot.getSlotId()).size() == 0)
                return true;
        }

        return false;
    }

    /**
     * 在线程池中等待瀑布流各层广告缓存完成
     */
    @Override
    public final void onCacheReady() {
        // Two waiting schemes follow. When wfIsBf is false, a task waits once and then possibly
        // num more times, and nothing is counted. When it is true, successCounts is incremented
        // and the task waits until the success target is reached.
        if (! AdTool.getAdTool().getAdxManager().wfIsBf(slot.getSlotId())){
            if (barrier != null) {
                ExecutorServiceFactory.getThreadPool(0)
                        .submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    awaitCount++;
                                    BLogger.d("UAD_LOG", "await1瀑布流缓存成功等待ing  slotId:" + slot.getSlotId() + "awaitCount=" + awaitCount);
                                    barrier.await();
                                    int num = AdTool.getAdTool().getAdxManager().getWfReqCount(slot.getSlotId());
                                    BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await " + num);
                                    // Extra waits happen only while the primary or secondary list
                                    // for this slot holds fewer entries than num. For example,
                                    // with num 3 and a primary list of 2, the task waits 1 + 3 = 4
                                    // times in total.
                                    if ((AdCacheStore.primaryCache.size() > 0 && AdCacheStore.primaryCache.containsKey(slot.getSlotId()) && AdCacheStore.primaryCache.get(slot.getSlotId()) != null && AdCacheStore.primaryCache.get(slot.getSlotId()).size() < num) || (AdCacheStore.secondaryCache.size() > 0 && AdCacheStore.secondaryCache.containsKey(slot.getSlotId()) && AdCacheStore.secondaryCache.get(slot.getSlotId()) != null && AdCacheStore.secondaryCache.get(slot.getSlotId()).size() < num)) {
                                        for (int i = 0; i < num; i++) {
                                            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + slot.getSlotId());
                                            barrier.await();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            // Returning here keeps the success-counting path below from running when wfIsBf is
            // false.
            return;
        }
        if (barrier != null) {
            // This precondition must hold: successCounts already holds a count for this slot id,
            // because count + 1 unboxes it. The increment happens on the caller's thread before
            // the task is queued.
            Integer count = AdCacheStore.successCounts.get(slot.getSlotId());
            AdCacheStore.successCounts.put(slot.getSlotId(), count + 1);
            ExecutorServiceFactory.getThreadPool(0)
                    .submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                awaitCount++;
                                BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing  slotId:" + slot.getSlotId() + "successCount=" + AdCacheStore.successCounts.get(slot.getSlotId()));

                                int reqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slot.getSlotId());

                                // The target doubles when retries are configured. For example,
                                // reqCount 3 with rty_cn 1 gives 6, and with rty_cn 0 it gives 3.
                                int count = slot.getRty_cn() > 0 ? reqCount * 2 : reqCount;
                                // This waits only while successes have not passed the target. With
                                // a target of 6, a count of 5 or 6 waits once; a count of 7 skips
                                // the wait and returns on the next line.
                                if (AdCacheStore.successCounts.get(slot.getSlotId()) <=  count)
                                    barrier.await();

                                // Once the target is met or passed, the task stops waiting.
                                if (AdCacheStore.successCounts.get(slot.getSlotId()) >= count) return;


                                // The list is picked in the same order as loadNextAd, so this
                                // task waits at most once per entry left in the list it loads
                                // from.
                                int length;

                                if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
                                    length = AdCacheStore.retryCache.get(slot.getSlotId()).size();
                                } else if (slot.isBidding()) {
                                    length = AdCacheStore.biddingCache.get(slot.getSlotId()).size();
                                } else if (slot.isHigh()) {
                                    length = AdCacheStore.highCache.get(slot.getSlotId()).size();
                                } else if (slot.isOtherAD()) {
                                    length = AdCacheStore.otherAdCache.get(slot.getSlotId()).size();
                                } else {
                                    length = AdCacheStore.waterfallCache.get(slot.getSlotId()).size();
                                }

                                BLogger.d("UAD_LOG", "等待length=" + length);

                                // length is read once, before any wait. After each barrier trip
                                // the success count is checked again, so the loop can end early;
                                // the example is a target of 3 that is reached after the second
                                // trip out of 5.
                                for (int i = 0; i < length; i++) {
                                    BLogger.d("UAD_LOG", "线程obj:" + WaterfallRewardVideoBackup.this.hashCode() + " 缓存成功等待第 " + i + "次");
                                    barrier.await();
                                    if (AdCacheStore.successCounts.get(slot.getSlotId()) >= count) {
                                        BLogger.d("UAD_LOG", "并发结束");
                                        return;
                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }


    }

    /**
     * 广告素材缓存失败，加载下一个广告
     */
    @Override
    public final void onLoadFail(String errmsg) {
        // Failure adds no handling of its own; the error message travels with the next load so
        // that loader receives it.
        loadNextAd(errmsg);
    }

    /**
     * 从缓存中获取下一个广告
     */
    @Override
    public final void loadNextAd(final String errmsg) {
        // Without a slot or listener there is nothing to fill or to notify, so nothing is queued.
        if (slot == null || listener == null)
            return;

        // Same list order as isEmpty.
        if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
            if (AdCacheStore.retryCache.get(slot.getSlotId()) == null
                    || AdCacheStore.retryCache.get(slot.getSlotId()).size() == 0)
                return;
        } else if (slot.isBidding()) {
            if (AdCacheStore.biddingCache.get(slot.getSlotId()) == null
                    || AdCacheStore.biddingCache.get(slot.getSlotId()).size() == 0)
                return;
        } else if (slot.isHigh()) {
            if (AdCacheStore.highCache.get(slot.getSlotId()) == null || AdCacheStore.highCache.get(slot.getSlotId()).size() == 0)
                return;
        } else if (slot.isOtherAD()) {
            if (AdCacheStore.otherAdCache.get(slot.getSlotId()) == null || AdCacheStore.otherAdCache.get(slot.getSlotId()).size() == 0)
                return;
        } else {
            if (AdCacheStore.waterfallCache.get(slot.getSlotId()) == null || AdCacheStore.waterfallCache.get(slot.getSlotId()).size() == 0)
                return;
        }
        // This early check runs without the lock, so a list can empty between it and the task; the
        // isEmpty call under the lock catches that. With a barrier, the task first waits for the
        // barrier to trip. If the barrier is broken, await throws at once and the catch lets the
        // task go on to load.
        ExecutorServiceFactory.getThreadPool(0)
                .submit(new Runnable() {
            @Override
            public void run() {
                if (barrier != null) {
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + slot.getSlotId() + " cyclicBarrier obj:" + WaterfallRewardVideoBackup.this.hashCode());

                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount=" + awaitCount);
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //失败进行下一个广告信息的拉取和记录
                String unionId = "";
                String unitId = "";
                String pi = "";
                // Reading the head entry, copying it into the slot, removing it and starting its
                // loader are one step under the lock; a task that finds the list emptied by another
                // loads nothing.
                synchronized (lock) {
                    if (isEmpty())
                        return;

                    //优先重试
                    if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
                        // Each branch reads the head entry's id, si and pi, then copies pos, vt,
                        // cpm and pi into the slot, sets adCount to 1 and wf_switch to "1", and
                        // removes the entry last.
                        unionId = AdCacheStore.retryCache.get(slot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.retryCache.get(slot.getSlotId()).get(0).getSi();
                        pi = AdCacheStore.retryCache.get(slot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_WF_RETRY_LOG", "瀑布流重试请求长度： " + AdCacheStore.retryCache.get(slot.getSlotId()).size());
                        loadCount++;
                        BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + unionId + " unitId:" + unitId + " sort:" + AdCacheStore.retryCache.get(slot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());

                        slot.setAdCount(1);//重试，只展示一条广告
                        slot.setWf_sort(AdCacheStore.retryCache.get(slot.getSlotId()).get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(AdCacheStore.retryCache.get(slot.getSlotId()).get(0).getVt());
                        slot.setCpm(AdCacheStore.retryCache.get(slot.getSlotId()).get(0).getCpm());
                        slot.setPlacementId(pi);
                        // rpm is copied only for adx or ctest ids and only when it is non-empty
                        // and not "0". For example, an entry rpm of "0" leaves the slot's earlier
                        // rpm in place.
                        if (("adx".equalsIgnoreCase(unionId) || "ctest".equalsIgnoreCase(unionId)) && !"0".equals(AdCacheStore.retryCache.get(slot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdCacheStore.retryCache.get(slot.getSlotId()).get(0).getRpm())) {
                            slot.setRpm(AdCacheStore.retryCache.get(slot.getSlotId()).get(0).getRpm());
                        }
                        // Removal comes after every read of get(0). Moving it earlier would make
                        // the later reads see the following entry or fail on a now-empty list.
                        AdCacheStore.retryCache.get(slot.getSlotId()).remove(0);

                    } else if (slot.isBidding()) {
                        // This follows the same steps as the retry branch but draws from
                        // biddingCache.
                        unionId = AdCacheStore.biddingCache.get(slot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.biddingCache.get(slot.getSlotId()).get(0).getSi();
                        pi = AdCacheStore.biddingCache.get(slot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_FOUR", "瀑布流04场景请求列表长度： " + AdCacheStore.biddingCache.get(slot.getSlotId()).size());
                        loadCount++;
                        BLogger.d("UAD_FOUR", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + unionId + " unitId:" + unitId + " sort:" + AdCacheStore.biddingCache.get(slot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());

                        slot.setAdCount(1);//只展示一条广告
                        slot.setWf_sort(AdCacheStore.biddingCache.get(slot.getSlotId()).get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(AdCacheStore.biddingCache.get(slot.getSlotId()).get(0).getVt());
                        slot.setCpm(AdCacheStore.biddingCache.get(slot.getSlotId()).get(0).getCpm());
                        slot.setPlacementId(pi);
                        if (("adx".equalsIgnoreCase(unionId) || "ctest".equalsIgnoreCase(unionId)) && !"0".equals(AdCacheStore.biddingCache.get(slot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdCacheStore.biddingCache.get(slot.getSlotId()).get(0).getRpm())) {
                            slot.setRpm(AdCacheStore.biddingCache.get(slot.getSlotId()).get(0).getRpm());
                        }
                        AdCacheStore.biddingCache.get(slot.getSlotId()).remove(0);
                    } else if (slot.isHigh()) {
                        // This follows the same steps but draws from highCache.
                        unionId = AdCacheStore.highCache.get(slot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.highCache.get(slot.getSlotId()).get(0).getSi();
                        pi = AdCacheStore.highCache.get(slot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_FIVE_RETRY", "瀑布流05场景请求列表长度： " + AdCacheStore.highCache.get(slot.getSlotId()).size());
                        loadCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + unionId + " unitId:" + unitId + " sort:" + AdCacheStore.highCache.get(slot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());

                        slot.setAdCount(1);//只展示一条广告
                        slot.setWf_sort(AdCacheStore.highCache.get(slot.getSlotId()).get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(AdCacheStore.highCache.get(slot.getSlotId()).get(0).getVt());
                        slot.setCpm(AdCacheStore.highCache.get(slot.getSlotId()).get(0).getCpm());
                        slot.setPlacementId(pi);

                        if (("adx".equalsIgnoreCase(unionId) || "ctest".equalsIgnoreCase(unionId)) && !"0".equals(AdCacheStore.highCache.get(slot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdCacheStore.highCache.get(slot.getSlotId()).get(0).getRpm())) {
                            slot.setRpm(AdCacheStore.highCache.get(slot.getSlotId()).get(0).getRpm());
                        }

                        AdCacheStore.highCache.get(slot.getSlotId()).remove(0);
                    } else if (slot.isOtherAD()) {
                        // otherAdCache is used even when rty_cn > 0, because the retry branch
                        // excludes isOtherAD. That is why this log marks retries.
                        unionId = AdCacheStore.otherAdCache.get(slot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.otherAdCache.get(slot.getSlotId()).get(0).getSi();
                        pi = AdCacheStore.otherAdCache.get(slot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_THIRD", ((slot.getRty_cn() > 0) ? "重试 " : "") + "06场景瀑布流请求列表长度： " + AdCacheStore.otherAdCache.get(slot.getSlotId()).size());
                        loadCount++;
                        BLogger.d("UAD_THIRD", Thread.currentThread().getName() + " 06场景瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + unionId + " unitId:" + unitId + " sort:" + AdCacheStore.otherAdCache.get(slot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());

                        /**
                         * 06场景也按照重试规则执行
                         */
                        slot.setAdCount(1);//只展示一条广告
                        slot.setWf_sort(AdCacheStore.otherAdCache.get(slot.getSlotId()).get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(AdCacheStore.otherAdCache.get(slot.getSlotId()).get(0).getVt());
                        slot.setCpm(AdCacheStore.otherAdCache.get(slot.getSlotId()).get(0).getCpm());
                        slot.setPlacementId(pi);
                        if (("adx".equalsIgnoreCase(unionId) || "ctest".equalsIgnoreCase(unionId)) && !"0".equals(AdCacheStore.otherAdCache.get(slot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdCacheStore.otherAdCache.get(slot.getSlotId()).get(0).getRpm())) {
                            slot.setRpm(AdCacheStore.otherAdCache.get(slot.getSlotId()).get(0).getRpm());
                        }
                        AdCacheStore.otherAdCache.get(slot.getSlotId()).remove(0);

                    } else {
                        // The waterfall list is the fallback when neither the retry condition nor
                        // any of the bidding, high or otherAD flags applies.
                        unionId = AdCacheStore.waterfallCache.get(slot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.waterfallCache.get(slot.getSlotId()).get(0).getSi();
                        pi = AdCacheStore.waterfallCache.get(slot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_WF_LOG", "瀑布流串行请求列表长度： " + AdCacheStore.waterfallCache.get(slot.getSlotId()).size());
                        loadCount++;
                        BLogger.d("UAD_WF_LOG", Thread.currentThread().getName() + " 瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + unionId + " unitId:" + unitId + " sort:" + AdCacheStore.waterfallCache.get(slot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());

                        slot.setAdCount(1);//只展示一条广告
                        slot.setWf_sort(AdCacheStore.waterfallCache.get(slot.getSlotId()).get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(AdCacheStore.waterfallCache.get(slot.getSlotId()).get(0).getVt());
                        slot.setCpm(AdCacheStore.waterfallCache.get(slot.getSlotId()).get(0).getCpm());
                        slot.setPlacementId(pi);
                        if (("adx".equalsIgnoreCase(unionId) || "ctest".equalsIgnoreCase(unionId)) && !"0".equals(AdCacheStore.waterfallCache.get(slot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdCacheStore.waterfallCache.get(slot.getSlotId()).get(0).getRpm())) {
                            slot.setRpm(AdCacheStore.waterfallCache.get(slot.getSlotId()).get(0).getRpm());
                        }
                        AdCacheStore.waterfallCache.get(slot.getSlotId()).remove(0);
                    }

                    if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
                    // unitId comes from the consumed entry's si; appId is set separately by each
                    // branch below.
                    slot.setUnitId(unitId);

                    // Matching is exact and case-sensitive here. An id that matches none of the
                    // branches below falls through to the tt path.
                    if (!"tt".equals(unionId)) {
                        // Each match sets the app id for that id, starts its loader with this
                        // object as callback and returns while still inside the lock.
                        if ("gdt".equals(unionId)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            GdtRewardLoader.load(slot, listener, WaterfallRewardVideoBackup.this, errmsg, sequential);
                            return;
                        }
                        if ("ssp".equals(unionId)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                            ImpressionHandler.load(slot, listener, WaterfallRewardVideoBackup.this, errmsg, sequential);
                            return;
                        }
                        if ("pdd".equals(unionId)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
                            PddRewardLoader.load(slot, listener, WaterfallRewardVideoBackup.this, errmsg, sequential);
                            return;
                        }
                        if ("ks".equals(unionId)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            KsRewardLoader.load(slot, listener, WaterfallRewardVideoBackup.this, errmsg, sequential);
                            return;
                        }
                        if ("vv".equals(unionId)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                            VvAdLoader.load(slot, listener, WaterfallRewardVideoBackup.this, errmsg, sequential);
                            return;
                        }
                        if ("op".equals(unionId)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                            OppoRewardLoader.load(slot, listener, WaterfallRewardVideoBackup.this, errmsg, sequential);
                            return;
                        }
                        if ("hw".equals(unionId)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
                            HuaweiRewardLoader.load(slot, listener, WaterfallRewardVideoBackup.this, errmsg, sequential);
                            return;
                        }
                        if ("pdd".equals(unionId)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
                            PddRewardLoader.load(slot, listener, WaterfallRewardVideoBackup.this, errmsg, sequential);
                            return;
                        }
                        // adx and ctest share the adx app id. Their loader takes the id but
                        // not errmsg.
                        if ("adx".equals(unionId) || "ctest".equals(unionId)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                            // unionId is passed so the loader receives which of adx or ctest
                            // matched.
                            AdxRewardLoader.load(slot, unionId, listener, WaterfallRewardVideoBackup.this, sequential);
                            return;
                        }
                    }
                    // tt 以及未识别的平台都走 tt 加载
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    // This loader call also runs under the lock. A callback that reaches
                    // loadNextAd only queues a new task, which takes the lock on its own thread.
                    SplashAdSource.load(slot, listener, WaterfallRewardVideoBackup.this, errmsg, sequential);
                }
            }
        });

    }

    /**
     * unionId is ignored; a supplement request moves to the next entry exactly like a load
     * failure, carrying errmsg along.
     */
    @Override
    public final void onSupplement(String unionId, String errmsg) {
        loadNextAd(errmsg);
    }

    /**
     * Both arguments are ignored; this class takes its entries only from the AdCacheStore lists.
     */
    @Override
    public final void onAdListReady(List<String> list, UnionRewardVideoAd unionRewardVideoAd) {

    }
}
