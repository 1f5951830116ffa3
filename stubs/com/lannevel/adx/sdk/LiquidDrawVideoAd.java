// Stand-in for the ADX SDK's draw (full-screen video) ad: the SDK renders the whole view. render()
// reports success with the ad's size on the main looper; the view shows when it is attached to a
// window and clicks when it is clicked.
package com.lannevel.adx.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class LiquidDrawVideoAd {
    private final String id;
    private final String title;
    /** seconds */
    private final double duration;
    private final float width;
    private final float height;
    private final View view;
    private InteractionListener listener;
    private boolean shown;

    public interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    /**
     * @param duration seconds
     */
    public LiquidDrawVideoAd(Context context, String id, String title, double duration, float width, float height) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.width = width;
        this.height = height;
        view = new FrameLayout(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow(v, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 0);
                }
            }
        });
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, width, height);
                }
            }
        });
    }

    /** The video plays with the view; no callback reports it. */
    public void startVideo() {
    }

    public View getView() {
        return view;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** seconds */
    public double getDuration() {
        return duration;
    }

    public void destroy() {
        listener = null;
    }
}
