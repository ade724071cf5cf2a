/*
 * Configures RxHttp with an OkHttp client that gives up connecting or reading after 10 seconds. It
 * points requests at the config server's address.
 */
package com.talvizo.fdjs.aeight.fonts;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.param.RxHttp;

public final class HttpClientInit {
    /**
     * Address of the config server; the system property api.base.url points it elsewhere.
     */
    public static final String BASE_URL = "http://127.0.0.1:8866/";

    private HttpClientInit() {
    }

    public static void init(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // System.getProperty falls back to BASE_URL when api.base.url is unset.
        RxHttp.init(client, System.getProperty("api.base.url", BASE_URL));
    }
}
