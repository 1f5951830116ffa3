// Stand-in for the tt ad network SDK's self-rendered draw (full-screen video) ad: a plain ad that
// the app's views drive. It shows when its registered container is attached to a window, clicks
// when a registered view is clicked (a download ad then reports its download active and finished),
// plays while its video view is attached, pauses when it is detached, and completes once the
// duration has passed on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Ties the ad's show, click, play, pause and completion to attach and click events on views the
 * app supplies. The tt SDK plays a real video and reports its load and progress, but this stub
 * never calls onVideoLoad, onProgressUpdate or onVideoError. It also sends onAdCreativeClick for
 * click views as well as creative views, and never onAdClicked. A click on a download ad reports
 * the download active and then finished at once, with one byte, rather than real progress.
 */
public class TTDrawFeedAd implements TTFeedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String title;
    private final String description;
    private final String buttonText;
    private final String iconUrl;
    private final String coverUrl;
    private final int interactionType;
    /** seconds */
    private final double videoDuration;
    private final View videoView;
    private AdInteractionListener interactionListener;
    private VideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;
    private boolean shown;
    private boolean started;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (videoAdListener != null) {
                videoAdListener.onVideoAdComplete(TTDrawFeedAd.this);
            }
        }
    };

    public TTDrawFeedAd(Context context, String title, String description, String buttonText, String iconUrl,
                        String coverUrl, int interactionType, double videoDuration) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.iconUrl = iconUrl;
        this.coverUrl = coverUrl;
        this.interactionType = interactionType;
        this.videoDuration = videoDuration;
        videoView = new View(context);
        videoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (videoAdListener != null) {
                    if (started) {
                        videoAdListener.onVideoAdContinuePlay(TTDrawFeedAd.this);
                    } else {
                        videoAdListener.onVideoAdStartPlay(TTDrawFeedAd.this);
                    }
                }
                started = true;
                handler.postDelayed(complete, (long) (TTDrawFeedAd.this.videoDuration * 1000));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(complete);
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdPaused(TTDrawFeedAd.this);
                }
            }
        });
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        this.interactionListener = listener;
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && interactionListener != null) {
                    shown = true;
                    interactionListener.onAdShow(TTDrawFeedAd.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdCreativeClick(v, TTDrawFeedAd.this);
                }
                if (interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD && downloadListener != null) {
                    downloadListener.onDownloadActive(1, 0, title + ".apk", title);
                    downloadListener.onDownloadFinished(1, title + ".apk", title);
                }
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
        for (View view : creativeViews) {
            view.setOnClickListener(click);
        }
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Playback here is never interrupted by others, so the flag changes nothing. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public View getAdView() {
        return videoView;
    }

    public TTImage getIcon() {
        return iconUrl == null ? null : new TTImage(iconUrl);
    }

    public TTImage getVideoCoverImage() {
        return coverUrl == null ? null : new TTImage(coverUrl);
    }

    /** The network's "ad" mark: a small grey square. */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFF9E9E9E);
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getInteractionType() {
        return interactionType;
    }

    /** seconds */
    public double getVideoDuration() {
        return videoDuration;
    }

    public void destroy() {
        handler.removeCallbacks(complete);
        interactionListener = null;
        videoAdListener = null;
        downloadListener = null;
    }
}
