// Stand-in for RxHttp's form POST request (not served): posts the form with OkHttp, parses the body with Gson.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public final class RxHttpFormParam {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    public RxHttpFormParam add(String key, Object value) {
        form.add(key, String.valueOf(value));
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            String full = url.startsWith("http") ? url
                    : RxHttp.baseUrl.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
            Request request = new Request.Builder().url(full).post(form.build()).build();
            try (Response response = RxHttp.client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // Plain IOException here; RxHttp throws its HttpStatusCodeException, which
                    // carries the status code and body.
                    throw new IOException("HTTP " + response.code() + " for " + full);
                }
                T result = new Gson().fromJson(response.body().string(), type);
                if (result == null) {
                    throw new IOException("empty body from " + full);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
