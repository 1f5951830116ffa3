/*
 * Wraps one draw-style video ad from one of several backends, tagged "tt", "ks", "gdt" or "adx",
 * behind the UnionDrawVideoAd interface, so callers treat each backend the same way. Each
 * constructor stores one backend ad object with its AdInfo and slot, and fixes the source tag that
 * later methods switch on. setInteractionListener does the real setup: it builds or fetches the ad
 * view, binds clicks and video callbacks, forwards them to the caller's listeners and to
 * AdEventReporter, and signals render success. render then starts adx playback or the tt
 * detail-card animation, and release drops backend objects, views, timers and listeners. Playback
 * callbacks share playStartTime for exposure reports and videoTimer with remainingTime for the
 * scene-1 countdown label.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.cache.AdCacheStore;
import com.lannevel.union.sdk.events.AdEventReporter;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Exactly one of the five backend fields is set per instance, by whichever constructor built it.
 * Most dispatching methods pick their branch from the source tag plus a non-null check on that
 * field.
 */
public final class DrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Creation time in wall-clock ms, set by every constructor. isValid and getCacheTime measure
     * the ad's age from it.
     */
    private long createTime = 0;
    /**
     * Backend tag, compared case-insensitively by the dispatching methods. The two tt constructors
     * keep this default; the others overwrite it with "ks", "adx" or "gdt".
     */
    private String source = "tt";
    /**
     * Slot handed to AdCacheStore.preloadDrawAdWf whenever a tt, ks or gdt ad reports that it was
     * shown.
     */
    UnionAdSlot adSlot;

    /**
     * Self-rendered tt feed ad. Its scene comes from the slot and later chooses between the two
     * layouts built in setInteractionListener, and decides whether render animates the detail
     * card.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ttDrawFeedAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttDrawFeedAd = ttDrawFeedAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * Template tt ad. scene keeps its default 0, which the express path never reads.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * ks ad. scene is passed in rather than read from the slot, and gates the scene-1 countdown in
     * the play callbacks.
     */
    public DrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * adx ad. scene keeps its default 0, which the adx branches never read.
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd drawVideoAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "adx";
        this.liquidDrawAd = drawVideoAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * gdt ad. scene is passed in and drives the layout choices in createGdtView and the countdown
     * and slide-in in its callbacks.
     */
    public DrawVideoAdImpl(NativeUnifiedADData nativeADData, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "gdt";
        this.gdtAd = nativeADData;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Root view built in setInteractionListener for the tt feed and gdt paths and returned by
     * getDrawView for them. It is null before that call and again after release.
     */
    private View adView;

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before the int cast. At density
     * 2.0, 28dp gives 56.5 and then 56 px, and 16dp gives 32.5 and then 32 px. At density 1.5,
     * 16dp gives 24.5 and then 24 px.
     */
    private static int dpToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Backend ad objects. release destroys or clears some of them, after which branches that test
     * those fields are skipped.
     */
    private LiquidDrawVideoAd liquidDrawAd;
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private NativeUnifiedADData gdtAd;
    /**
     * Per-ad metadata read by the AdEventReporter calls and by getCpm, getId, getTitle, getWfSort,
     * getVideoDuration and isValid. createGdtView writes iconUrl into it.
     */
    AdInfo adInfo;
    /**
     * Wall-clock ms when playback last started or resumed. Each pause reports now minus this as exposure time
     * and then resets it to 0.
     */
    long playStartTime = 0;

    /**
     * Animator for the tt feed detail row. Each render outside scenes 1 to 3 loads a new one, and
     * the field is kept so the next render and release can cancel it.
     */
    private Animator detailAnimator;
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Holder for the tt feed layout used outside scenes 1 to 3. render dereferences it in that
     * case, so setInteractionListener must have run first to create it.
     */
    DrawVideoAdViewHolder viewHolder;
    /**
     * Holder for the compact tt feed layout used in scenes 1 to 3. Its ad_video_time label shows
     * the scene-1 countdown.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    /**
     * Holder created by createGdtView. The gdt media and event callbacks write labels and the
     * countdown into it.
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Caller's listeners. setInteractionListener keeps only the first InteractionListener, while
     * the video and custom-click setters replace theirs on every call. release clears all three.
     */
    UnionDrawVideoAd.InteractionListener interactionListener;
    UnionDrawVideoAd.VideoListener videoListener;
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;

    /**
     * Starts the visible presentation after setup. For adx it asks the ad to start its video. For
     * a tt feed ad outside scenes 1 to 3 it resets the detail widgets and replays the detail-row
     * animation. Other sources and scenes do nothing here.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            // Posting to the main looper runs startVideo on the UI thread, whichever thread called
            // render.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    liquidDrawAd.startVideo();
                }
            });
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes 1 to 3 use the compact tt layout, which has no detail card to animate.
            if (scene == 1 || scene == 2 || scene == 3) {
            } else {
                // Cancelling the previous animator first means a repeated render restarts the
                // sequence instead of running two animators on the same row.
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                // Resets each piece to its start state: action button hidden and unselected,
                // detail card hidden and parked 1000 px to the left, detail row at 0. The timed
                // steps below then begin from the same layout each time.
                viewHolder.btn_video_ad_action.setVisibility(View.GONE);
                viewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                viewHolder.rl_ad_detail_card.setTranslationX(-1000);
                viewHolder.rl_ad_detail_card.clearAnimation();
                viewHolder.ll_ad_detail.setTranslationX(0);
                viewHolder.ll_ad_detail.clearAnimation();
                viewHolder.btn_video_ad_action.setSelected(false);
                // Loaded with the SDK-wide context and bound to ll_ad_detail. The motion itself is
                // defined in the draw_video_detail_anim resource.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(viewHolder.ll_ad_detail);
                detailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Both delays count from the animation's start on the calling thread's
                        // Handler: the action button appears at 3000 ms and turns selected at 5000
                        // ms. A no-argument Handler needs a Looper on the current thread, so this
                        // path must run on such a thread, for example the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.btn_video_ad_action.setSelected(true);
                            }
                        }, 5000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only after the row animation ends does the card become visible and slide
                        // from its parked -1000 px to 0 over 300 ms.
                        viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                        viewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                detailAnimator.start();
            }
        }
    }


    /**
     * Builds the gdt ad's view and wires the SDK's media and event callbacks into this object's
     * listeners and reports. It returns null only when nativeADData is null. Scene 3 hides the
     * info panel until exposure, and scene 1 shows the reward text and an optional countdown.
     * Scene 0 adds the app detail card instead of the title and action row, which every other
     * scene gets.
     */
    private View createGdtView(final NativeUnifiedADData nativeADData) {
        if (nativeADData == null) {
            return null;
        }
        final Context context = AdUnionTool.getAdTool().getContext();
        // Inflated without a parent, so the container that later adds the returned view supplies
        // its layout params.
        View adViewContainer = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(adViewContainer);
        try {
            // Scene 3 starts with the info panel hidden. onADExposed slides it in later.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 replaces the description with the reward text and shows the countdown label
            // only when adInfo carries a positive duration. Every other scene hides the label and
            // shows the ad title.
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.duration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(nativeADData.getTitle());
            }

            // Both lists go to bindAdToView below, clickableViews as click targets and
            // creativeViews as creative targets. Which views land in each depends on scene and on
            // whether the ad is an app ad.
            List<View> clickableViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 hides the info panel and fills the app detail card instead.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // The name comes from the ad's app info and falls back to adInfo.appName when that
                // is missing or empty. With both absent, the label is empty.
                String appName = nativeADData.getAppMiitInfo() != null ? nativeADData.getAppMiitInfo().getAppName() : "";
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.appName;
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(nativeADData.getTitle());
                // App ads show the download label, all others the landing label.
                gdtViewHolder.tv_video_ad_action.setText(nativeADData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                // In scene 0 the icon is the only creative view and the action text the only
                // clickable one.
                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);

                Glide.with(context).load(nativeADData.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // Close only hides the detail card locally. The close view is not in either SDK
                // list.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                // Every scene other than 0 uses the title and action row.
                gdtViewHolder.ad_title.setText(nativeADData.getTitle());
                gdtViewHolder.ad_action.setText(nativeADData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Copies the icon URL into the shared adInfo, which the title-click dialog below
                // receives.
                adInfo.iconUrl = nativeADData.getIconUrl();
                // A non-app ad's title row goes to the SDK as a creative view. An app ad's title
                // row stays out of the SDK lists and opens a confirmation dialog instead.
                if (!nativeADData.isAppAd()) {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog callbacks reach customItemClickListener when one is set,
                            // on both download and cancel.
                            final Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onDownload() {
                                    // layoutAction is registered below as an SDK clickable view,
                                    // so this simulated click lets the SDK handle the download.
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }
                            }, adInfo);
                            // onTitleClick receives the gdt pattern type here, while the tt path
                            // passes its interaction type in the same argument.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(nativeADData.getAdPatternType());
                            }
                            // The dialog is shown only while the tracked current activity exists
                            // and is neither destroyed nor finishing. Otherwise onTitleClick is
                            // still called but no dialog appears.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });

                }
                clickableViews.add(gdtViewHolder.layoutAction);
            }
            // Registers the container and both lists with the SDK, which then reports exposure,
            // clicks and status through the event listener set below.
            nativeADData.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickableViews, creativeViews);
        } catch (Exception e) {
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }

        // Only a NATIVE_VIDEO ad gets a media view. For other patterns no video callbacks are
        // wired, and the countdown never starts.
        if (nativeADData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            VideoOption.Builder videoBuilder = new VideoOption.Builder();
            // Autoplay with policy ALWAYS and sound on in the feed, muted on the detail page, and
            // no progress bar.
            videoBuilder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            videoBuilder.setAutoPlayMuted(false);
            videoBuilder.setDetailPageMuted(true);
            videoBuilder.setNeedProgressBar(false);
            nativeADData.bindMediaView(gdtViewHolder.video_layout, videoBuilder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoStart() {
                    // Starts the exposure clock that onVideoPause reads.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                        // A countdown this ad started before is cancelled first.
                        if (videoTimer != null) {
                            videoTimer.cancel();
                            videoTimer = null;
                        }
                        // The countdown length is adInfo.duration in ms. remainingTime tracks what
                        // is left so onVideoResume can restart from that point.
                        remainingTime = (long) adInfo.duration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        // Ticks every 1000 ms. The label is millisUntilFinished divided by 1000
                        // with the remainder dropped, so a tick with 14600 ms left shows 14s.
                        videoTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // Each tick takes 1000 off remainingTime, so after five ticks
                                    // of a 15000 ms countdown 10000 ms remain for a later resume.
                                    remainingTime -= 1000;
                                    // The negative check writes 0s rather than a negative count.
                                    // The try swallows any failure while updating the label.
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        videoTimer.start();
                    }
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoClicked() {

                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    // Each video error is reported under code 60009 with a detail of the SDK code
                    // and message joined by a colon, so code 12 with message "x" gives "12:x".
                    AdEventReporter.onAdError(adInfo.slotId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                @Override
                public void onVideoPause() {
                    // Exposure is the time since the last start or resume. A video started at 1000
                    // ms and paused at 8500 ms reports 7500 ms.
                    AdEventReporter.onAdExposure(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // The timer is cancelled but the reference is kept, and remainingTime holds
                    // its last ticked value. onVideoResume replaces the timer.
                    if (videoTimer != null) {
                        videoTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    // Discards the paused timer before building a fresh one from remainingTime.
                    if (videoTimer != null) {
                        videoTimer.cancel();
                        videoTimer = null;
                    }
                    // remainingTime is set only by the scene-1 start branch and its ticks, so a
                    // countdown restarts only if one ran and still had time left. Zero or less
                    // leaves no timer.
                    if (remainingTime > 0) {
                        videoTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime -= 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        videoTimer.start();
                    }
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoCompleted() {
                    // Reports completion, notifies the caller, and sets the countdown label to 0s
                    // whether or not the timer reached it.
                    AdEventReporter.onAdComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }
            });
        }

        // SDK event callbacks for exposure, click, error and app status changes.
        nativeADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    // The gdt path has no view or type to forward, so the listener receives null
                    // and 0.
                    interactionListener.onAdShow(null, 0);
                }
                // One exposure produces both a show and an impress report. It then asks
                // AdCacheStore to preload the next draw ad for this slot.
                AdEventReporter.onAdShow(adInfo);
                AdEventReporter.onAdImpress(adInfo);
                AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                final RelativeLayout adInfoLayout = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                if (adInfoLayout != null) {
                    try {
                        // In scene 3 the ad info panel slides up into view after a delay
                        if (scene == 3) {
                            // The panel waits 3000 ms after exposure, then another 500 ms, so the
                            // slide starts 3500 ms after exposure and lasts 400 ms.
                            adInfoLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adInfoLayout != null) {
                                        // Measured against its own size, the panel moves from one
                                        // full height below its place (Y 1.0) up to its place (Y
                                        // 0), with no horizontal movement.
                                        final TranslateAnimation inputToTopAnimation = new TranslateAnimation(
                                                Animation.RELATIVE_TO_SELF,
                                                0f,
                                                Animation.RELATIVE_TO_SELF,
                                                0f,
                                                Animation.RELATIVE_TO_SELF,
                                                1f,
                                                Animation.RELATIVE_TO_SELF,
                                                0f);

                                        inputToTopAnimation.setDuration(400);
                                        adInfoLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                adInfoLayout.setVisibility(View.VISIBLE);
                                                adInfoLayout.startAnimation(inputToTopAnimation);
                                            }
                                        }, 500);
                                    }
                                }
                            }, 3000);

                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventReporter.onAdClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            // Relabels the action views on each status change the SDK reports. Any exception is
            // swallowed.
            @Override
            public void onADStatusChanged() {
                try {
                    // Non-app ads keep the landing label.
                    if (!nativeADData.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    } else {
                        int appStatus = nativeADData.getAppStatus();
                        // Maps the app status code to a label on both action views. 0 and 32 show
                        // the download label, 1 the open label, and 4 the download percentage. 8
                        // and 16 each get a fixed literal label, and any other code the landing
                        // label. The default case sits before case 16, but Java still matches 16
                        // to its own case.
                        switch (appStatus) {
                            case 0:
                            case 32:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 1:
                                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            case 4:
                                // The percentage comes from getProgress, so a value of 42 gives a
                                // label ending in "42%".
                                gdtViewHolder.ad_action.setText("下载" + nativeADData.getProgress() + "%");
                                gdtViewHolder.tv_video_ad_action.setText("下载" + nativeADData.getProgress() + "%");
                                break;
                            case 8:
                                gdtViewHolder.ad_action.setText("安装");
                                gdtViewHolder.tv_video_ad_action.setText("安装");
                                break;
                            default:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                            case 16:
                                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return adViewContainer;
    }

    /**
     * Replaces the metadata for later reports and getters. Callbacks already registered read this
     * field when they fire, so they see the new value.
     */
    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Returns the displayable view. adx and express return the SDK's own view. tt feed and gdt
     * return the view built in setInteractionListener, which is null before that call. ks asks the
     * SDK for a view for the current activity on each call. With no matching backend the result is
     * null.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            return liquidDrawAd.getView();
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return adView;
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        } else if ("gdt".equalsIgnoreCase(source) && gdtAd != null) {
            return adView;
        }
        return null;
    }

    /**
     * This ad's own countdown, so pausing or releasing another ad leaves it running.
     */
    CountDownTimer videoTimer;
    /**
     * Milliseconds left in the scene-1 countdown. It is set from adInfo.duration when play starts,
     * lowered by 1000 per tick, and read on resume to rebuild the timer. It starts at 0, so a
     * resume before any start builds no timer.
     */
    long remainingTime;

    @Override
    public void setVideoListener(UnionDrawVideoAd.VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Only the gdt ad is resumed. The other backends have nothing to do here.
     */
    @Override
    public void resume() {
        if (gdtAd != null) {
            gdtAd.resume();
        }
    }

    /**
     * Destroys the gdt and tt feed ads. release handles the adx, express and ks objects.
     */
    @Override
    public void destroy() {
        if (gdtAd != null) {
            gdtAd.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    /**
     * Returns the source recorded in adInfo, or null without adInfo. getSource instead returns the
     * tag chosen by the constructor, and no code here makes the two agree.
     */
    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    /**
     * Valid while the age since construction is under the timeout. The timeout is
     * adInfo.cacheTimeout in ms when positive, else 1000*60*20 = 1,200,000 ms. With cacheTimeout
     * 300000, an ad created 299 s ago is valid and one created 300 s ago is not.
     */
    @Override
    public boolean isValid() {
        long cacheTimeout = 1000 * 60 * 20;
        if (adInfo != null && adInfo.cacheTimeout > 0) {
            cacheTimeout = adInfo.cacheTimeout;
        }
        return System.currentTimeMillis() - createTime < cacheTimeout;
    }

    /**
     * Presentation scene read by the tt feed and gdt layouts and the countdown branches. The
     * values 0 to 3 pick specific behaviour, and anything else takes the default branches.
     */
    int scene;

    /**
     * Does the backend-specific setup. It must run before render, and for tt feed and gdt before
     * getDrawView. It wires backend callbacks to the listener and AdEventReporter and signals
     * render success. That signal comes at once for tt feed, gdt and ks, and after the SDK's own
     * render for adx and express.
     */
    @Override
    public void setInteractionListener(final UnionDrawVideoAd.InteractionListener listener) {

        // Only the first listener is kept. A second call returns here without replacing it or
        // repeating the setup, so views and SDK bindings are built once per ad.
        if (this.interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        // For adx only render success is forwarded; show, click and failure callbacks stay empty.
        // The success call goes to the listener argument directly rather than through the field.
        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            liquidDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }
            });
            // Render success for adx arrives through the callback above, not from this branch
            // directly.
            liquidDrawAd.render();
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes 1 to 3 build the compact tt layout. Any other scene builds the full layout
            // with the detail card further down.
            if (scene == 1 ||
                    scene == 2 ||
                    scene == 3
            ) {
                if (ttDrawFeedAd != null) {
                    final Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    adView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(adView);

                    // Scene 3 hides the info panel until onAdShow slides it in. Scenes 1 and 2
                    // show it from the start.
                    if (scene == 3) {
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                    // The SDK's video view, which is placed into video_layout at the end of this
                    // branch.
                    View videoView = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // The cover image is loaded with Glide only when the SDK supplies a URL.
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                    }
                    ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                    // Download-type ads show the download label, all others the landing label.
                    ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == com.bytedance.sdk.openadsdk.TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // As in the gdt layout, scene 1 shows the reward text, plus a countdown label
                    // only for a positive adInfo.duration.
                    if (scene == 1) {
                        if (adInfo != null && adInfo.duration > 0) {
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                    }

                    // The container and action row are click targets in every case. The title row
                    // joins them only for non-download ads, and creativeViewList stays empty.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(ttViewHolder.layout_container_ad);
                    ArrayList<View> creativeViewList = new ArrayList<>();
                    // A download ad's title row stays out of the SDK list and opens the
                    // confirmation dialog instead.
                    if (ttDrawFeedAd.getInteractionType() != com.bytedance.sdk.openadsdk.TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        clickViewList.add(ttViewHolder.layoutTitle);
                    } else {
                        ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                                final Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onDownload() {
                                        // layoutAction is in clickViewList, so confirming sends a
                                        // click the SDK handles as an ad click.
                                        ttViewHolder.layoutAction.performClick();
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onDownload();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onCancel();
                                        }
                                    }
                                }, adInfo);
                                if (customItemClickListener != null) {
                                    // Passes the tt interaction type where the gdt path passes its
                                    // pattern type.
                                    customItemClickListener.onTitleClick(ttDrawFeedAd.getInteractionType());
                                }
                                if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    dialog.show();
                                }
                            }
                        });
                    }
                    clickViewList.add(ttViewHolder.layoutAction);
                    ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViewList, creativeViewList, new com.bytedance.sdk.openadsdk.TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {

                        }

                        @Override
                        public void onAdCreativeClick(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                            // A creative click is reported, then forwarded with type 0.
                            AdEventReporter.onAdClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        // Mirrors the gdt exposure handling: listener call, show and impress
                        // reports, slot preload, then the delayed scene-3 slide-in.
                        @Override
                        public void onAdShow(com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdEventReporter.onAdShow(adInfo);
                            AdEventReporter.onAdImpress(adInfo);
                            AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                            final RelativeLayout adInfoLayout = ttViewHolder != null ? ttViewHolder.adInfoContainer : null;
                            if (adInfoLayout != null) {
                                try {
                                    // In scene 3 the ad info panel slides up into view after a delay
                                    if (scene == 3) {
                                        adInfoLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (adInfoLayout != null) {
                                                    final TranslateAnimation inputToTopAnimation = new TranslateAnimation(
                                                            Animation.RELATIVE_TO_SELF,
                                                            0f,
                                                            Animation.RELATIVE_TO_SELF,
                                                            0f,
                                                            Animation.RELATIVE_TO_SELF,
                                                            1f,
                                                            Animation.RELATIVE_TO_SELF,
                                                            0f);

                                                    inputToTopAnimation.setDuration(400);
                                                    adInfoLayout.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            adInfoLayout.setVisibility(View.VISIBLE);
                                                            adInfoLayout.startAnimation(inputToTopAnimation);
                                                        }
                                                    }, 500);
                                                }
                                            }
                                        }, 3000);

                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    ttDrawFeedAd.setVideoAdListener(new com.bytedance.sdk.openadsdk.TTFeedAd.VideoAdListener() {

                        @Override
                        public void onVideoAdStartPlay(com.bytedance.sdk.openadsdk.TTFeedAd ad) {
                            // Starts the exposure clock read by onVideoAdPaused.
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            // Same scene-1 countdown as the gdt path. It cancels this ad's earlier
                            // timer before starting a new one.
                            if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                                if (videoTimer != null) {
                                    videoTimer.cancel();
                                    videoTimer = null;
                                }
                                remainingTime = (long) adInfo.duration;
                                // The label is millisUntilFinished divided by 1000, so a tick with
                                // 9400 ms left shows 9s.
                                videoTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingTime -= 1000;
                                            if (millisUntilFinished < 0) {
                                                ttViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        } catch (Exception e) {
                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                videoTimer.start();
                            }
                        }


                        @Override
                        public void onVideoLoad(com.bytedance.sdk.openadsdk.TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            // Reports with the source tag "tt" and both SDK error codes joined as
                            // "errorCode:extraCode".
                            AdEventReporter.onAdError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdContinuePlay(com.bytedance.sdk.openadsdk.TTFeedAd ad) {
                            // Only restarts the exposure clock and notifies the caller. The
                            // countdown cancelled on pause is not rebuilt on this path.
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(com.bytedance.sdk.openadsdk.TTFeedAd ad) {
                            // Reports the time since the last start or continue, then clears the
                            // clock. The countdown is cancelled, but its reference is kept.
                            AdEventReporter.onAdExposure(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            if (videoTimer != null) {
                                videoTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdComplete(com.bytedance.sdk.openadsdk.TTFeedAd ad) {
                            // Completion is reported before the caller is notified.
                            AdEventReporter.onAdComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            // Progress values pass through unchanged, in the SDK's units.
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }
                    });

                    // Download tracking is attached only to download-type ads.
                    if (ttDrawFeedAd.getInteractionType() == com.bytedance.sdk.openadsdk.TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ttDrawFeedAd.setDownloadListener(new com.bytedance.sdk.openadsdk.TTAppDownloadListener() {
                                                             // Per-listener flags, so the repeated progress
                                                             // callbacks yield one download-start report and
                                                             // repeated finish callbacks one install-start
                                                             // report.
                                                             private boolean activeReported;
                                                             private boolean finishedReported;

                                                             @Override
                                                             public void onIdle() {
                                                             }

                                                             @Override
                                                             public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                                                 // onDownloadActive fires with each progress update,
                                                                 // and the flag limits the report to the first.
                                                                 if (!activeReported) {
                                                                     Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                                                     AdEventReporter.onAdDownloadStart(adInfo);
                                                                     activeReported = true;
                                                                 }
                                                             }

                                                             @Override
                                                             public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                                             }

                                                             @Override
                                                             public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                                                 if (!finishedReported) {
                                                                     Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                                                     // The install-start report is sent even when adInfo
                                                                     // is null. The queueing below needs adInfo for its
                                                                     // package name.
                                                                     AdEventReporter.onAdInstallStart(adInfo);
                                                                     if (adInfo != null) {
                                                                         String packageName = adInfo.packageName;
                                                                         Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + packageName);
                                                                         // The finished package joins the install queue
                                                                         // with its adInfo under its package name.
                                                                         InstalledReceiver.addToInstallQueue(packageName, adInfo);
                                                                     }
                                                                     finishedReported = true;
                                                                 }
                                                             }

                                                             @Override
                                                             public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                                                 // Failures are only logged, with no report sent.
                                                                 Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                                                             }

                                                             @Override
                                                             public void onInstalled(String fileName, String appName) {

                                                             }
                                                         }
                        );

                    }
                    // Clears any earlier child before adding the SDK video view.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(videoView);

                }

            } else {
                // Full tt layout for scene 0 and every scene outside 1 to 3: head and app icons,
                // descriptions, progress bar and detail card.
                if (ttDrawFeedAd != null) {
                    final Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    adView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    viewHolder = new DrawVideoAdViewHolder(adView);
                    viewHolder.video_layout.setVisibility(View.VISIBLE);
                    View videoView = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // Both icons load the ad's icon URL via Glide. Without one, both show the
                    // SDK's ad logo bitmap.
                    if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
                    } else {
                        viewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        viewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    }
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
                    }

                    // The title fills both the nickname and app-name views, and the description
                    // fills both description views.
                    viewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                    viewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                    viewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                    viewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());
                    // Appends the logo inline. The text " ad" gets an ImageSpan over characters 1
                    // to 3, so "ad" is drawn as the logo, sized 28 by 16 dp (84 by 48 px at
                    // density 3.0), after a separating space.
                    Drawable logoDrawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    logoDrawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan logoSpan = new ImageSpan(logoDrawable);
                    SpannableString logoText = new SpannableString(" ad");
                    logoText.setSpan(logoSpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.tv_desc.append(logoText);

                    viewHolder.video_layout.removeAllViews();
                    viewHolder.video_layout.addView(videoView);
                    // The SDK reports seconds, and multiplying by 1000 sets the bar's max in ms,
                    // so 12.5 s gives 12500.
                    int duration = (int) (ttDrawFeedAd.getVideoDuration() * 1000);
                    viewHolder.pb_ad.setMax(duration);

                    // Close slides the detail card back to its parked -1000 px over 300 ms.
                    viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The detail row returns to 0 only when the card actually
                                    // reached -1000.
                                    if (viewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                        viewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).start();

                        }
                    });

                    // tv_video_ad_action starts selected. The separate btn_video_ad_action is
                    // selected by render 5000 ms into its animation.
                    viewHolder.tv_video_ad_action.setSelected(true);
                    // When the SDK button text equals the view_detail string, both action views
                    // show it with " >" appended. Otherwise the text is used as is.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                        viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                        viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    } else {
                        viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                        viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    }

                    // The container and both action views are click targets, and no creative views
                    // are registered.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(viewHolder.layout_container_ad);
                    ArrayList<View> creativeViewList = new ArrayList<>();
                    clickViewList.add(viewHolder.btn_video_ad_action);
                    clickViewList.add(viewHolder.tv_video_ad_action);
                    ttDrawFeedAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViewList, creativeViewList, new com.bytedance.sdk.openadsdk.TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdCreativeClick(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                            AdEventReporter.onAdClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdClicked(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {

                        }

                        @Override
                        public void onAdShow(com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdEventReporter.onAdShow(adInfo);
                            AdEventReporter.onAdImpress(adInfo);

                            // Unlike the compact layout, showing triggers no slide-in here, only
                            // the reports and the preload.
                            AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                        }
                    });
                    // Same video reporting as the compact layout, without a countdown, since this
                    // layout has no timer label.
                    ttDrawFeedAd.setVideoAdListener(new com.bytedance.sdk.openadsdk.TTFeedAd.VideoAdListener() {

                        @Override
                        public void onVideoAdStartPlay(com.bytedance.sdk.openadsdk.TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }


                        @Override
                        public void onVideoLoad(com.bytedance.sdk.openadsdk.TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdEventReporter.onAdError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdContinuePlay(com.bytedance.sdk.openadsdk.TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(com.bytedance.sdk.openadsdk.TTFeedAd ad) {
                            AdEventReporter.onAdExposure(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdComplete(com.bytedance.sdk.openadsdk.TTFeedAd ad) {
                            AdEventReporter.onAdComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }
                    });

                    // Same once-only download and install-start reporting as the compact layout.
                    if (ttDrawFeedAd.getInteractionType() == com.bytedance.sdk.openadsdk.TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ttDrawFeedAd.setDownloadListener(new com.bytedance.sdk.openadsdk.TTAppDownloadListener() {
                                                             private boolean activeReported;
                                                             private boolean finishedReported;

                                                             @Override
                                                             public void onIdle() {
                                                             }

                                                             @Override
                                                             public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                                                 if (!activeReported) {
                                                                     Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                                                     AdEventReporter.onAdDownloadStart(adInfo);
                                                                     activeReported = true;
                                                                 }
                                                             }

                                                             @Override
                                                             public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                                             }

                                                             @Override
                                                             public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                                                 if (!finishedReported) {
                                                                     Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                                                     AdEventReporter.onAdInstallStart(adInfo);
                                                                     if (adInfo != null) {
                                                                         String packageName = adInfo.packageName;
                                                                         Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + packageName);
                                                                         InstalledReceiver.addToInstallQueue(packageName, adInfo);
                                                                     }
                                                                     finishedReported = true;
                                                                 }
                                                             }

                                                             @Override
                                                             public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                                                 Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                                                             }

                                                             @Override
                                                             public void onInstalled(String fileName, String appName) {

                                                             }
                                                         }
                        );

                    }
                }

            }
            // Both tt feed layouts report success at once, with size 0 by 0, handing over the
            // adView just built.
            interactionListener.onRenderSuccess(adView, 0, 0);
        } else if ("gdt".equalsIgnoreCase(source) && gdtAd != null) {
            // gdt builds its view synchronously and reports success with size 0 by 0.
            adView = createGdtView(gdtAd);
            interactionListener.onRenderSuccess(adView, 0, 0);
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            ttExpressAd.setCanInterruptVideoPlay(true);
            // Express callbacks pass the SDK's view and type straight through. They add click,
            // show and impress reports, and the slot preload on show.
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdEventReporter.onAdClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdEventReporter.onAdShow(adInfo);
                    AdEventReporter.onAdImpress(adInfo);

                    AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            // Express video callbacks keep the exposure clock and forward events. This template
            // path has no countdown.
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }


                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdEventReporter.onAdError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdContinuePlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdEventReporter.onAdExposure(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdEventReporter.onAdComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onClickRetry() {

                }
            });

            // Same once-only download and install-start reporting as the feed paths, with log text
            // for the template kind.
            if (ttExpressAd.getInteractionType() == com.bytedance.sdk.openadsdk.TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttExpressAd.setDownloadListener(new com.bytedance.sdk.openadsdk.TTAppDownloadListener() {
                                                    private boolean activeReported;
                                                    private boolean finishedReported;

                                                    @Override
                                                    public void onIdle() {
                                                    }

                                                    @Override
                                                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                                        if (!activeReported) {
                                                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                                                            AdEventReporter.onAdDownloadStart(adInfo);
                                                            activeReported = true;
                                                        }
                                                    }

                                                    @Override
                                                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                                    }

                                                    @Override
                                                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                                        if (!finishedReported) {
                                                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                                                            AdEventReporter.onAdInstallStart(adInfo);
                                                            if (adInfo != null) {
                                                                String packageName = adInfo.packageName;
                                                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + packageName);
                                                                InstalledReceiver.addToInstallQueue(packageName, adInfo);
                                                            }
                                                            finishedReported = true;
                                                        }
                                                    }

                                                    @Override
                                                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                                                    }

                                                    @Override
                                                    public void onInstalled(String fileName, String appName) {

                                                    }
                                                }
                );

            }
            // The SDK renders the express ad, and onRenderSuccess or onRenderFail above delivers
            // the outcome to the listener.
            ttExpressAd.render();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // ks reports success before any callbacks are wired. It passes the SDK's view for the
            // current activity, the screen width in dp and the value from UIUtils.getHeight as the
            // size.
            if (listener != null) {
                float screenW = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float screenH = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), screenW, screenH);
            }
            // ks callbacks: show and click reports, the exposure clock, and the scene-1 countdown
            // drawn into ksViewHolder's label.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdEventReporter.onAdShow(adInfo);
                    AdEventReporter.onAdImpress(adInfo);

                    AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdEventReporter.onAdClick(adInfo);
                }

                @Override
                public void onVideoPlayStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                        if (videoTimer != null) {
                            videoTimer.cancel();
                            videoTimer = null;
                        }
                        remainingTime = (long) adInfo.duration;
                        videoTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime -= 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        videoTimer.start();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // The ks error callback carries no code, so the fixed 403 goes in as both
                        // codes and in the report detail.
                        videoListener.onVideoError(403, 403);
                    }
                    AdEventReporter.onAdError(adInfo.slotId, "ks", 60009, "403:403");
                }

                @Override
                public void onVideoPlayEnd() {
                    AdEventReporter.onAdComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    AdEventReporter.onAdExposure(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (videoTimer != null) {
                        videoTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    playStartTime = System.currentTimeMillis();
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Unlike the gdt resume, this one also requires scene 1 and a non-null adInfo
                    // before rebuilding the timer from remainingTime.
                    if (scene == 1 && adInfo != null && remainingTime > 0) {
                        if (videoTimer != null) {
                            videoTimer.cancel();
                            videoTimer = null;
                        }
                        videoTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime -= 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        videoTimer.start();
                    }
                }
            });

        }
    }

    /**
     * Replaces any earlier listener. The dialog callbacks read this field when they fire.
     */
    @Override
    public void setCustomItemClickListener(UnionDrawVideoAd.CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    /**
     * Tears the ad down. It destroys the adx and express ads, drops the tt feed and ks references,
     * clears views, cancels the animator and countdown, and nulls the three listener fields.
     */
    @Override
    public void release() {
        if (liquidDrawAd != null) {
            liquidDrawAd.destroy();
            liquidDrawAd = null;
        }
        // The tt feed reference is only cleared here. destroy() is the method that calls its
        // destroy.
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        viewHolder = null;
        gdtViewHolder = null;
        adView = null;
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // Cancelling the countdown stops further label updates into the view holders.
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    /**
     * Tag chosen by the constructor: "tt", "ks", "adx" or "gdt".
     */
    @Override
    public String getSource() {
        return source;
    }

    /**
     * CPM string from adInfo, or "0" without it.
     */
    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    /**
     * adx asks the ad object for its id, and the other sources read adInfo.id. An unmatched
     * source, or a null adInfo, gives an empty string.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            return liquidDrawAd.getId();
        } else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    /**
     * Same dispatch as getId, returning the title, with an empty string as fallback.
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            return liquidDrawAd.getTitle();
        } else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * Age in whole seconds as a string. Integer division drops the remainder, so 90500 ms gives
     * "90".
     */
    @Override
    public String getCacheTime() {
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    /**
     * Waterfall sort key from adInfo, or an empty string without it.
     */
    @Override
    public String getWfSort() {
        if (adInfo != null) {
            return adInfo.wfSort;
        }
        return "";
    }

    /**
     * Duration in seconds. adx asks the ad directly, and the others divide adInfo.duration in ms
     * by 1000.0, so 15500 gives 15.5. Returns 0 when nothing matches.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            return liquidDrawAd.getDuration();
        } else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.duration / 1000.0d;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.duration / 1000.0d;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.duration / 1000.0d;
        }
        return 0;
    }

    /**
     * Returns -1 without adInfo, otherwise its proType.
     */
    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }
}
