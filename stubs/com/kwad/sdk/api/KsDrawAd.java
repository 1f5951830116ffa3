// Stand-in for the ks ad network SDK's draw (full-screen video) ad: the network renders the whole
// view. It shows and plays while its view is attached to a window, pauses when it is detached,
// resumes when attached again and ends once the duration has passed on the main looper; a click on
// the view clicks the ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class KsDrawAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** milliseconds */
    private final long videoDuration;
    private View drawView;
    private AdInteractionListener listener;
    private boolean started;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onVideoPlayEnd();
            }
        }
    };

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    /**
     * @param videoDuration milliseconds
     */
    public KsDrawAd(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The ad's one view, built on the first call. */
    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = new FrameLayout(context);
            drawView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        if (started) {
                            listener.onVideoPlayResume();
                        } else {
                            listener.onAdShow();
                            listener.onVideoPlayStart();
                        }
                    }
                    started = true;
                    handler.postDelayed(end, videoDuration);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(end);
                    if (listener != null) {
                        listener.onVideoPlayPause();
                    }
                }
            });
            drawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
        }
        return drawView;
    }
}
