// Stand-in for the tt ad network SDK's express (template) ad: the network renders the whole view.
// render() reports success with the ad's size; the view shows and plays while it is attached to a
// window, pauses when it is detached and completes once the duration has passed on the main
// looper; a click on it clicks the ad (a download ad then reports its download active and finished).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int interactionType;
    /** seconds */
    private final double videoDuration;
    private final float width;
    private final float height;
    private final View expressView;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;
    private boolean shown;
    private boolean started;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (videoAdListener != null) {
                videoAdListener.onVideoAdComplete();
            }
        }
    };

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    /**
     * @param width  the rendered width in dp
     * @param height the rendered height in dp
     */
    public TTNativeExpressAd(Context context, int interactionType, double videoDuration, float width, float height) {
        this.interactionType = interactionType;
        this.videoDuration = videoDuration;
        this.width = width;
        this.height = height;
        expressView = new FrameLayout(context);
        expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && interactionListener != null) {
                    shown = true;
                    interactionListener.onAdShow(v, TTNativeExpressAd.this.interactionType);
                }
                if (videoAdListener != null) {
                    if (started) {
                        videoAdListener.onVideoAdContinuePlay();
                    } else {
                        videoAdListener.onVideoAdStartPlay();
                    }
                }
                started = true;
                handler.postDelayed(complete, (long) (TTNativeExpressAd.this.videoDuration * 1000));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(complete);
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdPaused();
                }
            }
        });
        expressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(v, TTNativeExpressAd.this.interactionType);
                }
                if (TTNativeExpressAd.this.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD && downloadListener != null) {
                    downloadListener.onDownloadActive(1, 0, "", "");
                    downloadListener.onDownloadFinished(1, "", "");
                }
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Playback here is never interrupted by others, so the flag changes nothing. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void render() {
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(expressView, width, height);
        }
    }

    public View getExpressAdView() {
        return expressView;
    }

    public void destroy() {
        handler.removeCallbacks(complete);
        interactionListener = null;
        videoAdListener = null;
        downloadListener = null;
    }
}
