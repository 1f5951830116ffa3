/*
 * Robolectric tests for DrawVideoAdImpl across ad sources: tt native and express, ks, gdt and adx.
 * Each test builds the ad from a fake source ad, an AdInfo and slot 1001, attaches its view to a
 * live Activity, advances the main looper clock, and checks both the listener callbacks recorded
 * in heard and the events logged by the reporter. Setup restarts the SDK and empties the shared
 * draw caches, so preloads and counts never leak between tests.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.Events;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.cache.AdCacheStore;
import com.lannevel.union.sdk.cache.WaterfallLayer;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.AdPatternType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lannevel.union.sdk.banner.DrawVideoAdImpl")
public class DrawVideoAdImplTest {
    private Activity activity;
    private UnionAdSlot slot;
    /** What the app's listener heard: "show", "click", "render w h". */
    private final List<String> heard = new ArrayList<>();
    /**
     * Render sizes are truncated to int, so 360.0 by 640.0 becomes "render 360 640", and the order
     * and count of callbacks can be compared as strings.
     */
    private final UnionDrawVideoAd.InteractionListener listener = new UnionDrawVideoAd.InteractionListener() {
        @Override
        public void onAdShow(View view, int type) {
            heard.add("show");
        }

        @Override
        public void onAdClick(View view, int type) {
            heard.add("click");
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            heard.add("render " + (int) width + " " + (int) height);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            heard.add("fail");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Restarts the SDK with slot 1001 and clears the log, so every event count below starts
        // from zero.
        Events.init();
        // These static caches outlive a single test; clearing them keeps one test's preload from
        // showing up in another.
        AdCacheStore.waterfallCache.clear();
        AdCacheStore.drawAds.clear();
        // setup() takes the Activity through create, start and resume, so views set as its content
        // sit in a live window and get attach and detach callbacks.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        slot = new UnionAdSlot();
        slot.setSlotId(1001);
    }

    /**
     * Only slotId, source and scene are set here; duration, packageName, cacheTimeout and appName
     * keep their defaults unless a test sets them.
     */
    private AdInfo info(String source, int scene) {
        AdInfo info = new AdInfo();
        info.slotId = 1001;
        info.source = source;
        info.scene = scene;
        return info;
    }

    private TTDrawFeedAd ttAd(int interactionType) {
        // The fake carries a title, description and action text, the interaction type the test
        // chooses, and a 15 s video, which the tests see as 15000 ms.
        return new TTDrawFeedAd(activity, "Demo", "Demo desc", "去看看", null, null, interactionType, 15);
    }

    /** Sets the listener, attaches the ad's view to the activity and runs what is due. */
    private View show(UnionDrawVideoAd ad) {
        ad.setInteractionListener(listener);
        View view = ad.getDrawView();
        activity.setContentView(view);
        // Idling runs the posted work that attaching triggers, such as the render and show
        // callbacks, before the caller inspects heard.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void advance(long ms) {
        // Moves the paused main looper clock forward and runs everything due in that span; this is
        // how countdowns, delayed panels and slide animations are reached.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Attaches the paused ad's view again for 1 s and detaches it: that pause reports 1000 ms. */
    private void assertResumedSegmentReported(View view) throws Exception {
        activity.setContentView(view);
        advance(1000);
        activity.setContentView(new View(activity));
        List<JSONObject> exposures = Events.named("ad_exposure");
        // Only the newest exposure is checked, because earlier segments were logged when the view
        // was first detached.
        assertEquals("1000", exposures.get(exposures.size() - 1).getString("exposure_time"));
    }

    @Test
    public void ttSceneThreeShowsPanelLaterAndAttributesConfirmedDownload() throws Exception {
        // Scene 3 with a download ad: the info panel starts hidden and shows after a delay, and
        // clicking its title leads through the confirm dialog to download and install events.
        slot.setScene(3);
        AdInfo info = info("tt", 3);
        info.packageName = "com.demo.app";
        DrawVideoAdImpl ad = new DrawVideoAdImpl(ttAd(TTAdConstant.INTERACTION_TYPE_DOWNLOAD), info, slot);
        show(ad);
        // A native tt ad reports render with 0 by 0 and then show, and the impression carries the
        // slot's scene as a string.
        assertEquals(Arrays.asList("render 0 0", "show"), heard);
        assertEquals(1, Events.named("ad_show").size());
        assertEquals("3", Events.one("ad_impress").getString("scene"));
        assertEquals(View.GONE, ad.ttViewHolder.adInfoContainer.getVisibility());
        // 3500 ms is enough time for the scene 3 panel to appear.
        advance(3500);
        assertEquals(View.VISIBLE, ad.ttViewHolder.adInfoContainer.getVisibility());

        ad.ttViewHolder.layoutTitle.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Pressing download in the dialog from UnionSDKDialog reports click, download start and
        // install start exactly once each.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Events.named("ad_click").size());
        assertEquals(1, Events.named("ad_download_start").size());
        assertEquals(1, Events.named("ad_install_start").size());

        // The packageName set on info is what queues the ad in InstalledReceiver, so this
        // broadcast for the same package produces the single ad_installed event.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.app")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", Events.one("ad_installed").getString("install_sr"));
    }

    @Test
    public void ttDetailLayoutRendersCardInShowsButtonAndCloses() throws Exception {
        // A landing page tt ad in scene 0 uses the detail layout held in viewHolder, not
        // ttViewHolder.
        TTDrawFeedAd ttAd = new TTDrawFeedAd(activity, "Demo", "Demo desc", "查看详情", null, null,
                TTAdConstant.INTERACTION_TYPE_LANDING_PAGE, 15);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(ttAd, info("tt", 0), slot);
        show(ad);
        DrawVideoAdViewHolder holder = ad.viewHolder;
        // The action text gets " >" appended, the description carries exactly one ImageSpan, and
        // the progress max equals the 15 s video in ms.
        assertEquals("查看详情 >", holder.btn_video_ad_action.getText().toString());
        Spanned desc = (Spanned) holder.tv_desc.getText();
        assertEquals(1, desc.getSpans(0, desc.length(), ImageSpan.class).length);
        assertEquals(15000, holder.pb_ad.getMax());

        // render starts the timeline. After 1 s the detail row has slid out to -1000, the card
        // sits at 0, and the action button is hidden.
        ad.render();
        advance(1000);
        assertEquals(-1000f, holder.ll_ad_detail.getTranslationX(), 0);
        assertEquals(View.VISIBLE, holder.rl_ad_detail_card.getVisibility());
        assertEquals(0f, holder.rl_ad_detail_card.getTranslationX(), 0);
        assertEquals(View.GONE, holder.btn_video_ad_action.getVisibility());
        // Two seconds later the button is back; after two more it is selected, and its
        // background's current state has a different colour from the one read before.
        advance(2000);
        assertEquals(View.VISIBLE, holder.btn_video_ad_action.getVisibility());
        int plain = ((ColorDrawable) holder.btn_video_ad_action.getBackground().getCurrent()).getColor();
        advance(2000);
        assertTrue(holder.btn_video_ad_action.isSelected());
        assertTrue(plain != ((ColorDrawable) holder.btn_video_ad_action.getBackground().getCurrent()).getColor());

        // Closing the card reverses the slide within a second, and the action button still reports
        // its click.
        holder.iv_close.performClick();
        advance(1000);
        assertEquals(-1000f, holder.rl_ad_detail_card.getTranslationX(), 0);
        assertEquals(0f, holder.ll_ad_detail.getTranslationX(), 0);
        holder.btn_video_ad_action.performClick();
        assertEquals(1, Events.named("ad_click").size());
    }

    @Test
    public void ttExpressRendersOnceShowsClicksAndCompletes() throws Exception {
        TTNativeExpressAd express = new TTNativeExpressAd(activity, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE, 15, 360, 640);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(express, info("tt", 0), slot);
        View view = show(ad);
        // Setting the listener again after show must not replay render or show, so heard holds
        // each callback once before the click.
        ad.setInteractionListener(listener);
        view.performClick();
        assertEquals(Arrays.asList("render 360 640", "show", "click"), heard);
        assertEquals(1, Events.named("ad_show").size());
        assertEquals(1, Events.named("ad_click").size());
        // Playing the full 15 s yields exactly one ad_complete.
        advance(15000);
        assertEquals(1, Events.named("ad_complete").size());
    }

    @Test
    public void ksRendersAtScreenSizeAndReportsShowClickAndPause() throws Exception {
        // The four-argument constructor is used for ks and gdt ads, passing the same number as the
        // AdInfo scene; here it is 0.
        DrawVideoAdImpl ad = new DrawVideoAdImpl(new KsDrawAd(15000), info("ks", 0), 0, slot);
        View view = show(ad);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The render size is the screen in dp, computed the same way as UIUtils: pixels divided by
        // density.
        assertEquals("render " + (int) (metrics.widthPixels / metrics.density) + " "
                + (int) (metrics.heightPixels / metrics.density), heard.get(0));
        assertEquals("show", heard.get(1));
        assertEquals(1, Events.named("ad_impress").size());
        view.performClick();
        assertEquals(1, Events.named("ad_click").size());
        // Staying attached for 2 s and then detaching reports exactly one exposure of 2000 ms.
        advance(2000);
        activity.setContentView(new View(activity));
        assertEquals("2000", Events.one("ad_exposure").getString("exposure_time"));
        // Reattaching for one more second must report 1000, only that segment, not the 3000 total.
        assertResumedSegmentReported(view);
    }

    @Test
    public void gdtAppAdShowsAndMovesStatusLabelOnClick() throws Exception {
        NativeUnifiedADData gdtAd = new NativeUnifiedADData("Game", null, "Game", true, AdPatternType.NATIVE_VIDEO, 15000);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(gdtAd, info("gdt", 2), 2, slot);
        View view = show(ad);
        assertEquals(Arrays.asList("render 0 0", "show"), heard);
        assertEquals(1, Events.named("ad_show").size());
        TextView action = (TextView) view.findViewById(R.id.ad_action);
        // A gdt app ad starts with the download action text, and clicking the action row reports a
        // click and changes the label to "安装".
        assertEquals(activity.getString(R.string.feed_ad_action_download), action.getText().toString());
        view.findViewById(R.id.layoutAction).performClick();
        assertEquals(1, Events.named("ad_click").size());
        assertEquals("安装", action.getText().toString());
        advance(15000);
        assertEquals(1, Events.named("ad_complete").size());
        // Detaching after completion still counts as a pause, so the resumed segment is measured
        // on its own afterwards.
        activity.setContentView(new View(activity));
        assertResumedSegmentReported(view);
    }

    @Test
    public void adxRenderPassesWidthAndHeight() throws Exception {
        LiquidDrawVideoAd liquid = new LiquidDrawVideoAd(activity, "adx-1", "Adx", 15, 360, 640);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(liquid, info("adx", 0), slot);
        show(ad);
        // heard holds only the render callback, so in this flow an adx ad gives no show callback.
        assertEquals(Arrays.asList("render 360 640"), heard);
        // getDrawView returns the adx ad's own view object, not a wrapper around it.
        assertSame(liquid.getView(), ad.getDrawView());
    }

    @Test
    public void validityFollowsCacheTimeoutAndReleaseDropsTheView() throws Exception {
        AdInfo timed = info("tt", 0);
        // With a 60000 ms timeout the ad is valid at first and invalid 61 s later.
        timed.cacheTimeout = 60000;
        DrawVideoAdImpl shortLived = new DrawVideoAdImpl(ttAd(TTAdConstant.INTERACTION_TYPE_LANDING_PAGE), timed, slot);
        DrawVideoAdImpl byDefault = new DrawVideoAdImpl(ttAd(TTAdConstant.INTERACTION_TYPE_LANDING_PAGE), info("tt", 0), slot);
        assertTrue(shortLived.isValid());
        advance(61000);
        assertFalse(shortLived.isValid());
        // Without cacheTimeout the default lasts beyond 61 s, so getCacheTime reports "61" seconds
        // since creation; 20 more minutes then expire it.
        assertTrue(byDefault.isValid());
        assertEquals("61", byDefault.getCacheTime());
        advance(20 * 60 * 1000);
        assertFalse(byDefault.isValid());

        show(byDefault);
        // release drops the view, so getDrawView afterwards returns null.
        byDefault.release();
        assertNull(byDefault.getDrawView());
    }

    @Test
    public void showPreloadsTheNextAdOfTheSlotList() throws Exception {
        // Three layers for slot 1001 with cpm 50, 45 and 40; gdt's unit id is empty.
        AdCacheStore.waterfallCache.put(1001L, new ArrayList<>(Arrays.asList(
                new WaterfallLayer("gdt", "", "", 1, 0, "50", "0"),
                new WaterfallLayer("vv", "vv-unit", "", 2, 0, "45", "0"),
                new WaterfallLayer("ks", "ks-unit", "", 3, 0, "40", "0"))));
        show(new DrawVideoAdImpl(ttAd(TTAdConstant.INTERACTION_TYPE_LANDING_PAGE), info("tt", 0), slot));
        // Showing the tt ad preloads exactly one ad for the slot, and it comes from the last
        // layer, ks at cpm 40, not from gdt or vv.
        List<UnionDrawVideoAd> preloaded = AdCacheStore.drawAds.get(1001L);
        assertEquals(1, preloaded.size());
        assertEquals("ks", preloaded.get(0).getSource());
        assertEquals("40", preloaded.get(0).getCpm());
    }

    @Test
    public void preloadWithoutAListDoesNothing() throws Exception {
        // Here show runs while the caches are still empty, so it preloads nothing before the empty
        // list is set.
        show(new DrawVideoAdImpl(ttAd(TTAdConstant.INTERACTION_TYPE_LANDING_PAGE), info("tt", 0), slot));
        AdCacheStore.waterfallCache.put(1001L, new ArrayList<WaterfallLayer>());
        AdCacheStore.getInstance().preloadDrawAdWf(slot);
        // An empty layer list leaves drawAds with no entry for the slot at all, not an empty list.
        assertNull(AdCacheStore.drawAds.get(1001L));
    }

    @Test
    public void sceneOneCountdownRunsWithTheVideoAndPauseReportsExposure() throws Exception {
        slot.setScene(1);
        AdInfo info = info("tt", 1);
        info.duration = 15000;
        // With a 15000 ms duration the countdown shows whole seconds left, so 5000 ms in it reads
        // "10s"; scene 1 also swaps the description for the reward text.
        DrawVideoAdImpl ad = new DrawVideoAdImpl(ttAd(TTAdConstant.INTERACTION_TYPE_LANDING_PAGE), info, slot);
        View view = show(ad);
        assertEquals(activity.getString(R.string.ad_draw_reward_desc), ad.ttViewHolder.tv_ad_desc.getText().toString());
        advance(5000);
        assertEquals("10s", ad.ttViewHolder.ad_video_time.getText().toString());
        // Detaching pauses the ad: the exposure is at least 5000 ms, and three more seconds
        // detached leave the countdown at "10s".
        activity.setContentView(new View(activity));
        assertTrue(Events.one("ad_exposure").getLong("exposure_time") >= 5000);
        advance(3000);
        assertEquals("10s", ad.ttViewHolder.ad_video_time.getText().toString());
        assertResumedSegmentReported(view);

        // Without a duration on its AdInfo, the same scene hides the countdown view.
        DrawVideoAdImpl noDuration = new DrawVideoAdImpl(ttAd(TTAdConstant.INTERACTION_TYPE_LANDING_PAGE), info("tt", 1), slot);
        show(noDuration);
        assertEquals(View.GONE, noDuration.ttViewHolder.ad_video_time.getVisibility());
    }

    @Test
    public void gdtLayoutFollowsScene() throws Exception {
        AdInfo info = info("gdt", 0);
        // The card shows the AdInfo's appName as the app name, taken from the info rather than the
        // fake ad.
        info.appName = "From info";
        // A landing ad in scene 0 hides the info panel and shows the detail card with the landing
        // action text; the close button hides the card.
        NativeUnifiedADData landing = new NativeUnifiedADData("Shop", null, null, false, AdPatternType.NATIVE_VIDEO, 15000);
        View card = show(new DrawVideoAdImpl(landing, info, 0, slot));
        assertEquals(View.GONE, card.findViewById(R.id.adInfoContainer).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertEquals("From info", ((TextView) card.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(activity.getString(R.string.feed_ad_action_landing),
                ((TextView) card.findViewById(R.id.tv_video_ad_action)).getText().toString());
        card.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, card.findViewById(R.id.rl_ad_detail_card).getVisibility());

        NativeUnifiedADData app = new NativeUnifiedADData("Game", null, "Game", true, AdPatternType.NATIVE_VIDEO, 15000);
        // An app ad in scene 3 behaves like the tt scene 3 case: the panel is hidden at first,
        // visible by 3500 ms, and its title opens the confirm dialog.
        View panel = show(new DrawVideoAdImpl(app, info("gdt", 3), 3, slot));
        assertEquals(View.GONE, panel.findViewById(R.id.adInfoContainer).getVisibility());
        advance(3500);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.adInfoContainer).getVisibility());
        panel.findViewById(R.id.layoutTitle).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
