/*
 * Adds plain text tips on top of the current Activity's content view: a reward hint at the top and
 * a click hint at the bottom. Only the click tip is stored, in a static field, so a new click tip
 * replaces the old one and removeClickViewTips can take it down. Reward tips are never tracked,
 * and both methods do nothing when no Activity is current.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.banner.AdInfo;

/**
 * 在当前 Activity 的内容上加引导提示：奖励提示和点击提示
 */
public final class ViewUtils {
    private static View clickTip;

    public static void addRewardViewTips() {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity != null) {
            addTip(activity, activity.getString(R.string.reward_view_tips), Gravity.TOP);
        }
    }

    public static void addClickViewTips(AdInfo adInfo) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Removing first keeps at most one click tip on screen, even when the old tip belongs to
        // an earlier Activity.
        removeClickViewTips();
        String name = adInfo == null || adInfo.title == null ? "" : adInfo.title;
        clickTip = addTip(activity, activity.getString(R.string.click_view_tips, name), Gravity.BOTTOM);
    }

    public static void removeClickViewTips() {
        // The parent check skips removal when the tip is already detached; the field is cleared
        // either way.
        if (clickTip != null && clickTip.getParent() instanceof ViewGroup) {
            ((ViewGroup) clickTip.getParent()).removeView(clickTip);
        }
        clickTip = null;
    }

    private static View addTip(Activity activity, String text, int gravity) {
        TextView tip = new TextView(activity);
        tip.setText(text);
        tip.setTextColor(0xFFFFFFFF);
        tip.setBackgroundColor(0xCC000000);
        // The padding values are raw pixels, not dp.
        tip.setPadding(24, 12, 24, 12);
        // The vertical choice is combined with horizontal centering, so TOP gives a top-centred
        // tip. FrameLayout params are used because the platform content root is a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity | Gravity.CENTER_HORIZONTAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(tip, params);
        return tip;
    }
}
