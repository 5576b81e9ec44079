/*
 * Reads the screen size and converts dp to pixels using display metrics taken from a context's
 * resources.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from a context's display metrics.
 */
public class ScreenUtils {
    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics come from the application context, not the context that was passed in.
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        return width;
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        return height;
    }

    /**
     * Adds 0.5 before the int cast, which truncates, so the result rounds to the nearest pixel.
     * Example: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
