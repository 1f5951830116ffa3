/*
 * Converts the display size from pixels to dp by dividing by the screen density.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public final class UIUtils {

    /** 屏幕宽度（dp） */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Float division keeps fractions; for example, 1080 px at density 3.0 gives 360 dp, and at
        // density 2.75 about 392.7 dp.
        return metrics.widthPixels / metrics.density;
    }

    /** 屏幕高度（dp），与 getScreenWidthDp 同一单位 */
    public static float getHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
