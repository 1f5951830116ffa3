/*
 * Contract for a draw video ad, which AdCacheStore.preloadDrawAd builds from one of four platform
 * ad objects and appends to drawAds. The caller sets the InteractionListener first, since
 * getDrawView has no view before that, and then puts the view on screen. Show, click and render
 * outcomes come back through InteractionListener, playback state through VideoListener, and
 * download-title dialog choices through CustomItemClickListener.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.banner.AdInfo;

/**
 * Draw 视频流广告：setInteractionListener 时构建视图，视图显示时上报展示
 */
public interface UnionDrawVideoAd {
    void render();

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    /** setInteractionListener 之后才有视图 */
    View getDrawView();

    void setVideoListener(VideoListener videoListener);

    void resume();

    void destroy();

    /** AdInfo 中的来源 */
    String source();

    boolean isValid();

    void setInteractionListener(InteractionListener listener);

    void setCustomItemClickListener(CustomItemClickListener customItemClickListener);

    void release();

    /** 构造时确定的平台：tt、ks、gdt、adx */
    String getSource();

    String getCpm();

    String getId();

    String getTitle();

    /** 自加载起的秒数 */
    String getCacheTime();

    String getWfSort();

    /** 视频时长（秒） */
    double getVideoDuration();

    int getProType();

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    interface VideoListener {
        void onVideoAdStartPlay();

        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onVideoAdComplete();

        void onProgressUpdate(long current, long duration);
    }

    /** 下载类广告标题的确认弹窗 */
    interface CustomItemClickListener {
        void onDownload();

        void onCancel();

        void onTitleClick(int type);
    }
}
