/*
 * Reads the current display metrics to size ad slots. It gives raw pixel width and height, and the
 * same sizes divided by density for dp-based sizes.
 */
package com.talvizo.fdjs.aeight.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the ad slots: px for images, dp for express (template) ads.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getExpressWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 px wide at density 3.0 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    public static float getExpressHeight(Context context, int heightPx) {
        // The height comes in already in px. For example, 2340 px at density 3.0 gives 780 dp.
        return heightPx / context.getResources().getDisplayMetrics().density;
    }
}
