// Stand-in for the Pangle/CSJ ad SDK entry point (not served): init succeeds when an appId is set.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdSdk {
    private static volatile boolean initSuccess;
    private static volatile TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        config = adConfig;
        // Only a non-empty appId decides success here; the SDK also sets up its ad services before
        // calling back.
        boolean ok = adConfig != null && !TextUtils.isEmpty(adConfig.getAppId());
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess |= ok;
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, "appId empty");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdConfig getConfig() {
        return config;
    }
}
