/*
 * On Android Q and later, sets or clears a view's system gesture exclusion rectangles. Enabling
 * covers the whole display except a 16dp strip at the bottom, and disabling passes one empty
 * rectangle.
 */
package app.platform;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

/**
 * Android Q 设置手势区域，不拦截手势返回
 */
public class GestureExclusion {

    /**
     * 设置手势「返回」区域不包处理
     */
    public static void setGestureExclusion(Activity act, View view, boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        // A missing view, or an activity that is destroyed or finishing, leaves the exclusion
        // unchanged.
        if (view == null || act == null || act.isDestroyed() || act.isFinishing()) {
            return;
        }

        ArrayList<Rect> list = new ArrayList<>(2);
        if (enable) {
            // 只保留底部16dp的手势区域，其余全部不处理手势返回
            DisplayMetrics metrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int left = 0;
            int top = 0;
            int right = metrics.widthPixels;
            // For example, at 1080x2340 pixels and density 3.0, 48 pixels are cut, so the
            // rectangle is (0, 0, 1080, 2292).
            int bottom = metrics.heightPixels - (int) (metrics.density * 16); // 只保留底部16dp的区域包含手势
            list.add(new Rect(left, top, right, bottom));
        } else {
            // 清除排除区域
            list.add(new Rect());
        }
        view.setSystemGestureExclusionRects(list);
    }
}
