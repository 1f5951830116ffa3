/*
 * Counts keyboard openings by checking a window's visible frame on every layout pass of each
 * watched Activity; UnionActivityUtils calls watch on each resume. The count, the last height and
 * the open flag live in one singleton shared by all watched windows.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 统计软键盘弹出次数，并记下最近一次的键盘高度
 */
public final class SoftKeyboardUtil {
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();
    private int showKeyboardNum;
    private int keyboardHeight;
    private boolean shown;
    private final Map<View, Boolean> watched = new WeakHashMap<>();

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    /** 在 Activity 窗口上监听布局变化，可见区域比根视图矮四分之一以上即视为键盘弹出 */
    void watch(Activity activity) {
        final View root = activity.getWindow().getDecorView();
        // The map is keyed by decor view, and put returns the previous value, so a second resume
        // of the same Activity adds no second listener. Entries drop out once their view is
        // collected.
        if (watched.put(root, Boolean.TRUE) != null) {
            return;
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // This is the height hidden below the visible frame. For example, a 2000 px root
                // with a visible bottom of 1200 gives 800, which is over 2000 / 4 = 500 and counts
                // as open.
                int height = root.getHeight() - visible.bottom;
                boolean open = height > root.getHeight() / 4;
                // Only the closed-to-open transition counts, so further layouts while the keyboard
                // stays up change neither the count nor the height.
                if (open && !shown) {
                    showKeyboardNum++;
                    keyboardHeight = height;
                }
                shown = open;
            }
        });
    }

    public int getShowKeyboardNum() {
        return showKeyboardNum;
    }

    /** 最近一次弹出的键盘高度（像素） */
    public int getShowKeyboardNum2() {
        return keyboardHeight;
    }
}
