/*
 * Typed findViewById helpers and density-based conversions from dp and sp to pixels.
 */
package com.galvemex.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 界面相关的常用方法
 */
public class UIUtil {

    /**
     * 查找控件，返回类型由调用处决定
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        // The cast is unchecked, so a wrong target type only fails with ClassCastException where
        // the caller assigns the result.
        return (T) activity.findViewById(id);
    }

    /**
     * 在某个View内查找控件，返回类型由调用处决定
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        // Searches only the given view and its descendants.
        return (T) view.findViewById(id);
    }

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values; for example, 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp转px，四舍五入
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity also includes the user's font size setting, so the result changes with it.
        return (int) (spValue * fontScale + 0.5f);
    }
}
