// Stand-in for the ad SDK's CSJSplashAd (not served): a placeholder view that closes on 跳过 or after 3 s.
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class CSJSplashAd {
    public static final int CLOSE_SKIP = 1;
    public static final int CLOSE_COUNTDOWN = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;
    private ViewGroup container;
    private View adView;
    private boolean closed;

    CSJSplashAd() {
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeReason);
    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        listener = splashAdListener;
    }

    public void showSplashView(ViewGroup parent) {
        container = parent;
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setBackgroundColor(Color.rgb(0x30, 0x6E, 0xE8));
        root.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClick(this);
            }
        });
        TextView label = new TextView(parent.getContext());
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        root.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button skip = new Button(parent.getContext());
        skip.setText("跳过");
        skip.setOnClickListener(v -> close(CLOSE_SKIP));
        root.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        adView = root;
        parent.addView(root, new ViewGroup.LayoutParams(-1, -1));
        handler.post(() -> {
            if (!closed && listener != null) {
                listener.onSplashAdShow(this);
            }
        });
        handler.postDelayed(() -> close(CLOSE_COUNTDOWN), 3000);
    }

    private void close(int reason) {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        container.removeView(adView);
        if (listener != null) {
            listener.onSplashAdClose(this, reason);
        }
    }
}
