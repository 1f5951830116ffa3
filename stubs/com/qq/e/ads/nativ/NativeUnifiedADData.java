// Stand-in for the gdt ad network SDK's self-rendered ad: a plain ad that the app's views drive.
// It is exposed when its bound container is attached to a window and clicked when a bound view is
// clicked; a click on an app ad moves its download status on (downloading, then downloaded). Its
// video plays while the media view is attached, pauses when it is detached, resumes when attached
// again and completes once the duration has passed on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    private static final int APP_STATUS_DOWNLOADING = 4;
    private static final int APP_STATUS_DOWNLOADED = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String title;
    private final String iconUrl;
    private final String appName;
    private final boolean appAd;
    private final int adPatternType;
    /** milliseconds */
    private final long videoDuration;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private int appStatus;
    private int progress;
    private boolean exposed;
    private boolean started;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (mediaListener != null) {
                mediaListener.onVideoCompleted();
            }
        }
    };

    /** The app's compliance information. */
    public static final class AppMiitInfo {
        private final String appName;

        AppMiitInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }

    /**
     * @param videoDuration milliseconds
     */
    public NativeUnifiedADData(String title, String iconUrl, String appName, boolean appAd, int adPatternType,
                               long videoDuration) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.appName = appName;
        this.appAd = appAd;
        this.adPatternType = adPatternType;
        this.videoDuration = videoDuration;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> creativeViews) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed && eventListener != null) {
                    exposed = true;
                    eventListener.onADExposed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener == null) {
                    return;
                }
                eventListener.onADClicked();
                if (appAd && appStatus == 0) {
                    appStatus = APP_STATUS_DOWNLOADING;
                    progress = 100;
                    eventListener.onADStatusChanged();
                    appStatus = APP_STATUS_DOWNLOADED;
                    eventListener.onADStatusChanged();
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

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        this.mediaListener = listener;
        mediaView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mediaListener != null) {
                    if (started) {
                        mediaListener.onVideoResume();
                    } else {
                        mediaListener.onVideoStart();
                    }
                }
                started = true;
                handler.postDelayed(complete, videoDuration);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(complete);
                if (mediaListener != null) {
                    mediaListener.onVideoPause();
                }
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** Only app ads carry app information. */
    public AppMiitInfo getAppMiitInfo() {
        return appAd ? new AppMiitInfo(appName) : null;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    /** 0 until a click starts the download. */
    public int getAppStatus() {
        return appStatus;
    }

    /** Download progress in percent. */
    public int getProgress() {
        return progress;
    }

    /** Playback follows the media view's window, so there is nothing to resume here. */
    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacks(complete);
        eventListener = null;
        mediaListener = null;
    }
}
