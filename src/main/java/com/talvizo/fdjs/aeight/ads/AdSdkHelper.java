/*
 * Wraps the TTAdSdk ad SDK: it builds the SDK configuration, initializes it once per process and
 * hands out its ad manager. A personalized-ads switch lives in the ADNotice shared preferences
 * under isOpen, defaulting to on; it is encoded into the config's data JSON at init and pushed to
 * the SDK again whenever it changes. getAdManager only returns the SDK's manager and does no
 * initialization itself.
 */
package com.talvizo.fdjs.aeight.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talvizo.fdjs.aeight.App;
import com.talvizo.fdjs.aeight.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkHelper {

    /**
     * Static, so it records success for the lifetime of the process.
     */
    private static boolean isInited = false;

    /**
     * 构建穿山甲sdk配置参数
     *
     * @return 配置对象 {@link TTAdConfig}
     */
    private static TTAdConfig buildConfig() {
        // The personal-ads JSON is read from the stored preference when the config is built, so
        // the SDK starts with the user's last choice.
        return new TTAdConfig.Builder().appId(AppConfig.getAppId()) //穿山甲appId
                .directDownloadNetworkType()
                .data(personalAdsJson(isPersonalAdsOpen()))
                .useTextureView(true) //使用TextureView控件播放视频
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(false)
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }

    /**
     * 初始化穿山甲sdk
     *
     * @param callback 回调
     */
    private static void initSdk(TTAdSdk.InitCallback callback) {
        // The flag is set only when the SDK reports success, so a caller during a running or
        // failed init starts init again and waits for its answer.
        if (!isInited) {
            TTAdSdk.init(App.getInstance(), buildConfig(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    isInited = true;
                    if (callback != null) {
                        callback.success();
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    if (callback != null) {
                        callback.fail(code, msg);
                    }
                }
            });
        } else if (callback != null) {
            // Already initialized: report success at once without calling the SDK again.
            callback.success();
        }
    }

    /**
     * 获取穿山甲广告事件接口
     */
    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Builds a one-element JSON array, e.g. isOpen true gives [{name: personal_ads_type, value:
     * 1}]; if JSON building throws, it returns an empty string.
     */
    private static String personalAdsJson(boolean isOpen) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "personal_ads_type");
            jsonObject.put("value", isOpen ? "1" : "0");
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static boolean isPersonalAdsOpen() {
        // A missing preference counts as on, so personalized ads stay enabled until
        // setPersonalAdsOpen(false) is called.
        return App.getInstance().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).getBoolean("isOpen", true);
    }

    public static void initSdkWithCallback(TTAdSdk.InitCallback callback) {
        initSdk(callback);
    }

    public static Boolean isVivoChannel() {
        String channel = App.getInstance().getString(R.string.channel);
        // True only when the channel string resource equals this literal exactly,
        // case-sensitively; the boxed result is never null.
        return "vivo".equals(channel);
    }

    public static void setPersonalAdsOpen(boolean isOpen) {
        // The preference is saved with apply(), then a config carrying only the new data JSON is
        // sent, so the running SDK gets the choice without a second init.
        App.getInstance().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).edit().putBoolean("isOpen", isOpen).apply();
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(personalAdsJson(isOpen)).build());
    }
}
