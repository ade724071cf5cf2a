// Stand-in for the ad SDK's TTAdNative (not served): "loads" a placeholder splash ad on the main looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdNative {
    TTAdNative() {
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    /**
     * Ignores timeout, which the SDK uses to bound the load; any non-empty code id succeeds.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onSplashLoadFail(new CSJAdError(40006, "code id empty"));
            } else {
                listener.onSplashLoadSuccess();
                listener.onSplashRenderSuccess(new CSJSplashAd());
            }
        });
    }
}
