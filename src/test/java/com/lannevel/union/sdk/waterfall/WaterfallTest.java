/*
 * Drives the waterfall loaders under Robolectric. Each test puts layers into one of AdCacheStore's
 * per-slot lists, starts a reward, full-screen or splash load, and waits on a queue that the three
 * listeners fill with the loaded ad's AdInfo or a "code message" error string. setUp reinitialises
 * Events and clears every static slot-keyed map. initWith rewrites the config so only the named
 * sources have app ids and sets the slot's wf_bf flag. The barrier tests start two loads on one
 * waterfall and count how often a shared CyclicBarrier of two trips.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.Events;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.cache.AdCacheStore;
import com.lannevel.union.sdk.cache.WaterfallLayer;
import com.lannevel.union.sdk.loader.GdtRewardLoader;
import com.lannevel.union.sdk.loader.SplashAdSource;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    /**
     * Every layer list, cached result and success count is keyed by this id, and initWith edits
     * the config entry "1001" to match it.
     */
    private static final long SLOT = 1001;
    /** What the listeners got: the ad's AdInfo, or "code message" for an error. */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    /**
     * Each listener pushes onto results from whatever thread the loader calls back on; next()
     * polls with a timeout, so a lost callback fails the test instead of hanging it.
     */
    private final UnionRewardVideoAd.UnionRewardVideoAdListener reward = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoad(UnionRewardVideoAd ad) {
            results.add(ad.getAdInfo());
        }

        @Override
        public void onError(int code, String message) {
            results.add(code + " " + message);
        }
    };
    private final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreen = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
        @Override
        public void onFullScreenVideoAdLoad(UnionFullScreenVideoAd ad) {
            results.add(ad.getAdInfo());
        }

        @Override
        public void onError(int code, String message) {
            results.add(code + " " + message);
        }
    };
    private final UnionSplashAd.UnionSplashAdListener splash = new UnionSplashAd.UnionSplashAdListener() {
        @Override
        public void onSplashAdLoad(UnionSplashAd ad) {
            results.add(ad.getAdInfo());
        }

        @Override
        public void onError(int code, String message) {
            results.add(code + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        Events.init();
        // These maps are static and shared by all loaders, so layers, cached ads or success counts
        // left over from an earlier test would change which layer loads and what gets cached.
        for (Map<Long, ?> map : Arrays.<Map<Long, ?>>asList(AdCacheStore.waterfallCache, AdCacheStore.retryCache,
                AdCacheStore.biddingCache, AdCacheStore.highCache, AdCacheStore.otherAdCache,
                AdCacheStore.primaryCache, AdCacheStore.cachedAds, AdCacheStore.successCounts)) {
            map.clear();
        }
    }

    /** Starts the SDK with only these app ids. */
    private static void initWith(boolean wfBf, String... apps) throws Exception {
        // Starts from Events.config() and replaces app_ids with one made-up id per named source;
        // the config must already contain slots."1001", or getJSONObject throws.
        JSONObject config = Events.config();
        JSONObject ids = new JSONObject();
        for (String app : apps) {
            ids.put(app, app + "-app");
        }
        config.put("app_ids", ids);
        config.getJSONObject("slots").getJSONObject("1001").put("wf_bf", wfBf);
        Events.init(config);
    }

    private static UnionAdSlot slot() {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(SLOT);
        return slot;
    }

    /**
     * The id is the layer's source tag, and pos becomes the wfSort of a loaded ad; "pi" and 60000
     * are the same for every layer.
     */
    private static WaterfallLayer layer(String id, String unitId, int pos, String cpm, String rpm) {
        return new WaterfallLayer(id, unitId, "pi", pos, 60000, cpm, rpm);
    }

    /**
     * Copies the layers into a synchronized ArrayList, because Arrays.asList alone is fixed-size
     * and the loaders consume layers from the list while loads run on other threads.
     */
    private static void put(Map<Long, List<WaterfallLayer>> list, WaterfallLayer... layers) {
        list.put(SLOT, Collections.synchronizedList(new ArrayList<>(Arrays.asList(layers))));
    }

    /**
     * Waits up to five seconds for one listener result and fails if none arrives.
     */
    private Object next() throws InterruptedException {
        Object result = results.poll(5, TimeUnit.SECONDS);
        assertNotNull("the listener got nothing", result);
        return result;
    }

    private AdInfo nextAd() throws InterruptedException {
        Object result = next();
        assertTrue("not an ad: " + result, result instanceof AdInfo);
        return (AdInfo) result;
    }

    @Test
    public void splashSwitchesBetweenTtAndGdt() throws Exception {
        initWith(false, "gdt");
        UnionAdSlot slot = slot();
        slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
        slot.setUnitId("tt-unit");
        SplashAdSource.load(slot, splash, new SplashWaterfallCallback(slot, splash, 3000), "tt", 3000, false);
        AdInfo ad = nextAd();
        assertEquals("gdt", ad.source);
        assertEquals("gdt-unit", ad.unitId);
        // a failed gdt load switches to tt, which asks with the config's tt app id, not the slot's
        initWith(false, "tt");
        slot = slot();
        slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
        slot.setUnitId("gdt-unit");
        GdtRewardLoader.load(slot, splash, new SplashWaterfallCallback(slot, splash, 3000), "gdt", 3000, false);
        ad = nextAd();
        assertEquals("tt", ad.source);
        assertEquals("tt-unit", ad.unitId);
    }

    @Test
    public void splashFallbackFailureReachesListenerOnce() throws Exception {
        initWith(false);
        UnionAdSlot slot = slot();
        slot.setUnitId("tt-unit");
        SplashAdSource.load(slot, splash, new SplashWaterfallCallback(slot, splash, 3000), "tt", 3000, false);
        assertTrue(String.valueOf(next()).startsWith("40001 gdt"));
        assertEquals(2, Events.named("ad_error").size());
        assertTrue(results.isEmpty());
    }

    @Test
    public void fullScreenSkipsFailedLayer() throws Exception {
        put(AdCacheStore.waterfallCache, layer("gdt", "", 1, "50", "0"), layer("ks", "ks-unit", 2, "40", "0"));
        new WaterFullScreenVideoAdBackup(slot(), fullScreen, false, null).loadNextAd("fs");
        AdInfo ad = nextAd();
        assertEquals("ks", ad.source);
        assertEquals("40", ad.cpm);
        assertEquals("2", ad.wfSort);
    }

    @Test
    public void rewardSkipsFailedLayer() throws Exception {
        put(AdCacheStore.waterfallCache, layer("tt", "", 1, "50", "0"), layer("op", "op-unit", 2, "40", "0"));
        new WaterfallRewardVideoBackup(slot(), reward, false, null).loadNextAd("");
        AdInfo ad = nextAd();
        assertEquals("op", ad.source);
        assertEquals("40", ad.cpm);
        assertEquals("2", ad.wfSort);
        assertEquals("tt", Events.one("ad_error").getString("source"));
    }

    /** Puts one layer into the list that row i's kind picks, and sets the slot's flags for it. */
    private static void putByKind(int kind, UnionAdSlot slot, WaterfallLayer layer) {
        switch (kind) {
            case 0:
                slot.setRty_cn(1);
                put(AdCacheStore.retryCache, layer);
                break;
            case 1:
                slot.setBidding(true);
                put(AdCacheStore.biddingCache, layer);
                break;
            case 2:
                put(AdCacheStore.waterfallCache, layer);
                break;
            case 3:
                slot.setHigh(true);
                put(AdCacheStore.highCache, layer);
                break;
            case 4:
                slot.setOtherAD(true);
                put(AdCacheStore.otherAdCache, layer);
                break;
            default:
                slot.setRty_cn(1);
                slot.setOtherAD(true);
                put(AdCacheStore.otherAdCache, layer);
        }
    }

    @Test
    public void rewardListsAndTagsReachTheirLoaderWithTheirAppId() throws Exception {
        // tag, the loader's source, the app id it needs
        String[][] rows = {{"tt", "tt", "tt"}, {"gdt", "gdt", "gdt"}, {"ssp", "ssp", "ssp"}, {"pdd", "pdd", "pdd"},
                {"ks", "ks", "ks"}, {"vv", "vv", "vv"}, {"op", "op", "op"}, {"hw", "hw", "hw"},
                {"adx", "adx", "adx"}, {"ctest", "ctest", "adx"}, {"other", "tt", "tt"}};
        for (int i = 0; i < rows.length; i++) {
            initWith(false, rows[i][2]);
            UnionAdSlot slot = slot();
            putByKind(i % 6, slot, layer(rows[i][0], "unit-" + i, 1, "10", "0"));
            new WaterfallRewardVideoBackup(slot, reward, false, null).loadNextAd("");
            AdInfo ad = nextAd();
            assertEquals(rows[i][0], rows[i][1], ad.source);
            assertEquals("unit-" + i, ad.unitId);
        }
    }

    @Test
    public void fullScreenListsAndTagsReachTheirLoaderWithTheirAppId() throws Exception {
        // tt and unknown tags set no app id on the slot: tt asks with the config's
        String[] tags = {"gdt", "ssp", "ks", "vv", "tt", "other"};
        String[] sources = {"gdt", "ssp", "ks", "vv", "tt", "tt"};
        for (int i = 0; i < tags.length; i++) {
            initWith(false, sources[i]);
            UnionAdSlot slot = slot();
            putByKind(i % 3, slot, layer(tags[i], "unit-" + i, 1, "10", "0"));
            new WaterFullScreenVideoAdBackup(slot, fullScreen, false, null).loadNextAd("fs");
            AdInfo ad = nextAd();
            assertEquals(tags[i], sources[i], ad.source);
            assertEquals("unit-" + i, ad.unitId);
        }
    }

    @Test
    public void adxAndCtestReportRpmOnlyWhenSet() throws Exception {
        put(AdCacheStore.waterfallCache, layer("adx", "", 1, "10", ""), layer("adx", "", 2, "20", "45"),
                layer("ctest", "ctest-unit", 3, "30", "0"));
        new WaterfallRewardVideoBackup(slot(), reward, false, null).loadNextAd("");
        assertEquals("30", nextAd().cpm);
        List<JSONObject> slots = Events.named("ad_slot");
        assertEquals(3, slots.size());
        assertEquals("10", slots.get(0).getString("cpm"));
        assertEquals("45", slots.get(1).getString("cpm"));
        assertEquals("45", slots.get(2).getString("cpm"));
    }

    @Test
    public void exhaustedListEndsInListenerError() throws Exception {
        put(AdCacheStore.highCache, layer("gdt", "", 1, "10", "0"));
        UnionAdSlot slot = slot();
        slot.setHigh(true);
        new WaterfallRewardVideoBackup(slot, reward, false, null).loadNextAd("");
        assertTrue(String.valueOf(next()).startsWith("40001 gdt"));
        assertEquals("40001", Events.one("ad_error").getString("error_code"));
    }

    /** A barrier of two that counts how often it trips. */
    private static CyclicBarrier countingBarrier(final AtomicInteger trips) {
        return new CyclicBarrier(2, new Runnable() {
            @Override
            public void run() {
                trips.incrementAndGet();
            }
        });
    }

    /** Starts two loads, waits up to 5 s for this many trips, then 200 ms more for any beyond them. */
    private static void loadTwiceAndAwait(WaterfallLoadCallback waterfall, AtomicInteger trips, int count)
            throws InterruptedException {
        waterfall.loadNextAd("");
        waterfall.loadNextAd("");
        long deadline = System.currentTimeMillis() + 5000;
        while (trips.get() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
    }

    @Test
    public void barrierOfTwoFinishesWithCacheOnBothWays() throws Exception {
        for (int run = 0; run < 4; run++) {
            boolean wfBf = run % 2 == 1;
            boolean isReward = run < 2;
            initWith(wfBf, "gdt", "ks");
            AdCacheStore.successCounts.put(SLOT, 0);
            put(AdCacheStore.waterfallCache, layer("gdt", "gdt-unit", 1, "50", "0"), layer("ks", "ks-unit", 2, "40", "0"));
            AtomicInteger trips = new AtomicInteger();
            CyclicBarrier barrier = countingBarrier(trips);
            // one round to start both loads, one when both ads are cached
            loadTwiceAndAwait(isReward ? new WaterfallRewardVideoBackup(slot(), reward, true, barrier)
                    : new WaterFullScreenVideoAdBackup(slot(), fullScreen, true, barrier), trips, 2);
            String which = (isReward ? "reward" : "full-screen") + " wfBf " + wfBf;
            assertEquals(which, 2, trips.get());
            assertEquals(which, 0, barrier.getNumberWaiting());
            assertEquals(which, 2, (isReward ? AdCacheStore.primaryCache : AdCacheStore.cachedAds).get(SLOT).size());
            assertTrue(results.isEmpty());
            // setUp doesn't run between loop passes, so the caches are cleared here; otherwise the
            // next pass's size check would count these ads too.
            AdCacheStore.primaryCache.clear();
            AdCacheStore.cachedAds.clear();
        }
    }

    @Test
    public void refillRoundsCountTheListThatLoads() throws Exception {
        // full-screen retry, reward retry, reward other-AD with retries: no plain list, one layer left after two loads
        for (int run = 0; run < 3; run++) {
            setUp();
            initWith(true, "gdt", "ks");
            AdCacheStore.successCounts.put(SLOT, 0);
            UnionAdSlot slot = slot();
            slot.setRty_cn(1);
            slot.setOtherAD(run == 2);
            put(run == 2 ? AdCacheStore.otherAdCache : AdCacheStore.retryCache, layer("gdt", "gdt-unit", 1, "50", "0"),
                    layer("ks", "ks-unit", 2, "40", "0"), layer("gdt", "gdt-unit", 3, "30", "0"));
            AtomicInteger trips = new AtomicInteger();
            CyclicBarrier barrier = countingBarrier(trips);
            // the load round, the cache round, then one refill round for the layer left
            loadTwiceAndAwait(run == 0 ? new WaterFullScreenVideoAdBackup(slot, fullScreen, true, barrier)
                    : new WaterfallRewardVideoBackup(slot, reward, true, barrier), trips, 3);
            assertEquals("run " + run, 3, trips.get());
            assertEquals("run " + run, 0, barrier.getNumberWaiting());
        }
    }
}
