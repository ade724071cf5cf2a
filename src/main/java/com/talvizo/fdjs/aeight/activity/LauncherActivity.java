/*
 * Runs the splash screen. After the brought-to-front check and the privacy dialog, it resets the
 * shared ad timers and posts a config request. From the reply it sets the global
 * AppConfig.adClosed, AppConfig.vacation and AdActivity.adIntervalMs. Both request paths end in
 * scheduleSplashLaunch, which calls initAdAndLaunch after 500 ms; that either goes straight to
 * MainActivity or starts the ad SDK and loads a splash ad. SDK init failure, load failure, render
 * failure and ad close each lead to navigateToMain, which finishes this activity without a
 * transition.
 */
package com.talvizo.fdjs.aeight.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.ads.AdActivity;
import com.talvizo.fdjs.aeight.ads.AdSdkHelper;
import com.talvizo.fdjs.aeight.ads.AppConfig;
import com.talvizo.fdjs.aeight.ads.ScreenUtils;
import com.talvizo.fdjs.aeight.base.BaseActivity;
import com.talvizo.fdjs.aeight.loginAndVip.model.AdConfigModel;
import com.talvizo.fdjs.aeight.util.CustomerServiceConfig;
import com.talvizo.fdjs.aeight.manager.UserManager;
import com.rxjava.rxlife.RxLife;
import com.talvizo.fdjs.aeight.view.PrivacyDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;
    /**
     * Counts config requests and is shared by both fetch methods; it starts at 1 and each error
     * retries until it exceeds 2, so at most three requests are sent before the launch goes ahead
     * without a config reply.
     */
    private int retryCount = 1;

    /**
     * Finishing here keeps the splash out of the back stack, and the overridden finish drops the
     * exit animation.
     */
    private void navigateToMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * Asks the server for the config stored under the app key; whatever the reply holds, onNext
     * always ends in scheduleSplashLaunch.
     */
    private void fetchChannelConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AppConfig.getAppKey());
        // RxLife.toMain delivers the callbacks on the main thread and ties the subscription to
        // this activity's lifecycle.
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                String status = obj.get("status");
                                // With status "0" and this channel's entry equal to "1.4", ads
                                // close regardless of closeAd; a missing entry gives null, which
                                // equalsIgnoreCase treats as no match.
                                if ("0".equals(status) && "1.4".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                                    AppConfig.adClosed = true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    // A closeAd of -1, or any channel other than the two named
                                    // here, defers to the per-channel entry; for those two
                                    // channels a closeAd of 1 closes ads and any other value opens
                                    // them, e.g. channel "vivo" with closeAd 0 gives adClosed
                                    // false.
                                    if (adConfigModel.getCloseAd() == -1 || (!"huawei".equals(channel) && !"vivo".equals(channel))) {
                                        AppConfig.adClosed = "1.4".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    } else {
                                        AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                                    }
                                }
                                AppConfig.vacation = adConfigModel.getVacation();
                                // Status "0" overrides the server's vacation value; otherwise
                                // vacation 0, 1 and 2 map to 120 s, 60 s and 30 s between ads, and
                                // any other value leaves adIntervalMs as it was.
                                if ("0".equals(status)) {
                                    AppConfig.vacation = 0;
                                    AdActivity.adIntervalMs = 120000L;
                                } else {
                                    if (AppConfig.vacation == 0) {
                                        AdActivity.adIntervalMs = 120000L;
                                    } else if (AppConfig.vacation == 1) {
                                        AdActivity.adIntervalMs = 60000L;
                                    } else if (AppConfig.vacation == 2) {
                                        AdActivity.adIntervalMs = 30000L;
                                    }
                                }
                            } else {
                                // A success reply without the map, or a reply with a failing code,
                                // falls back to closeAd alone.
                                AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                        }
                        scheduleSplashLaunch();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Trace: retryCount 1 retries and becomes 2, 2 retries and becomes 3, then
                        // 3 stops retrying and launches with whatever AppConfig already holds.
                        if (retryCount > 2) {
                            scheduleSplashLaunch();
                        } else {
                            retryCount++;
                            fetchChannelConfig();
                        }
                    }
                });
    }

    /**
     * Analytics start only on the ads-open path, registered under the build's channel string.
     */
    private void initAnalytics() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initAdAndLaunch() {
        // Reads the flag only after the config reply and the code-id check in scheduleSplashLaunch
        // have set it.
        if (!AppConfig.adClosed) {
            initAnalytics();
            Log.i("广告TAG", "开始初始化");
            // When the SDK reports it is already initialized, the ad loads at once; otherwise
            // loading waits for the init callback.
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdSdkHelper.initSdkWithCallback(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        // A failed init also turns the shared flag on, so code that reads adClosed
                        // afterwards sees ads as closed.
                        AppConfig.adClosed = true;
                        navigateToMain();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            navigateToMain();
        }
    }

    /**
     * Sizes the slot to the full screen, with the express size in dp for template ads and the
     * image size in px, then requests a splash ad with 3000 as the timeout argument. A successful
     * load alone does nothing; the ad is shown only once it renders.
     */
    private void loadSplashAd() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int widthPx = ScreenUtils.getScreenWidth(this);
        int heightPx = ScreenUtils.getScreenHeight(this);
        float width = ScreenUtils.getExpressWidth(this);
        float height = ScreenUtils.getExpressHeight(this, heightPx);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getCodeId())
                //模板广告加载设置期望的view的大小，单位dp
                .setExpressViewAcceptedSize(width, height)
                //期望的图片像素大小，单位px
                .setImageAcceptedSize(widthPx, heightPx)
                .build();
        AdSdkHelper.getAdManager()
                .createAdNative(this)
                .loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashLoadSuccess() {
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError error) {
                        navigateToMain();
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        if (ad == null) {
                            return;
                        }
                        // The container becomes visible only after an ad has rendered, and
                        // showSplashView attaches the ad view into it.
                        mSplashContainer.setVisibility(View.VISIBLE);
                        ad.showSplashView(mSplashContainer);
                        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd ad) {
                                Log.d("广告TAG", "onAdShow");
                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd ad) {
                                Log.d("广告TAG", "onAdClicked");
                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd ad, int closeReason) {
                                // Closing the ad, for any close reason, moves on to the main
                                // screen.
                                navigateToMain();
                            }
                        });
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                        navigateToMain();
                    }
                }, 3000);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {
        // Activity被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // First launch: agreeing runs init again (the dialog is then no longer shown), declining closes the app.
        if (PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                init();
            }

            @Override
            public void onNegtiveClick() {
                finish();
            }
        })) {
            return;
        }
        //重置广告计时
        AdActivity.lastAdTime = 0L;
        AdActivity.backgroundStartTime = 0L;
        CustomerServiceConfig.fetchServiceQq();
        UserManager.getInstance().loadUser();
        // An app key other than "1" with a code id set queries the config under that key; in every
        // other case the config is queried under the fixed package key.
        if (!"1".equals(AppConfig.getAppKey()) && !TextUtils.isEmpty(AppConfig.getCodeId())) {
            fetchChannelConfig();  //查询渠道商信息
        } else {
            fetchAppConfig();
        }
    }

    /**
     * Uses the same request and retry scheme as fetchChannelConfig, but keyed by the fixed package
     * string, and it also fills the app name and the per-store entries in AppConfig. Unlike the
     * channel path, status "0" here does not force ads closed; only the channel rule decides.
     */
    private void fetchAppConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.talvizo.fdjs.aeight");
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                AppConfig.setAppName(obj.get("appName"));
                                AppConfig.setHuawei(obj.get("huawei"));
                                AppConfig.setVivo(obj.get("vivo"));
                                AppConfig.setXiaomi(obj.get("xiaomi"));
                                AppConfig.setOppo(obj.get("oppo"));

                                String channel = getString(R.string.channel);
                                if (adConfigModel.getCloseAd() == -1 || (!"huawei".equals(channel) && !"vivo".equals(channel))) {
                                    AppConfig.adClosed = "1.4".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                } else {
                                    AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                                }
                                AppConfig.vacation = adConfigModel.getVacation();

                                String status = obj.get("status");
                                if ("0".equals(status)) {
                                    AppConfig.vacation = 0;
                                    AdActivity.adIntervalMs = 120000L;
                                } else {
                                    if (AppConfig.vacation == 0) {
                                        AdActivity.adIntervalMs = 120000L;
                                    } else if (AppConfig.vacation == 1) {
                                        AdActivity.adIntervalMs = 60000L;
                                    } else if (AppConfig.vacation == 2) {
                                        AdActivity.adIntervalMs = 30000L;
                                    }
                                }
                            } else {
                                AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                        }
                        scheduleSplashLaunch();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (retryCount > 2) {
                            scheduleSplashLaunch();
                        } else {
                            retryCount++;
                            fetchAppConfig(); //查询版本信息
                        }
                    }
                });
    }


    /**
     * An empty code id forces adClosed to true, so initAdAndLaunch goes straight to MainActivity
     * whatever the server said.
     */
    private void scheduleSplashLaunch() {
        if (TextUtils.isEmpty(AppConfig.getCodeId())) {
            AppConfig.adClosed = true;
        }

        // The 500 ms delay runs on the main looper; a splash screen left in the meantime starts
        // nothing.
        new Handler(getMainLooper())
                .postDelayed(() -> { if (!isFinishing()) initAdAndLaunch(); }, 500L);
    }

    @Override
    protected void onDestroy() {
        // Clears the ad views out of the container before teardown; the null check covers a
        // container that was never bound.
        if (mSplashContainer != null) mSplashContainer.removeAllViews();
        super.onDestroy();
    }
}
