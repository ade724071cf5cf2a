// Stand-in for the online-chat SDK (not served).
package com.tinet.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ChatClient {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void send(String text, Listener listener) {
        if (context == null) {
            throw new IllegalStateException("ChatClient.init was not called");
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onMessage("我", text));
        main.post(() -> listener.onMessage("客服", "您好，客服已收到：" + text));
    }

    public interface Listener {
        void onMessage(String from, String text);
    }
}
