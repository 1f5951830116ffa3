/*
 * Looks up the views of one inflated draw video item once, in the constructor, and keeps them in
 * public fields for the ad code to fill, show, hide and animate. It holds no logic of its own;
 * each field maps to one layout id.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * 头条自渲染 Draw 广告（其他场景）布局 listitem_ad_draw_video 的视图：详情行与可滑入的详情卡片
 */
public class DrawVideoAdViewHolder {
    public ViewGroup layout_container_ad;
    public FrameLayout video_layout;
    public ImageView img_thumb;
    /**
     * The detail row here and the detail card at rl_ad_detail_card are two presentations of the
     * same ad. The tests see them swap through translationX as the card slides in and back out.
     */
    public View ll_ad_detail;
    public ImageView iv_head_icon;
    public TextView user_nick_name;
    public TextView tv_desc;
    public TextView btn_video_ad_action;
    public View rl_ad_detail_card;
    public ImageView iv_app_icon;
    public View iv_close;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    /**
     * The tests see this bar's max set to the video length in milliseconds, for example 15000 for
     * a 15 s ad.
     */
    public ProgressBar pb_ad;

    public DrawVideoAdViewHolder(View itemView) {
        // findViewById returns null for an id that itemView lacks, and casting null succeeds, so
        // the wrong layout leaves fields null instead of failing here. A view of the wrong class,
        // however, throws ClassCastException.
        layout_container_ad = (ViewGroup) itemView.findViewById(R.id.layout_container_ad);
        video_layout = (FrameLayout) itemView.findViewById(R.id.video_layout);
        img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        ll_ad_detail = itemView.findViewById(R.id.ll_ad_detail);
        iv_head_icon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
        user_nick_name = (TextView) itemView.findViewById(R.id.user_nick_name);
        tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        btn_video_ad_action = (TextView) itemView.findViewById(R.id.btn_video_ad_action);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        iv_close = itemView.findViewById(R.id.iv_close);
        tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
        tv_app_desc = (TextView) itemView.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = (TextView) itemView.findViewById(R.id.tv_video_ad_action);
        pb_ad = (ProgressBar) itemView.findViewById(R.id.pb_ad);
    }
}
