/*
 * Asks the server for the config entry under the app key through RxHttp and keeps its "qq" value
 * in the static serviceQq for other code to read. The field stays null until a successful response
 * sets it.
 */
package com.talvizo.fdjs.aeight.util;

import com.talvizo.fdjs.aeight.ads.AppConfig;
import com.talvizo.fdjs.aeight.loginAndVip.model.AdConfigModel;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;

public class CustomerServiceConfig {
    public static String serviceQq;

    public static void fetchServiceQq() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AppConfig.getAppKey())
                .asClass(AdConfigModel.class)
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel model) {
                        // Another code, a null obj or an error in onError leaves serviceQq as it
                        // was.
                        if (model.getCode() == AdConfigModel.SUCCESSCODE && model.getObj() != null) {
                            serviceQq = model.getObj().get("qq");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
