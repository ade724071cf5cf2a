package com.talvizo.fdjs.aeight.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Screens that show ads: showAd covers the screen with an ad and calls onAdFinished once it closes,
 * and showBannerAd puts an ad into a container of the layout.
 */
public abstract class BaseActivity extends com.talvizo.fdjs.aeight.base.BaseActivity {

    /**
     * Uses a full-screen overlay, so the overlay is already removed when onAdFinished runs.
     */
    protected void showAd() {
        showAdOver(this, this::onAdFinished);
    }

    /**
     * Runs after the ad from showAd has closed, failed, or was skipped because ads are closed.
     */
    protected void onAdFinished() {
    }

    protected void showBannerAd(ViewGroup container) {
        loadAd(this, container, null);
    }

    /**
     * The overlay is added at full size to android.R.id.content before loading. It is removed just
     * before onDone on every path that ends the ad, including the one taken at once when ads are
     * closed.
     */
    static void showAdOver(Activity activity, Runnable onDone) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout overlay = new FrameLayout(activity);
        content.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadAd(activity, overlay, () -> {
            content.removeView(overlay);
            onDone.run();
        });
    }

    /**
     * Loads an ad of the ad SDK into container; onDone (may be null) runs when it closes, when it
     * fails, or at once when ads are closed.
     */
    static void loadAd(Activity activity, ViewGroup container, Runnable onDone) {
        // A null callback becomes a no-op, so every exit path can call done.run() without a check.
        Runnable done = onDone != null ? onDone : () -> { };
        if (AppConfig.adClosed) {
            done.run();
            return;
        }
        AdSdkHelper.initSdkWithCallback(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // Image size is in px and express size in dp. Both are based on the full screen
                // height, since the ad covers the container.
                AdSlot adSlot = new AdSlot.Builder().setCodeId(AppConfig.getCodeId())
                        .setExpressViewAcceptedSize(ScreenUtils.getExpressWidth(activity), ScreenUtils.getExpressHeight(activity, ScreenUtils.getScreenHeight(activity)))
                        .setImageAcceptedSize(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity))
                        .build();
                // The last argument, 3000, is the load timeout in milliseconds handed to the SDK.
                // A load that fails ends through onSplashLoadFail.
                AdSdkHelper.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashLoadSuccess() {
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError error) {
                        done.run();
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd ad) {
                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd ad) {
                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd ad, int closeReason) {
                                done.run();
                            }
                        });
                        // The close listener is set before the ad is shown, so a close always
                        // reaches done.
                        ad.showSplashView(container);
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                        done.run();
                    }
                }, 3000);
            }

            // If SDK init fails, done still runs, so the caller is never left waiting for an ad.
            @Override
            public void fail(int code, String msg) {
                done.run();
            }
        });
    }
}
