/*
 * Looks up, once, the views of an inflated draw video item for scenes that show a countdown and a
 * delayed info panel. The constructor must receive a view from the matching layout.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * 头条自渲染 Draw 广告（场景 1-3）布局 listitem_tt_ad_draw_video 的视图
 */
public class TTDrawVideoAdViewHolder {
    public ViewGroup layout_container_ad;
    public FrameLayout video_layout;
    public ImageView img_thumb;
    /**
     * The tests see this show whole seconds remaining, for example "10s" at 5000 ms into a 15000
     * ms video, and stay hidden when AdInfo has no duration.
     */
    public TextView ad_video_time;
    /**
     * In scene 3 this panel starts hidden and becomes visible within 3500 ms; its title row opens
     * the download confirm dialog.
     */
    public RelativeLayout adInfoContainer;
    public View layoutTitle;
    public TextView ad_title;
    public TextView tv_ad_desc;
    public View layoutAction;
    public TextView ad_action;

    /**
     * An id missing from itemView leaves its field null rather than throwing.
     */
    public TTDrawVideoAdViewHolder(View itemView) {
        layout_container_ad = (ViewGroup) itemView.findViewById(R.id.layout_container_ad);
        video_layout = (FrameLayout) itemView.findViewById(R.id.video_layout);
        img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        ad_video_time = (TextView) itemView.findViewById(R.id.ad_video_time);
        adInfoContainer = (RelativeLayout) itemView.findViewById(R.id.adInfoContainer);
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        ad_title = (TextView) itemView.findViewById(R.id.ad_title);
        tv_ad_desc = (TextView) itemView.findViewById(R.id.tv_ad_desc);
        layoutAction = itemView.findViewById(R.id.layoutAction);
        ad_action = (TextView) itemView.findViewById(R.id.ad_action);
    }
}
