/*
 * Holds only a countdown text field, which stays null until some caller assigns it.
 */
package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * 快手 Draw 广告的倒计时文字；快手广告自带视图，没有布局构建这个类
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
