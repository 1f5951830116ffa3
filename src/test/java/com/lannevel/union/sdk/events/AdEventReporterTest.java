/*
 * Exercises the static reporting methods of AdEventReporter under Robolectric and checks what they
 * record through Events, AdCacheStore and AdUnitTracker. All of that state is static, so setUp
 * empties the slot cache, zeroes the low-CPM streak, resets unit tracking and reinitialises Events
 * before every test. The info and slot helpers build ads for slot 1001 with cpm "30", which most
 * assertions rely on. The tests cover lifecycle events, scene-3 impression tips and streak
 * counting, install detection through package broadcasts, slot and real-slot reporting, caching
 * and flushing of bidding slots, third-party bidding comparisons, drop errors and timeouts.
 */
package com.lannevel.union.sdk.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lannevel.union.sdk.Events;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.cache.AdCacheStore;
import com.lannevel.union.sdk.manager.AdUnitTracker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {

    @Before
    public void setUp() throws Exception {
        AdCacheStore.slotCache.clear();
        AdCacheStore.lowCpmCount = 0;
        AdUnitTracker.resetTracking();
        Events.init();
    }

    /**
     * Builds an AdInfo for slot 1001 from source "tt" with the title "Demo Game"; the scene-3 test
     * formats click_view_tips with this same title to find the tip view.
     */
    private static AdInfo info(String unitId, String cpm, int scene) {
        AdInfo info = new AdInfo();
        info.slotId = 1001;
        info.source = "tt";
        info.unitId = unitId;
        info.cpm = cpm;
        info.scene = scene;
        info.title = "Demo Game";
        return info;
    }

    /**
     * Builds a slot with cpm "30" and wf_switch "1"; the bidding test sets wf_switch to "2" on one
     * slot so that cacheBiddingSlot reports it at once instead of caching it.
     */
    private static UnionAdSlot slot(long slotId, String unitId) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(slotId);
        slot.setUnitId(unitId);
        slot.setCpm("30");
        slot.setWf_switch("1");
        return slot;
    }

    @Test
    public void lifecycleEventsCarryCommonParams() throws Exception {
        AdInfo info = info("u1", "30", 1);
        AdEventReporter.onAdShow(info);
        AdEventReporter.onAdClose(info);
        AdEventReporter.onAdSkip(info);
        AdEventReporter.onAdFill(info);
        AdEventReporter.onAdFillSame(info);
        AdEventReporter.onAdExposure(info, 1500);
        AdEventReporter.onAdTimeover(info);
        AdEventReporter.onAdInstallStart(info);
        AdEventReporter.onAdDownloadStart(info);
        AdEventReporter.onAdError(1001, "tt", 20001, "no fill");
        AdEventReporter.onAdRequestError(slot(1001, "u1"), "tt", "timeout");
        AdEventReporter.onAdInit("tt", 1, "");
        AdEventReporter.onAdNoShow(info, "no callback");
        AdEventReporter.onPbStart("home");

        for (String name : new String[]{"ad_show", "ad_close", "ad_skip", "ad_fill", "ad_fill_same",
                "ad_exposure", "ad_timeover", "ad_install_start", "ad_download_start"}) {
            JSONObject params = Events.one(name);
            assertEquals(name, "1001", params.getString("slot_id"));
            assertEquals(name, "u1", params.getString("unitId"));
            assertEquals(name, "0", params.getString("is_tf"));
        }
        assertEquals("1500", Events.one("ad_exposure").getString("exposure_time"));
        // After these calls the tracker must hold u1 as FILLED.
        assertEquals(AdUnitTracker.FILLED, AdUnitTracker.getState("u1"));
        // ad_error events come back in call order: the direct onAdError keeps its code 20001,
        // while onAdRequestError records an ad_error with code 60007 and the slot's cpm "30".
        List<JSONObject> errors = Events.named("ad_error");
        assertEquals("20001", errors.get(0).getString("error_code"));
        assertEquals("60007", errors.get(1).getString("error_code"));
        assertEquals("30", errors.get(1).getString("cpm"));
        assertEquals("1", Events.one("ad_init").getString("init_success"));
        // onAdNoShow stores its reason string in the source field, and onPbStart stores its page
        // name in pb_pg.
        assertEquals("no callback", Events.one("ad_no_show").getString("source"));
        assertEquals("home", Events.one("pb_start").getString("pb_pg"));
    }

    @Test
    public void showAddsBxInfoAndOnlineStatusOnlyWhenSet() throws Exception {
        AdInfo info = info("u1", "30", 1);
        AdEventReporter.onAdShow(info);
        info.bxInfo = "bx";
        info.adOnlineStatus = "online";
        AdEventReporter.onAdShow(info);
        List<JSONObject> shows = Events.named("ad_show");
        assertFalse(shows.get(0).has("bx_info"));
        assertFalse(shows.get(0).has("ad_online_status"));
        assertEquals("bx", shows.get(1).getString("bx_info"));
        assertEquals("online", shows.get(1).getString("ad_online_status"));
    }

    @Test
    public void sceneThreeImpressionShowsTipsUntilReward() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdEventReporter.onAdImpress(info("u1", "30", 3));

        assertEquals("3", Events.one("ad_impress").getString("scene"));
        assertEquals(1, AdCacheStore.lowCpmCount);
        assertTrue(ShadowLog.getLogsForTag("UAD_IMPRESS_LOG").get(0).msg.contains("1001"));
        String reward = activity.getString(R.string.reward_view_tips);
        String click = activity.getString(R.string.click_view_tips, "Demo Game");
        assertNotNull(findText(activity, reward));
        assertNotNull(findText(activity, click));

        // The reward removes only the click tip; the reward tip stays on screen.
        AdEventReporter.onAdReward(info("u1", "30", 3));
        assertNotNull(findText(activity, reward));
        assertNull(findText(activity, click));
    }

    @Test
    public void impressionOutsideSceneThreeAddsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdEventReporter.onAdImpress(info("u1", "30", 1));
        assertEquals(0, AdCacheStore.lowCpmCount);
        assertNull(findText(activity, activity.getString(R.string.reward_view_tips)));
        // A null AdInfo still records an ad_impress event, but one with no parameters; it is the
        // second entry because the scene-1 call recorded the first.
        AdEventReporter.onAdImpress(null);
        assertEquals(0, Events.named("ad_impress").get(1).length());
    }

    @Test
    public void lowCpmStreakCountsAgainstLcpc() throws Exception {
        String[] cpms = {"30", "50", "60", "abc"};
        int[] counts = {1, 2, 0, 0};
        for (int i = 0; i < cpms.length; i++) {
            AdEventReporter.onAdImpress(info("u1", cpms[i], 3));
            assertEquals(cpms[i], counts[i], AdCacheStore.lowCpmCount);
        }
        // With lcpc set to 0 in the config and Events reinitialised, a scene-3 impression at cpm
        // "10" leaves a streak of 4 unchanged.
        JSONObject config = Events.config();
        config.put("lcpc", 0);
        Events.init(config);
        AdCacheStore.lowCpmCount = 4;
        AdEventReporter.onAdImpress(info("u1", "10", 3));
        assertEquals(4, AdCacheStore.lowCpmCount);
    }

    /**
     * Returns the first view in the activity's window that renders the given text, or null if none
     * does; findViewsWithText takes an ArrayList, so the list is created as one and cast.
     */
    private static View findText(Activity activity, String text) {
        List<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, text,
                View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void installOfClickedPackageReportsOnce() throws Exception {
        AdInfo info = info("u1", "30", 1);
        info.downloadPkgName = "com.example.game";
        AdEventReporter.onAdClick(info);
        assertEquals("com.example.game", Events.one("ad_click").getString("download_pkg_name"));

        sendPackageAdded("com.example.other");
        sendPackageAdded("com.example.game");
        sendPackageAdded("com.example.game");
        JSONObject installed = Events.one("ad_installed");
        assertEquals("1", installed.getString("install_sr"));
        assertEquals("u1", installed.getString("unitId"));
    }

    /**
     * Sends ACTION_PACKAGE_ADDED with a "package:" URI, then idles the main looper so that
     * registered receivers handle the broadcast before the caller asserts.
     */
    private static void sendPackageAdded(String pkg) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void adSlotCountsOnlyFirstPlainAttempt() throws Exception {
        AdEventReporter.onAdSlot(slot(1001, "u1"), "tt");
        UnionAdSlot retry = slot(1001, "u2");
        retry.setRty_cn(1);
        UnionAdSlot bidding = slot(1001, "u3");
        bidding.setBidding(true);
        UnionAdSlot high = slot(1001, "u4");
        high.setHigh(true);
        UnionAdSlot other = slot(1001, "u5");
        other.setOtherAD(true);
        for (UnionAdSlot s : new UnionAdSlot[]{retry, bidding, high, other}) {
            AdEventReporter.onAdSlot(s, "tt");
        }
        assertEquals("30", Events.one("ad_slot").getString("cpm"));
    }

    @Test
    public void rpmReplacesCpmForAdxAndCtestUnlessZero() throws Exception {
        UnionAdSlot s = slot(1001, "u1");
        s.setRpm("45");
        AdEventReporter.reportRealSlot(s, "ADX");
        AdEventReporter.onAdSlot(s, "ctest");
        AdEventReporter.reportRealSlot(s, "tt");
        s.setRpm("0");
        AdEventReporter.reportRealSlot(s, "adx");
        List<JSONObject> real = Events.named("ad_real_slot");
        assertEquals("45", real.get(0).getString("cpm"));
        assertEquals("45", Events.one("ad_slot").getString("cpm"));
        assertEquals("30", real.get(1).getString("cpm"));
        assertEquals("30", real.get(2).getString("cpm"));
    }

    @Test
    public void biddingSlotsWaitForTheirFlush() throws Exception {
        AdEventReporter.cacheBiddingSlot(slot(1001, "u0"), "tt", false);
        UnionAdSlot switched = slot(1001, "u9");
        switched.setWf_switch("2");
        AdEventReporter.cacheBiddingSlot(switched, "tt", true);
        assertEquals(2, Events.named("ad_real_slot").size());

        AdEventReporter.cacheBiddingSlot(slot(1001, "u1"), "tt", true);
        AdEventReporter.cacheBiddingSlot(slot(1001, "u2"), "tt", true);
        AdEventReporter.cacheBiddingSlot(slot(1002, "u3"), "tt", true);
        assertEquals(2, Events.named("ad_real_slot").size());
        AdUnitTracker.markFilled("u1");

        // Flushing slot 1001 joins its cached unit ids with a trailing comma each ("u1,u2,"),
        // clears u1's tracker state, and empties 1001's list while slot 1002 keeps its one entry.
        AdEventReporter.reportRealSlotUnion(slot(1001, "u1"));
        assertEquals("u1,u2,", Events.one("ad_real_slot_union").getString("unitId_list"));
        assertNull(AdUnitTracker.getState("u1"));
        assertTrue(AdCacheStore.slotCache.get(1001L).isEmpty());
        assertEquals(1, AdCacheStore.slotCache.get(1002L).size());
    }

    @Test
    public void flushOfAllReportsEachSlotWithItsOwnList() throws Exception {
        AdEventReporter.cacheBiddingSlot(slot(1001, "u1"), "tt", true);
        AdEventReporter.cacheBiddingSlot(slot(1001, "u2"), "tt", true);
        AdEventReporter.cacheBiddingSlot(slot(1002, "u3"), "tt", true);

        AdEventReporter.reportRealSlotUnion(null);
        List<JSONObject> unions = Events.named("ad_real_slot_union");
        assertEquals(2, unions.size());
        for (JSONObject union : unions) {
            assertEquals("1001".equals(union.getString("slot_id")) ? "u1,u2," : "u3,",
                    union.getString("unitId_list"));
        }
        assertTrue(Events.named("ad_real_slot_union_error").isEmpty());
        assertTrue(AdCacheStore.slotCache.isEmpty());
    }

    @Test
    public void thirdBiddingComparesByCompetitorKind() throws Exception {
        AdEventReporter.onThirdBidding("gdt", 1001, info("u1", "30", 1), null, "third_bidding");
        final AdInfo reward = info("r1", "1", 1);
        AdEventReporter.onThirdBidding("gdt", 1001, null, new UnionRewardVideoAd() {
            public AdInfo getAdInfo() {
                return reward;
            }

            public String getCacheTime() {
                return "0";
            }
        }, "third_bidding");
        final AdInfo splash = info("s1", "1", 1);
        AdEventReporter.onThirdBidding("gdt", 1001, null, new UnionSplashAd() {
            public AdInfo getAdInfo() {
                return splash;
            }

            public String getCacheTime() {
                return "0";
            }
        }, "third_bidding");
        AdEventReporter.onThirdBiddingError("gdt", 1001, "timeout", "late");

        List<JSONObject> bids = Events.named("third_bidding");
        assertEquals("30", bids.get(0).getString("compare_cpm"));
        assertEquals("10", bids.get(1).getString("compare_cpm"));
        assertEquals("r1", bids.get(1).getString("compare_unitId"));
        assertEquals("1", bids.get(2).getString("compare_cpm"));
        JSONObject error = Events.one("third_bidding_error");
        assertEquals("1001", error.getString("slotId"));
        assertEquals("timeout", error.getString("errName"));
    }

    @Test
    public void dropErrorsAreReportedOtherErrorsMarkFilled() throws Exception {
        AdEventReporter.onAdDropThird(slot(1001, "u1"), "tt", 20001, "no fill");
        AdEventReporter.onAdDropThird(slot(1001, "u2"), "gdt", 5004, "no fill");
        AdEventReporter.onAdDropThird(slot(1001, "u3"), "ks", 40003, "no fill");
        AdEventReporter.onAdDropThird(slot(1001, "u4"), "tt", 40003, "bad request");

        assertEquals(3, Events.named("ad_drop_thrid").size());
        assertEquals("20001", Events.named("ad_drop_thrid").get(0).getString("error_code"));
        assertEquals(AdUnitTracker.DROPPED, AdUnitTracker.getState("u1"));
        assertEquals(AdUnitTracker.DROPPED, AdUnitTracker.getState("u3"));
        assertEquals(AdUnitTracker.FILLED, AdUnitTracker.getState("u4"));
    }

    @Test
    public void timeoutsReportTheAdsCacheTime() throws Exception {
        final AdInfo reward = info("r1", "30", 1);
        AdEventReporter.onAdShowTimeout(new UnionRewardVideoAd() {
            public AdInfo getAdInfo() {
                return reward;
            }

            public String getCacheTime() {
                return "12";
            }
        });
        final AdInfo feed = info("f1", "30", 1);
        AdEventReporter.onAdCacheTimeout(new UnionFeedAd() {
            public AdInfo getAdInfo() {
                return feed;
            }

            public String getCacheTime() {
                return "1300";
            }
        });
        AdEventReporter.onAdCacheTimeout("not an ad");

        assertEquals("12", Events.one("ad_show_timeout").getString("cache_time"));
        List<JSONObject> timeouts = Events.named("ad_cache_timeout");
        assertEquals("1300", timeouts.get(0).getString("cache_time"));
        assertEquals(0, timeouts.get(1).length());
    }
}
