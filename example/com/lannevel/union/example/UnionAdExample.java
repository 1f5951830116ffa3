/*
 * Drives the SDK end to end under Robolectric in one JUnit method. First it calls AdUnionTool.init
 * with an inline config, then pushes a hand-built reward ad through each AdEventReporter event.
 * Next it runs a reward waterfall and waits on a latch, and finally takes a draw ad from
 * AdCacheStore after preloadDrawAdWf. The steps share static state: AdCacheStore.waterfallCache is
 * overwritten for slot 1001 before each flow reads it, and printEvents prints the logged events at
 * the end. Order matters because later steps rely on init having loaded app_ids and registered the
 * receiver.
 */
package com.lannevel.union.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.cache.AdCacheStore;
import com.lannevel.union.sdk.cache.WaterfallLayer;
import com.lannevel.union.sdk.events.AdEventReporter;
import com.lannevel.union.sdk.waterfall.WaterfallRewardVideoBackup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK as an app drives it, on Robolectric's Android: init, one ad's life, a reward waterfall,
 * a draw video ad, and every event the SDK reported. Run: mvn -B test -Dtest=UnionAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnionAdExample {

    @Test
    public void run() throws Exception {
        // Slot 1001 here lists tt unit 887001 and gdt unit 900001; app_ids is what
        // AdUnionTool.getAppId reads, so getAppId("gdt") returns "6001" with this config.
        JSONObject config = new JSONObject("{\"app_ids\":{\"tt\":\"5001\",\"gdt\":\"6001\",\"ks\":\"7001\"},"
                + "\"is_tf\":\"0\",\"lcpc\":50,\"slots\":{\"1001\":{\"units\":{\"tt\":\"887001\",\"gdt\":\"900001\"},"
                + "\"avg_cpm\":30,\"lowest_cpm\":10,\"wf_bf\":false,\"wf_req_count\":2}}}");
        // Must come first: it stores the application context and app ids and, on its first call,
        // registers the package-added receiver that the broadcast below depends on.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), config);
        // setup() takes the activity through create, start and resume, so the lifecycle callbacks
        // registered by init see it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A reward ad of slot 1001 is requested from tt, filled, shown and clicked; its app installs.
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(1001);
        slot.setUnitId("887001");
        slot.setCpm("30");
        // Follows the order LoaderSupport.load uses: the slot event first, then fill once the
        // platform answers.
        AdEventReporter.onAdSlot(slot, "tt");
        // Filled by hand with the fields LoaderSupport.load would copy from the slot, plus
        // downloadPkgName, which matches the package in the broadcast below.
        AdInfo ad = new AdInfo();
        ad.slotId = 1001;
        ad.source = "tt";
        ad.unitId = "887001";
        ad.cpm = "30";
        ad.scene = 3;
        ad.title = "Demo Game";
        ad.downloadPkgName = "com.example.demogame";
        AdEventReporter.onAdFill(ad);
        AdEventReporter.onAdShow(ad);
        AdEventReporter.onAdImpress(ad);
        AdEventReporter.onAdClick(ad);
        // The package: URI matches the filter init registered (ACTION_PACKAGE_ADDED with scheme
        // "package"), so InstalledReceiver receives it, but only once idleMainLooper drains the
        // main looper.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demogame")));
        ShadowLooper.idleMainLooper();
        AdEventReporter.onAdReward(ad);
        AdEventReporter.onAdClose(ad);

        // A reward waterfall whose first layer has no unit id falls through to the second.
        AdCacheStore.waterfallCache.put(1001L, new ArrayList<>(Arrays.asList(
                new WaterfallLayer("tt", "", "pi", 1, 60000, "50", "0"),
                new WaterfallLayer("gdt", "900001", "pi", 2, 60000, "40", "0"))));
        // Both callbacks count down, so await returns on either success or the final error; its
        // boolean result is not checked, so with no answer in five seconds the test simply goes
        // on.
        final CountDownLatch done = new CountDownLatch(1);
        // loadNextAd("") starts the waterfall; the listener then gets either the loaded ad or the
        // error.
        new WaterfallRewardVideoBackup(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(UnionRewardVideoAd ad) {
                System.out.println("reward ad loaded: " + ad.getAdInfo().source + " cpm " + ad.getAdInfo().cpm);
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                System.out.println("reward waterfall failed " + code + ": " + message);
                done.countDown();
            }
        }, false, null).loadNextAd("");
        done.await(5, TimeUnit.SECONDS);

        // A draw video ad preloaded from the slot's waterfall, shown in the activity and clicked.
        AdCacheStore.waterfallCache.put(1001L, new ArrayList<>(Arrays.asList(
                new WaterfallLayer("tt", "887001", "", 1, 0, "30", "0"),
                new WaterfallLayer("gdt", "900001", "", 2, 0, "20", "0"))));
        AdCacheStore.getInstance().preloadDrawAdWf(slot);
        // Takes the oldest preloaded ad out of the list; if no layer filled, get returns null and
        // this line throws NullPointerException.
        UnionDrawVideoAd drawAd = AdCacheStore.drawAds.get(1001L).remove(0);
        // Set before getDrawView, which has no view until the listener is set.
        drawAd.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
                System.out.println("draw ad shown");
            }

            @Override
            public void onAdClick(View view, int type) {
                System.out.println("draw ad clicked");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("draw ad rendered");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                System.out.println("draw ad failed: " + msg);
            }
        });
        activity.setContentView(drawAd.getDrawView());
        // Lets queued main-thread work for the newly attached view run before the click.
        ShadowLooper.idleMainLooper();
        drawAd.getDrawView().findViewById(R.id.layout_container_ad).performClick();
        // Reads index 0 again after the remove above, so it succeeds only if another draw ad was
        // added to slot 1001's list since then; otherwise it throws.
        System.out.println("next draw ad preloaded: " + AdCacheStore.drawAds.get(1001L).get(0).getSource());

        printEvents();
    }

    /**
     * Parses every log message under ReportHandler.TAG as a JSON object with an "event" string and
     * a "params" object; a message of another shape throws JSONException and fails the test, and
     * optString gives "" for a missing param.
     */
    private static void printEvents() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ReportHandler.TAG)) {
            JSONObject line = new JSONObject(item.msg);
            JSONObject params = line.getJSONObject("params");
            System.out.println("EVENT " + line.getString("event") + " slot_id=" + params.optString("slot_id")
                    + " source=" + params.optString("source") + " unitId=" + params.optString("unitId")
                    + " cpm=" + params.optString("cpm"));
        }
    }
}
