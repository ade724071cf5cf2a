// Stand-in for RxHttp (not served): entry point holding the OkHttp client and base URL.
package rxhttp.wrapper.param;

import okhttp3.OkHttpClient;

public final class RxHttp {
    static OkHttpClient client = new OkHttpClient();
    static String baseUrl = "";

    private RxHttp() {
    }

    public static void init(OkHttpClient okHttpClient, String url) {
        client = okHttpClient;
        baseUrl = url;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }
}
