/*
 * Static helpers that query system services for screen state: whether the device is interactive,
 * the display size, the status bar height, and a view alpha setter.
 */
package com.ixbezo.doublelockscreen.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils {

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20. Older releases fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            return powerManager.isInteractive();
        return powerManager.isScreenOn();
    }

    /**
     * The whole display, system bars included, where the API has getRealMetrics.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The condition above JELLY_BEAN means API 17 and later, where getRealMetrics exists.
        // Before that, getMetrics may report a smaller area.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            wm.getDefaultDisplay().getRealMetrics(metrics);
        else
            wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimen by name. A missing resource gives 0, and the method
        // then returns 0 instead of throwing. FeatureServiceTest uses the result as the overlay
        // height.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
