/*
 * Looks up, once, the views of an inflated draw video item that the ad code fills and toggles. The
 * root container and the video area must use the native ad library's own widget classes. Besides
 * the info panel it holds a detail card with its own close button and action text.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * 广点通 Draw 广告布局 listitem_gdt_ad_draw_video 的视图
 */
public class GDTDrawVideoAdViewHolder {
    /**
     * Both this field and video_layout are cast to the library's container and media view classes,
     * so the layout must declare those exact widget types at these ids or construction throws
     * ClassCastException.
     */
    public NativeAdContainer layout_container_ad;
    public MediaView video_layout;
    public TextView ad_video_time;
    /**
     * In the tests this panel starts hidden for both scene 0 and scene 3; in scene 3 it appears
     * later, while scene 0 shows the detail card instead.
     */
    public RelativeLayout adInfoContainer;
    public View layoutTitle;
    public TextView ad_title;
    public TextView tv_ad_desc;
    public View layoutAction;
    public TextView ad_action;
    /**
     * The detail card shows the app name taken from the AdInfo and the landing action text, and
     * iv_close hides it.
     */
    public View rl_ad_detail_card;
    public ImageView iv_app_icon;
    public View iv_close;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;

    /**
     * An id missing from itemView leaves its field null instead of throwing, because a cast of
     * null succeeds.
     */
    public GDTDrawVideoAdViewHolder(View itemView) {
        layout_container_ad = (NativeAdContainer) itemView.findViewById(R.id.layout_container_ad);
        video_layout = (MediaView) itemView.findViewById(R.id.video_layout);
        ad_video_time = (TextView) itemView.findViewById(R.id.ad_video_time);
        adInfoContainer = (RelativeLayout) itemView.findViewById(R.id.adInfoContainer);
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        ad_title = (TextView) itemView.findViewById(R.id.ad_title);
        tv_ad_desc = (TextView) itemView.findViewById(R.id.tv_ad_desc);
        layoutAction = itemView.findViewById(R.id.layoutAction);
        ad_action = (TextView) itemView.findViewById(R.id.ad_action);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        iv_close = itemView.findViewById(R.id.iv_close);
        tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
        tv_app_desc = (TextView) itemView.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = (TextView) itemView.findViewById(R.id.tv_video_ad_action);
    }
}
