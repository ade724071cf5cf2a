package com.talvizo.fdjs.aeight.ads;

import android.widget.FrameLayout;

/**
 * Shows an ad in a container at most once per adIntervalMs, and again when the app comes back after
 * staying in the background for that long. LauncherActivity resets the times and sets the interval.
 */
public abstract class AdActivity extends BaseActivity {
    public static long lastAdTime = 0L;
    public static long backgroundStartTime = 0L;
    public static long adIntervalMs = 120000L;

    private FrameLayout adContainer;

    protected void showAd(FrameLayout container) {
        adContainer = container;
        long now = System.currentTimeMillis();
        // lastAdTime is stamped before loading, so a load that fails or is slow still holds off
        // the next try for the whole interval.
        if (AppConfig.adClosed || now - lastAdTime < adIntervalMs) {
            return;
        }
        lastAdTime = now;
        loadAd(this, container, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        backgroundStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // adContainer stays null until showAd has run once, so a screen that never showed an ad
        // gets none on return.
        if (adContainer != null && System.currentTimeMillis() - backgroundStartTime >= adIntervalMs) {
            showAd(adContainer);
        }
    }
}
